/*
 * Shows a modal license agreement dialog and records whether the user accepts it. The constructor
 * places fixed-position labels, a read-only scrolling text area and Yes/No buttons, then registers
 * this object as the window, button and key listener. Yes or a typed Y sets the inherited
 * m_fDataCollected flag before closing. No, a typed N or the window's close control close it
 * without setting that flag. Every way out goes through dismiss(), which sets the inherited
 * m_fDialogDismissed flag, then hides and disposes the dialog.
 */
import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * The dialog is its own listener for window, button and key events, so each handler must check
 * which source or key fired before acting.
 */
class LicenseDialog extends JAWDialog implements WindowListener, ActionListener, KeyListener
{
	
	private Button yesButton;
	private Button noButton;
	private TextArea licenseText;
	/**
	 * Built and positioned in the constructor but added to the dialog only by keyReleased, so it
	 * stays out of view until Ctrl+V or Alt+V is released.
	 */
	private Label productLabel;
	
	// Function control
	private IAppletControl 	appControl;
	
	/**
	 * Set in keyPressed and cleared in keyReleased; keyReleased checks it alongside the event's
	 * own Control modifier when V is released.
	 */
	private boolean altPressed = false;
    
    LicenseDialog(Frame frame, IAppletControl controller)
    {
        // Passing true makes the dialog modal, so input to the owner frame is blocked until the
        // dialog is dismissed.
        super(frame, "License Agreement", true);
        
        appControl = controller;
        
        // Initialize the components
        setLayout(null);
               
        
        // With the null layout every component needs explicit bounds; these labels share x 24 and
        // width 456 and step down 16 pixels each, from y 52 to 84.
        Label title1 = new Label("pcANYWHERE EXPRESS Java client");
        title1.setBounds(24, 52, 456, 15);
        add(title1);
        Label title2 = new Label("Version 1.0");
        title2.setBounds(24, 68, 456, 15);
        add(title2);
        Label title3 = new Label("Copyright (c) 1997 Examplesoft Corporation");
        title3.setBounds(24, 84, 456, 15);
        add(title3);
        // The 1 row and 1 column requested do not decide the size, because setBounds below fixes
        // it under the null layout; only a vertical scroll bar is shown, so long lines wrap rather
        // than scroll sideways.
        licenseText= new TextArea("NOTICE: EXAMPLESOFT LICENSES THE ENCLOSED SOFTWARE TO YOU ONLY UPON THE CONDITION (I) THAT YOU ACCEPT ALL OF THE TERMS CONTAINED IN THIS LICENSE AND WARRANTY, AND (II) THAT YOU ALREADY OWN A LICENSE TO EXAMPLESOFT\'S pcANYWHERE HOST AND/OR REMOTE.  PLEASE READ THE TERMS CAREFULLY BEFORE CONTINUING INSTALLATION OR USE, AS PRESSING THE \"YES\" BUTTON WILL INDICATE YOUR ASSENT TO THEM AND YOUR AGREEMENT THAT YOU OWN THE LICENSE DESCRIBED ABOVE.  IF YOU DO NOT AGREE TO THESE TERMS OR YOU DO NOT OWN A LICENSE TO EXAMPLESOFT\'S pcANYWHERE HOST AND/OR REMOTE, PLEASE PRESS THE \"NO\" BUTTON TO EXIT THE INSTALL OR CANCEL YOUR USE, AS EXAMPLESOFT IS UNWILLING TO LICENSE THE SOFTWARE TO YOU.\n\nLICENSE AND WARRANTY:\n\nThe software which accompanies this license (the \"Software\") is the property of Examplesoft or its licensors and is protected by copyright law.  While Examplesoft continues to own the Software, you will have certain rights to use the Software after your acceptance of this license.  Except as may be modified by a license addendum which accompanies this license, your rights and obligations with respect to the use of this Software are as follows: \n\n- You may: \n\n(i) use one copy of the Software on a single computer for purposes of controlling a separately licensed copy of pcAnywhere host; \n\n(ii)  make one copy of the Software for archival purposes, or copy the software onto the hard disk of your computer and retain the original for archival purposes;\n\n- You may not:\n\n(i)  copy the documentation which accompanies the Software;\n\n(ii) sublicense, rent or lease any portion of the Software;\n\n(iii)  reverse engineer, decompile, disassemble, modify, translate, make any attempt to discover the source code of the Software, or create derivative works from the Software; or\n\n(iv) resell or incorporate the Software, or any portion thereof, into any other software or software-related product.\n\n- Disclaimer of Warranty:\n\nExamplesoft does not warrant that the Software will meet your requirements or that operation of the Software will be uninterrupted or that the Software will be error-free. To that end:\n\nTHE SOFTWARE IS PROVIDED \"AS IS\", EXCLUSIVE OF ANY WARRANTY, INCLUDING, WITHOUT LIMITATION, ANY IMPLIED WARRANTY OF MERCHANTABILITY OR FITNESS FOR A PARTICULAR PURPOSE OR NONINFRINGEMENT, OR ANY OTHER WARRANTY, WHETHER EXPRESSED OR IMPLIED.\n\n- Limitation of Liability:\n\n\tREGARDLESS OF WHETHER ANY REMEDY SET FORTH HEREIN FAILS OF ITS ESSENTIAL PURPOSE, IN NO EVENT WILL EXAMPLESOFT BE LIABLE TO YOU FOR ANY SPECIAL, INCIDENTAL, CONSEQUENTIAL, INDIRECT OR SIMILAR DAMAGES, INCLUDING WITHOUT LIMITATION ANY LOST PROFITS OR LOST DATA, ARISING FROM ANY CAUSE UNDER OR RELATED TO THIS LICENSE AND WARRANTY OR THE SOFTWARE, EVEN IF EXAMPLESOFT HAS BEEN ADVISED OF THE POSSIBILITY OF SUCH DAMAGES.\nSOME STATES DO NOT ALLOW THE LIMITATION OR EXCLUSION OF LIABILITY FOR INCIDENTAL OR CONSEQUENTIAL DAMAGES SO THE ABOVE LIMITATION OR EXCLUSION MAY NOT APPLY TO YOU.\n\tThe disclaimers and limitations set forth above will apply regardless of whether you accept the Software.\n\n- U.S. Government Restricted Rights:\n\nRESTRICTED RIGHTS LEGEND. Use, duplication, or disclosure by the Government is subject to restrictions as set forth in subparagraph (c) (1) (ii) of the Rights in Technical Data and Computer Software clause at DFARS 252.227-7013 or subparagraphs (c) (1) and (2) of the Commercial Computer Software-Restricted Rights clause at 48 CFR 52.227-19, as applicable,  Examplesoft Corporation, 100 Sample Road, Springfield, CA 00000.\n\n- General:\n\nThis License and Warranty will be governed by the laws of the State of California.  This License and Warranty may only be modified by a license addendum which accompanies this license or by a written document which has been signed by both you and Examplesoft.  Should you have any questions concerning this License and Warranty, or if you are interested in licensing the full functioning remote client of pcANYWHERE32, or desire information about a multiple license agreement or a site license for the Software, please write: Examplesoft Customer Sales and Service, 100 Sample Road, Springfield, CA 00000. \n\nPURCHASE THE FULL PRODUCT!\n",
                               1, // rows
                               1, // columns 
                               TextArea.SCROLLBARS_VERTICAL_ONLY); // scroll bars
        licenseText.setBounds(24, 124, 456, 240);
        // Made read-only so the agreement can be scrolled and selected but not altered.
        licenseText.setEditable(false);
        add(licenseText);
        
        Label title5 = new Label("I have read and agree to the terms and conditions stated above.");
        title5.setBounds(24, 386, 456, 15);
        add(title5);
        // Shown only on Ctrl+V or Alt+V (see keyReleased)
        productLabel = new Label("Jaws 58");
        productLabel.setBounds(24, 404, 456, 15);
        yesButton = new Button("Yes");
        // Both buttons are 84 pixels wide; at x 160 and 265 they leave a 21-pixel gap (160 + 84 =
        // 244, then 265 − 244).
        yesButton.setBounds(160, 422, 84, 24);
        add(yesButton);
        noButton = new Button("No");
        noButton.setBounds(265, 422, 84, 24);
        add(noButton);
        setResizable(false);
        setFont(new Font("Dialog", Font.PLAIN, 12));
        setBackground(SystemColor.control);
        // A height of 490 leaves room below the buttons, whose bottom edge is at y 446 (422 + 24).
        setSize(515,490);
	
        centerDialog(2);
        
		// Set listeners
		addWindowListener(this);
		yesButton.addActionListener(this);
		noButton.addActionListener(this);
		// The key listener goes on the dialog, both buttons and the text area, so Y, N and the V
		// combination are caught whichever of them has focus.
		this.addKeyListener(this);
		yesButton.addKeyListener(this);
		noButton.addKeyListener(this);
		licenseText.addKeyListener(this);

    }
    
