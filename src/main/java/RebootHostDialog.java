import java.awt.Button;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class RebootHostDialog extends JAWDialog
	implements WindowListener, ActionListener {

	private Button yesButton;
	private Button noButton;
	private Component parentComponent;

	RebootHostDialog(Frame parentFrame, Component parentComponent) {

		super(parentFrame, JAWRem.PRODUCT_NAME, true);

		// Save the parent component
		this.parentComponent = parentComponent;

		// Let the surface be explicitly defined by the author.
		setLayout(null);

		// Add the Restart the host? label
		Component label = new Label("Restart the host?", Label.CENTER);
		label.setBounds(62, 42, 128, 24);
		add(label);

		// Add the yes and no buttons
		yesButton = new Button("Yes");
		yesButton.setBounds(36, 84, 84, 24);
		add(yesButton);
		noButton = new Button("No");
		noButton.setBounds(144, 84, 84, 24);
		add(noButton);

		// Do not allow this window to be resized.
		setResizable(false);

		// Standard font for all controls
		setFont(new Font("Dialog", Font.PLAIN, 12));

		// Default background.
		setBackground(SystemColor.control);

		// Dialog size
		setSize(265, 150);

		// Center the dialog
		centerDialog(CENTER_PARENT);

		// We care about some window events
		addWindowListener(this);

		// We care about the button events
		yesButton.addActionListener(this);
		noButton.addActionListener(this);

	}

	// Capture close window events
	public void windowClosing(WindowEvent theEvent) {
		dismiss(CustomEvent.SET_FOCUS);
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

	// Focus to the no button
	public void windowOpened(WindowEvent win) {
		noButton.requestFocus();
	}

	// Capture the buttons events
	public void actionPerformed(ActionEvent theEvent) {
		if (theEvent.getSource() == yesButton) {
			dismiss(CustomEvent.REBOOT_HOST);
		} else if (theEvent.getSource() == noButton) {
			dismiss(CustomEvent.SET_FOCUS);
		}
	}

	// Close the dialog, then notify the parent component:
	// REBOOT_HOST restarts the host, SET_FOCUS gives the view the focus back
	private void dismiss(int eventId) {
		synchronized (this) {
			m_fDialogDismissed = true;
			notifyAll();
		}
		setVisible(false);
		dispose();

		CustomEvent event = new CustomEvent(this, eventId);
		parentComponent.dispatchEvent(event);
	}

}
