import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class EndSessionDialog extends JAWDialog
	implements WindowListener, ActionListener {

	private Button yesButton;
	private Button noButton;
	private Checkbox acceptCallBox;
	private Component parentComponent;

	EndSessionDialog(Frame parentFrame, Component parentComponent,
	boolean showAcceptCallBox) {

		super(parentFrame, JAWRem.PRODUCT_NAME, true);

		// Save the parent component
		this.parentComponent = parentComponent;

		// Let the surface be explicitly defined by the author.
		setLayout(null);

		// Add the End Session? label
		Component label = new Label("End Session?", Label.CENTER);
		label.setBounds(72, 42, 108, 24);
		add(label);

		// Add the yes and no buttons
		yesButton = new Button("Yes");
		yesButton.setBounds(36, 84, 84, 24);
		add(yesButton);
		noButton = new Button("No");
		noButton.setBounds(144, 84, 84, 24);
		add(noButton);

		// Add the accept another call check box.
		acceptCallBox = new Checkbox("Host Accepts Another Call");
		acceptCallBox.setBounds(48, 132, 180, 24);
		acceptCallBox.setState(true);

		// Only show the accept another call check box if requested
		if (showAcceptCallBox)
			add(acceptCallBox);

		// Do not allow this window to be resized.
		setResizable(false);

		// Standard font for all controls
		setFont(new Font("Dialog", Font.PLAIN, 12));

		// Default background.
		setBackground(SystemColor.control);

		// Dialog size
		setSize(265, 200);

		// Center the dialog
		centerDialog(CENTER_PARENT);

		// Give the yes button the focus
		yesButton.requestFocus();

		// We care about some window events
		addWindowListener(this);

		// We care about the button events
		yesButton.addActionListener(this);
		noButton.addActionListener(this);

	}

	// Capture close window events
	public void windowClosing(WindowEvent theEvent) {
		dismiss();
	}

	// We don't care about any of these window events
	public void windowActivated(WindowEvent win) {
	}

	public void windowClosed(WindowEvent win) {
        }

	public void windowDeactivated(WindowEvent win) {
	}

	public void windowDeiconified(WindowEvent win) {
	}

	public void windowIconified(WindowEvent win) {
	}

	public void windowOpened(WindowEvent win) {
	}

	// Capture the buttons events
	public void actionPerformed(ActionEvent theEvent) {
		if (theEvent.getSource() == noButton) {
			dismiss();
		} else if (theEvent.getSource() == yesButton) {
			confirmEndSession();
		}
		return;
	}

	// Dismiss the dialog without ending the session
	private void dismiss() {
		setVisible(false);

		// Notify the parent component
		CustomEvent focusEvent = new CustomEvent(this, CustomEvent.SET_FOCUS);
		parentComponent.dispatchEvent(focusEvent);

		dispose();

	}

	// Handle confirmation of END SESSION
	private void confirmEndSession() {
		boolean bAcceptCalls = acceptCallBox.getState();

		setVisible(false);
		dispose();

		// If we don't want to accept any more calls we can post ultimate
		// remote going away event.
		if (bAcceptCalls == false) {
			CustomEvent endEvent = new CustomEvent(this,
				CustomEvent.HOST_CANCEL);
			parentComponent.dispatchEvent(endEvent);
		} else {
			CustomEvent destroyEvent = new CustomEvent(this,
				CustomEvent.ENDSESSION_EVENT);
			parentComponent.dispatchEvent(destroyEvent);
		}

		return;

	}

}