    // WindowListener methods
    
    public void windowActivated(WindowEvent evt)
    {
    }

    public void windowClosed(WindowEvent evt)
    {
    }
    
    /**
     * Closing from the title bar is treated like No: m_fDataCollected is not touched.
     */
    public void windowClosing(WindowEvent evt)
    {
		// User selected Close System Menu item or double-clicked in corner of dialog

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
    
    /**
     * Both buttons share this listener, so the event source decides the outcome; only Yes records
     * acceptance.
     */
    public void actionPerformed(ActionEvent event)
    {
		Object source = event.getSource();
		if (source == yesButton)
		{
			// Set before dismiss() so the acceptance is already recorded when the dialog marks
			// itself dismissed and is disposed.
			m_fDataCollected = true;
			dismiss();
		}
		else if (source == noButton)
		{
			dismiss();
		}
    }

    /**
     * Only Alt is tracked here; Control is read from the event's modifiers when V is released.
     */
    public void keyPressed(KeyEvent event)
    {
        if(event.getKeyCode() == event.VK_ALT)//alt key
            altPressed = true;
    }
    
    /**
     * Clearing the flag on Alt's own release keeps a later plain V from counting as Alt+V; a V
     * released while Control is down or Alt is still held adds productLabel.
     */
    public void keyReleased(KeyEvent event)
    {
        if(event.getKeyCode() == event.VK_ALT)//alt key
            altPressed = false;
        else if((event.getKeyCode() == event.VK_V) && (event.isControlDown() || altPressed))//control+v or alt+v
            add(productLabel);
    }

    public void keyTyped(KeyEvent event)
    {
        // Upper-casing makes y and Y, and n and N, behave the same; any other character is
        // ignored.
        char key = Character.toUpperCase(event.getKeyChar());

		if (key == 'Y')
		{
			m_fDataCollected = true;
			dismiss();
		}
		else if (key == 'N')
		{
			dismiss();
		}
    }
    
    /*
    *   Function    : dismiss()
    *   Description : clean up method
    *   Input       : none
    *   Return      : none
    */
    private void dismiss ()
    {
        // The flag is set first, then the dialog is hidden and dispose() releases its native
        // resources; the Yes paths set m_fDataCollected before calling here.
        m_fDialogDismissed = true;
        setVisible(false);
        dispose();
    }

}
