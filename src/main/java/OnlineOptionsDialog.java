import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

// This class is the Online Options dialog. It shows the current
// host and view settings; OK sets the ones changed and sends the
// variable data to the host, Cancel changes nothing.
//
class OnlineOptionsDialog extends JAWDialog
	implements WindowListener, ActionListener, ItemListener {

	private Button okButton;
	private Button cancelButton;
	private Checkbox lockKeyboardBox;
	private Checkbox blankScreenBox;
	private Checkbox reduceDesktopBox;
	private Checkbox trackWindowBox;
	private Checkbox trackMouseBox;
	private Choice colorScalingChoice;
	private Choice hotKeyChoice;
	private IHostControl hostControl;
	private IDisplayControl displayControl;
	private Component parentComponent;

	OnlineOptionsDialog(Frame parentFrame, IHostControl hostControl,
	Component parentComponent, IDisplayControl displayControl) {

		super(parentFrame, JAWRem.PRODUCT_NAME, true);

		this.hostControl = hostControl;
		this.parentComponent = parentComponent;
		this.displayControl = displayControl;

		// Let the surface be explicitly defined by the author.
		setLayout(null);

		// Host settings
		lockKeyboardBox = new Checkbox("Lock host keyboard");
		lockKeyboardBox.setState(hostControl.getHostKeyboardLock());
		lockKeyboardBox.setBounds(24, 36, 160, 20);
		add(lockKeyboardBox);

		// Only where the host permits it
		blankScreenBox = new Checkbox("Blank host screen");
		blankScreenBox.setState(hostControl.getHostScreenBlank());
		blankScreenBox.setEnabled(hostControl.okToBlankHostScreen());
		blankScreenBox.setBounds(24, 60, 160, 20);
		add(blankScreenBox);

		reduceDesktopBox = new Checkbox("Reduce host desktop");
		reduceDesktopBox.setState(hostControl.getReduceDesktopState());
		reduceDesktopBox.setBounds(24, 84, 160, 20);
		add(reduceDesktopBox);

		trackWindowBox = new Checkbox("Track host window");
		trackWindowBox.setState(hostControl.getActiveWindowTrackState());
		trackWindowBox.setBounds(24, 108, 160, 20);
		add(trackWindowBox);

		// View settings
		trackMouseBox = new Checkbox("Track host mouse");
		trackMouseBox.setState(displayControl.getTrackingState());
		trackMouseBox.setBounds(24, 132, 160, 20);
		add(trackMouseBox);

		// The choice indexes are the JAWRem.COLOR_SCALING_* values
		Component label = new Label("Color scaling:");
		label.setBounds(24, 166, 120, 24);
		add(label);
		colorScalingChoice = new Choice();
		colorScalingChoice.addItem("None");
		colorScalingChoice.addItem("2 colors");
		colorScalingChoice.addItem("4 colors");
		colorScalingChoice.addItem("16 colors");
		colorScalingChoice.select(hostControl.getColorScaling());
		colorScalingChoice.setBounds(150, 166, 120, 24);
		add(colorScalingChoice);

		// The choice indexes are the JAWRem.EZSCROLL_HOTKEY_* values
		label = new Label("ezSCROLL hot key:");
		label.setBounds(24, 198, 120, 24);
		add(label);
		hotKeyChoice = new Choice();
		hotKeyChoice.addItem("None");
		hotKeyChoice.addItem("Shift");
		hotKeyChoice.addItem("Ctrl");
		hotKeyChoice.addItem("Ctrl+Alt");
		hotKeyChoice.select(displayControl.getHotKey());
		hotKeyChoice.setBounds(150, 198, 120, 24);
		add(hotKeyChoice);

		// Add the OK and Cancel buttons
		okButton = new Button("OK");
		okButton.setBounds(48, 246, 84, 24);
		add(okButton);
		cancelButton = new Button("Cancel");
		cancelButton.setBounds(168, 246, 84, 24);
		add(cancelButton);

		// Do not allow this window to be resized.
		setResizable(false);

		// Standard font for all controls
		setFont(new Font("Dialog", Font.PLAIN, 12));

		// Default background.
		setBackground(SystemColor.control);

		// Dialog size
		setSize(300, 300);

		// Center the dialog
		centerDialog(CENTER_PARENT);

		// We care about some window events
		addWindowListener(this);

		// We care about the button events
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// Blanking the host screen also locks its keyboard
		blankScreenBox.addItemListener(this);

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

	// Blank host screen checked: lock the host keyboard too
	public void itemStateChanged(ItemEvent theEvent) {
		if (blankScreenBox.getState())
			lockKeyboardBox.setState(true);
	}

	// Capture the buttons events
	public void actionPerformed(ActionEvent theEvent) {
		if (theEvent.getSource() == okButton) {
			setOptions();
			dismiss();
		} else if (theEvent.getSource() == cancelButton) {
			dismiss();
		}
	}

	// Set the options that changed and send them to the host
	private void setOptions() {
		boolean fBlank = blankScreenBox.getState();
		boolean fLock = lockKeyboardBox.getState() || fBlank;

		if (fLock != hostControl.getHostKeyboardLock())
			hostControl.setHostKeyboardLock(fLock);
		if (fBlank != hostControl.getHostScreenBlank())
			hostControl.setHostScreenBlank(fBlank);
		if (reduceDesktopBox.getState() != hostControl.getReduceDesktopState())
			hostControl.setReduceDesktopState(reduceDesktopBox.getState());
		if (trackWindowBox.getState() != hostControl.getActiveWindowTrackState())
			hostControl.setActiveWindowTrackState(trackWindowBox.getState());
		if (colorScalingChoice.getSelectedIndex() != hostControl.getColorScaling())
			hostControl.setColorScaling(colorScalingChoice.getSelectedIndex());

		if (trackMouseBox.getState() != displayControl.getTrackingState())
			displayControl.setTrackingState(trackMouseBox.getState());
		if (hotKeyChoice.getSelectedIndex() != displayControl.getHotKey())
			displayControl.setHotKey(hotKeyChoice.getSelectedIndex());

		hostControl.sendVarData();
	}

	// Close the dialog and give the view the focus back
	private void dismiss() {
		synchronized (this) {
			m_fDialogDismissed = true;
			notifyAll();
		}
		setVisible(false);
		dispose();

		CustomEvent focusEvent = new CustomEvent(this, CustomEvent.SET_FOCUS);
		parentComponent.dispatchEvent(focusEvent);
	}

}
