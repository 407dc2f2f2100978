/*
 * Shows a non-modal status dialog with a single Cancel button while a host connection is made.
 * Both a Cancel click and a window-close request hide and dispose of the dialog and then end the
 * session through the session control. A CLOSE_EVENT passed to processEvent hides and disposes of
 * the dialog without ending the session. The dialog is its own window and action listener, so
 * every close path runs through closeDialog.
 */
import java.awt.AWTEvent;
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

// This class is the Wait For Host dialog box.
//
class WaitForHostDialog extends JAWDialog 
	implements WindowListener, ActionListener {

    private Button cancelButton;
    private ISessionControl sessionControl;

    WaitForHostDialog(Frame frame, ISessionControl sessionControl) {

	// The false argument makes the dialog non-modal, so the frame is not blocked while it shows.
	super(frame, "Connection Status", false);

	this.sessionControl = sessionControl;

	// With no layout manager, each component keeps the pixel bounds set below, sized to fit the
	// fixed 232x200 dialog.
	setLayout(null);

	/************************************************/
	/* Wait for host label.				*/
	/************************************************/
	Component flashingLabel = new Label("Connecting to host...", Label.CENTER);
	flashingLabel.setBounds(36, 56, 154, 24);
	add(flashingLabel);

	/************************************************/
	/* Cancel.					*/
	/************************************************/
	cancelButton = new Button("Cancel");
	cancelButton.setBounds(72, 116, 84, 24);
	add(cancelButton);

	setResizable(false);
	setFont(new Font("Dialog", Font.PLAIN, 12));
	setBackground(SystemColor.control);
	setSize(232,200);
	// Centering comes after setSize so the final size is known when the position is worked out.
	centerDialog(CENTER_GLOBAL);
	cancelButton.requestFocus();

	addWindowListener(this);
	cancelButton.addActionListener(this);
    }

    // -----------------------------------------------------------
    // processEvent:
    // -----------------------------------------------------------
    // A CLOSE_EVENT closes the dialog without ending the
    // session; all other events are processed as usual.
    public void processEvent(AWTEvent event) {

	// Lets other code close the dialog through an event without ending the session, which only the
	// cancel paths do.
	if (event.getID() == CustomEvent.CLOSE_EVENT) {
	    closeDialog(false);
	}
	else
	    super.processEvent(event);
    }
    
    /************************************************/
    /* WindowListener interface.		    */
    /************************************************/
    
    public void windowActivated(WindowEvent e) {}
    
    public void windowClosed(WindowEvent e) {}
    
    // I.e., cancel
    public void windowClosing(WindowEvent e) {
	// Closing the window counts as a cancel and ends the session.
	closeDialog(true);
    }
    
    public void windowDeactivated(WindowEvent e) {}
    
    public void windowDeiconified(WindowEvent e) {}
    
    public void windowIconified(WindowEvent e) {}
    
    public void windowOpened(WindowEvent e) {}
    
    /************************************************/
    /* ActionListener interface.		    */
    /************************************************/
    
    public void actionPerformed(ActionEvent ae) {
	if (ae.getSource() == cancelButton)
	    closeDialog(true);
    }
    
    private void closeDialog(boolean cancelled) {
 	// The dialog is hidden and disposed before the session is ended, so it is gone even if end
 	// fails.
 	setVisible(false);
 	dispose();
	if (cancelled)
	    sessionControl.end();
    }

}
