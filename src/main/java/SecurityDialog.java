import java.awt.Button;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

// This class is the login dialog. It collects the login name
// and the password that the host asks for.
//
class SecurityDialog extends JAWDialog
	implements WindowListener, ActionListener {

	private Button okButton;
	private Button cancelButton;
	private TextField loginNameField;
	private TextField passwordField;
	private SecurityData securityData;

	SecurityDialog(Frame parentFrame, SecurityData securityData,
	boolean showRecoverPkts) {

		super(parentFrame, JAWRem.PRODUCT_NAME, true);

		// Save the data to fill in
		this.securityData = securityData;

		// Let the surface be explicitly defined by the author.
		setLayout(null);

		// The host asks again after refusing the last login
		if (showRecoverPkts) {
			Component note = new Label("The host refused the last login. Please try again.", Label.CENTER);
			note.setBounds(12, 30, 310, 24);
			add(note);
		}

		// Login name
		Component label = new Label("Login Name:");
		label.setBounds(12, 60, 84, 24);
		add(label);
		loginNameField = new TextField(25);
		loginNameField.setText(securityData.getLoginName());
		loginNameField.setBounds(108, 60, 204, 24);
		add(loginNameField);

		// Password, echoed as '*'
		label = new Label("Password:");
		label.setBounds(12, 96, 84, 24);
		add(label);
		passwordField = new TextField(25);
		passwordField.setEchoChar('*');
		passwordField.setBounds(108, 96, 204, 24);
		add(passwordField);

		// Add the OK and Cancel buttons
		okButton = new Button("OK");
		okButton.setBounds(60, 144, 84, 24);
		add(okButton);
		cancelButton = new Button("Cancel");
		cancelButton.setBounds(180, 144, 84, 24);
		add(cancelButton);

		// Do not allow this window to be resized.
		setResizable(false);

		// Standard font for all controls
		setFont(new Font("Dialog", Font.PLAIN, 12));

		// Default background.
		setBackground(SystemColor.control);

		// Dialog size
		setSize(335, 200);

		// Center the dialog
		centerDialog(CENTER_GLOBAL);

		// We care about some window events
		addWindowListener(this);

		// We care about the button events; Enter in a field is OK
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		loginNameField.addActionListener(this);
		passwordField.addActionListener(this);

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

	// Focus to the login name field
	public void windowOpened(WindowEvent win) {
		loginNameField.requestFocus();
	}

	// Capture the button events
	public void actionPerformed(ActionEvent theEvent) {
		if (theEvent.getSource() == cancelButton) {
			dismiss();
			return;
		}

		// OK button or Enter
		securityData.setLoginName(loginNameField.getText());
		securityData.setPassword(passwordField.getText());
		m_fDataCollected = true;
		dismiss();
	}

	// Close the dialog and wake up waitForUser
	private void dismiss() {
		synchronized (this) {
			m_fDialogDismissed = true;
			notifyAll();
		}
		setVisible(false);
		dispose();
	}

}
