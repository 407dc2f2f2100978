/*
 * Lets the user pick a clipboard transfer direction, then asks the host control object to carry it
 * out. The constructor places a label, two checkboxes and OK and Cancel buttons at fixed pixel
 * positions. The two checkboxes share one group, so exactly one is selected, and sending to the
 * host starts out selected. The dialog listens to its own window and button events. OK reads the
 * selection, closes the dialog and calls the matching host control method; Cancel and the window's
 * close box only close it.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class ClipboardDialog extends JAWDialog implements WindowListener,ActionListener {
    private Button m_OkButton;
    private Button cancelButton;
    private CheckboxGroup directionGroup;
    private IHostControl hostControl;
    private Checkbox getFromHostCheckbox;
    private Checkbox sendToHostCheckbox;

    ClipboardDialog(Frame frame,IHostControl hostcontrol) {
        super(frame, "Transfer Clipboard", true);
        hostControl = hostcontrol;
        // With no layout manager, each component is placed only by its setBounds call, so moving
        // or resizing one means editing its coordinates by hand.
        setLayout(null);
        Component label = new Label("Direction");
        label.setBounds(12,30,252,18);
        add(label);
        directionGroup = new CheckboxGroup();
        getFromHostCheckbox = new Checkbox("Transfer the Host's clipboard to your clipboard",directionGroup,false);
        getFromHostCheckbox.setBounds(12,54,310,18);
        add(getFromHostCheckbox);
        sendToHostCheckbox = new Checkbox("Transfer your clipboard to the host's clipboard",directionGroup,true);
        sendToHostCheckbox.setBounds(12,78,310,18);
        add(sendToHostCheckbox);
        m_OkButton = new Button("OK");
        m_OkButton.setBounds(44,131,84,24);
        add(m_OkButton);
        cancelButton = new Button("Cancel");
        cancelButton.setBounds(172,131,84,24);
        add(cancelButton);
        setResizable(false);
        setFont(new Font("Dialog", Font.PLAIN, 12));
        setBackground(SystemColor.control);
        setSize(355,200);
        centerDialog(CENTER_PARENT);
        addWindowListener(this);
        m_OkButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    public void windowActivated(WindowEvent windowevent) {
    }

    public void windowClosed(WindowEvent windowevent) {
    }

    /**
     * Closing the window counts as Cancel: no transfer is started.
     */
    public void windowClosing(WindowEvent windowevent) {
        dismiss();
    }

    public void windowDeactivated(WindowEvent windowevent) {
    }

    public void windowDeiconified(WindowEvent windowevent) {
    }

    public void windowIconified(WindowEvent windowevent) {
    }

    public void windowOpened(WindowEvent windowevent) {
    }

    public void actionPerformed(ActionEvent actionevent) {
        if(actionevent.getSource() == cancelButton) {
            dismiss();
            return;
        }
        if(actionevent.getSource() == m_OkButton) {
            // The choice is read before dismiss() disposes the dialog, and the host call comes
            // after the dismissal, so the transfer runs with the dialog already hidden.
            boolean getFromHost = directionGroup.getSelectedCheckbox() == getFromHostCheckbox;
            dismiss();
            if(getFromHost)
                hostControl.getClipboardFromHost();
            else
                hostControl.sendClipboardDataToHost();
        }
    }
    
    /**
     * Shared by Cancel, OK and the close box. It sets m_fDialogDismissed before hiding and
     * disposing the dialog.
     */
    private void dismiss() {
        m_fDialogDismissed = true;
        setVisible(false);
        dispose();
    }
}
