/*
 * Shows a modal dialog with one centered line of text and an OK button, and keeps the program to
 * one such box at a time through a static flag. The constructor does not reserve that slot, so a
 * caller takes it with addInstance() before building a box. OK and the window's close control both
 * run dismiss(), which sets the inherited dismissed flag, hides and disposes the dialog and then
 * frees the slot.
 */
import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class MessageBox extends JAWDialog implements WindowListener, ActionListener
{
	private Label messageLabel;
	protected Button m_OkButton;
	private String message;
    
    /**
     * Read and written only inside the two static synchronized methods, which lock the class, so
     * two threads cannot both pass the check in addInstance().
     */
    private static boolean instanceActive = false;

    MessageBox(Frame frame, String title, String message_text)
    {
        super(frame, title, true); // modal dialog
        
        message = message_text;
        
        setLayout(null);
        messageLabel = new Label(message, Label.CENTER);
        messageLabel.setBounds(12, 36, 336, 24);
        add(messageLabel);
        m_OkButton = new Button("OK");
        m_OkButton.setBounds(132, 84, 84, 24);
        add(m_OkButton);
        setFont(new Font("Dialog", Font.PLAIN, 12));
        setBackground(SystemColor.control);
        setSize(360,150);
        setResizable(false);
        
        // Called after setSize and setResizable so the centering works on the dialog's final 360
        // by 150 size.
        centerDialog(CENTER_GLOBAL);

        m_OkButton.requestFocus();
        
        // Set listeners
        addWindowListener(this);
        m_OkButton.addActionListener(this);
    }

    /**
     * Delegates to the main constructor with the title Message.
     */
    MessageBox(Frame frame, String message_text)
    {
        this(frame, "Message", message_text);
    }

    // WindowListener methods
    public void windowActivated(WindowEvent evt)
    {
    }

    public void windowClosed(WindowEvent evt)
    {
    }
    
    public void windowClosing(WindowEvent evt)
    {
		dismiss();
    }

    public void windowDeactivated(WindowEvent evt)
    {
    }

    public void windowDeiconified(WindowEvent evt)
    {
    }

    public void windowIconified(WindowEvent evt)
    {
    }

    public void windowOpened(WindowEvent evt)
    {
    }
    
    public void actionPerformed(ActionEvent event)
    {
		if (event.getSource() == m_OkButton)
			dismiss();
    }
    
    private void dismiss ()
    {
		m_fDialogDismissed = true;
        setVisible(false);
        dispose();
        // Releasing the slot last means a new box can be reserved only once this one is hidden and
        // disposed.
        clearInstance();
    }
    
    //
    // Only one instance of this class can exist at one time.
    //
    
    // Attempts to reserve a free instance of this dialog.
    // Returns false if a free instance cannot be reserved.
    //
    public static synchronized boolean addInstance ()
    {
        // When a box already holds the slot this returns false and changes nothing; the flag stays
        // set until dismiss() clears it.
        if (instanceActive)
            return false;

        instanceActive = true;
        return true;
    }
    
    // Releases a single instance of this class (callable only by this class)
    //
    private static synchronized void clearInstance ()
    {
        instanceActive = false;
    }

}
