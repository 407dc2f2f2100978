import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import netscape.security.PrivilegeManager;

/********************************************************************
   Class:   Toolbar

   Description:
        This class implements the JAW Viewer's toolbar.
 ********************************************************************/
class Toolbar extends Panel implements MouseListener, FocusListener, ComponentListener, IToolbarControl {

	// Objects the toolbar communicates with
	private IHostControl      hostControl;     // required for host communication
	private Component         parent;          // required for parenting modal dialogs
	private IDisplayControl   displayControl;  // required for attach/detach/full-screen, etc.
	private IAppletControl    appletControl;   // required for specific applet functionality
	private Tooltip           tooltip;         // tool tip to display descriptive text

	// Button images reside in JAWRem.toolbarImage
	private ImageButton       toggleToolbarButton;
	private ImageButton       toggleKeysButton;
	private ImageButton       toggleScrollbarsButton;
	private ImageButton       detachButton;
	private ImageButton       fullScreenButton;
	private ImageButton       screenScalingButton;
	private ImageButton       ezZoomButton;
	private ImageButton       ezScrollButton;
	private ImageButton       onlineOptionsButton;
	private ImageButton       clipboardButton;
	private ImageButton       ctrlAltDelButton;
	private ImageButton       restartHostButton;
	private ImageButton       helpButton;
	private ImageButton       endSessionButton;
	private CommLightsCanvas  commLightsCanvas;
	private CursorCanvas      cursorCanvas;

	// Components shown in lieu of standard buttons when
	// the ToggleKeysButton is pushed down
	private ImageButton       altKeyButton;
	private ImageButton       insertKeyButton;
	private ImageButton       printScreenKeyButton;
	private ImageButton       scrollLockKeyButton;
	private ImageButton       pauseKeyButton;
	private ImageButton       capsLockKeyButton;
	private ImageButton       numLockKeyButton;

	/** 
	 *  This instantiates a Toolbar object.
	 *
	 *  @param  hostControl       The host control
	 *  @param  parent            The parent of this Toolbar control
	 *  @param  displayControl    The display control
	 *  @param  sessionControl    The session control
	 *  @param  appletControl     The applet control
	 *  @param  tooltip           The tooltip resource
	 *  @param  mouseMotionListener Mouse motion listener added to the toolbar components
	 */
	Toolbar(IHostControl    hostControl,
			Component       parent,
			IDisplayControl displayControl,
			ISessionControl sessionControl,
			IAppletControl  appletControl,
			Tooltip         tooltip,
			MouseMotionListener mouseMotionListener) {

		super();

		this.hostControl    = hostControl;
		this.parent         = parent;
		this.displayControl = displayControl;
		this.appletControl  = appletControl;
		this.tooltip        = tooltip;

		// Disable the default layout manager
		setLayout(null);

		// Set the panel's background color
		setBackground(SystemColor.control);

		// Create the toolbar buttons
		toggleToolbarButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_TOGGLETOOLBAR], false, "Toggle Toolbar");
		Dimension d = toggleToolbarButton.getPreferredSize();
		toggleToolbarButton.setBounds(5,5,d.width,d.height);
		add(toggleToolbarButton);

		toggleKeysButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_TOGGLEKEYS],true,"Toggle Keys");
		d = toggleKeysButton.getPreferredSize();
		toggleKeysButton.setBounds(25,5,d.width,d.height);
		add(toggleKeysButton);

		toggleScrollbarsButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_TOGGLESCROLLBARS],true, "Toggle Scrollbars");
		if (JAWRem.m_fShowScrollbars) {
			toggleScrollbarsButton.setButtonState(ImageButton.ARMED);
			toggleScrollbarsButton.setLatchState(true);
		}
		// If ezZoom is enabled, we do not support scrollbars
		if (JAWRem.m_fEzZoom) {
			toggleScrollbarsButton.setEnabled(false);
		}
		d = toggleScrollbarsButton.getPreferredSize();
		toggleScrollbarsButton.setBounds(45,5,d.width,d.height);
		add(toggleScrollbarsButton);

		// When running as an application, we will not allow detachment
		detachButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_DETACH],true,"Detach");
		if (JAWRem.m_fApplication) { 
			detachButton.setEnabled(false);
		}
		if (JAWRem.m_fDetached) {
			detachButton.setButtonState(ImageButton.ARMED);
			detachButton.setLatchState(true);
		}
		d = detachButton.getPreferredSize();
		detachButton.setBounds(65,5,d.width,d.height);
        if (JAWRem.m_fEnableDetach) add(detachButton);

		fullScreenButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_FULLSCREEN],true,"Full Screen");
		if (JAWRem.m_fFullScreen) {
			fullScreenButton.setButtonState(ImageButton.ARMED);
			fullScreenButton.setLatchState(true);
		}
		d = fullScreenButton.getPreferredSize();
		fullScreenButton.setBounds(85,5,d.width,d.height);
		add(fullScreenButton);

		screenScalingButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_SCREENSCALING],true,"Screen Scaling");
		// If ezZoom is enabled, we do not support screen scaling
		if (JAWRem.m_fEzZoom) {
			screenScalingButton.setEnabled(false);
		}
		d = screenScalingButton.getPreferredSize();
		screenScalingButton.setBounds(105,5,d.width,d.height);
		add(screenScalingButton);

		ezZoomButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_EZZOOM],true,"ezZOOM");
		if (JAWRem.m_fEzZoom) {
			ezZoomButton.setButtonState(ImageButton.ARMED);
			ezZoomButton.setLatchState(true);
		}
		d = screenScalingButton.getPreferredSize();
		ezZoomButton.setBounds(145,5,d.width,d.height);
		add(ezZoomButton);

		ezScrollButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_EZSCROLL],true,"ezSCROLL");
		// If ezZoom is enabled, we do not support ezScroll
		if (JAWRem.m_fEzZoom) {
			ezScrollButton.setEnabled(false);
		}
		d = ezScrollButton.getPreferredSize();
		ezScrollButton.setBounds(165,5,d.width,d.height);
		add(ezScrollButton);

		onlineOptionsButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_ONLINEOPTIONS],false,"Online Options");
		d = onlineOptionsButton.getPreferredSize();
		onlineOptionsButton.setBounds(205,5,d.width,d.height);
		add(onlineOptionsButton);

		clipboardButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_CLIPBOARD],false,"Transfer Clipboard");
		d = clipboardButton.getPreferredSize();
		clipboardButton.setBounds(225,5,d.width,d.height);
		add(clipboardButton);

		ctrlAltDelButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_CAD],false,"Send Ctrl-Alt-Del");
		d = ctrlAltDelButton.getPreferredSize();
		ctrlAltDelButton.setBounds(265,5,d.width,d.height);
		add(ctrlAltDelButton);

		restartHostButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_REBOOTHOST],false,"Restart Host");
		d = restartHostButton.getPreferredSize();
		restartHostButton.setBounds(285,5,d.width,d.height);
		add(restartHostButton);

		helpButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_HELP],false,"Help");
		d = helpButton.getPreferredSize();
		helpButton.setBounds(325,5,d.width,d.height);
		add(helpButton);

		if (JAWRem.m_HelpURLString == null) {
			helpButton.setEnabled(false);
		}

		endSessionButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_ENDSESSION],false,"End Session");
		d = endSessionButton.getPreferredSize();
		endSessionButton.setBounds(345,5,d.width,d.height);
		add(endSessionButton);

		commLightsCanvas = new CommLightsCanvas(sessionControl, "Activity indicator");
		d = commLightsCanvas.getPreferredSize();
		commLightsCanvas.setSize(d.width,d.height);
		// Hidden until the toolbar is wide enough (see componentResized)
		commLightsCanvas.setVisible(false);
		add(commLightsCanvas);

		cursorCanvas = new CursorCanvas("Host Mouse Pointer Shape");
		d = cursorCanvas.getPreferredSize();
		cursorCanvas.setSize(d.width,d.height);
		// Hidden until the toolbar is wide enough (see componentResized)
		cursorCanvas.setVisible(false);
		add(cursorCanvas);

		// Components for send key support
		altKeyButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_ALT],true,"Alt key");
		d = altKeyButton.getPreferredSize();
		altKeyButton.setBounds(65,5,d.width,d.height);
		altKeyButton.setVisible(false);
		add(altKeyButton);

		insertKeyButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_INSERT],false,"Insert key");
		d = insertKeyButton.getPreferredSize();
		insertKeyButton.setBounds(105,5,d.width,d.height);
		insertKeyButton.setVisible(false);
		add(insertKeyButton);

		printScreenKeyButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_PRINTSCREEN],false,"Print Screen key");
		d = printScreenKeyButton.getPreferredSize();
		printScreenKeyButton.setBounds(128,5,d.width,d.height);
		printScreenKeyButton.setVisible(false);
		add(printScreenKeyButton);

		scrollLockKeyButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_SCROLLLOCK],false,"Scroll Lock key");
		d = scrollLockKeyButton.getPreferredSize();
		scrollLockKeyButton.setBounds(151,5,d.width,d.height);
		scrollLockKeyButton.setVisible(false);
		add(scrollLockKeyButton);

		pauseKeyButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_PAUSE],false,"Pause key");
		d = pauseKeyButton.getPreferredSize();
		pauseKeyButton.setBounds(174,5,d.width,d.height);
		pauseKeyButton.setVisible(false);
		add(pauseKeyButton);
		
		capsLockKeyButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_CAPSLOCK],false,"CapsLock key");
		d = capsLockKeyButton.getPreferredSize();
		capsLockKeyButton.setBounds(197,5,d.width,d.height);
		capsLockKeyButton.setVisible(false);
		add(capsLockKeyButton);

		numLockKeyButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_NUMLOCK],false,"NumLock key");
		d = numLockKeyButton.getPreferredSize();
		numLockKeyButton.setBounds(220,5,d.width,d.height);
		numLockKeyButton.setVisible(false);
		add(numLockKeyButton);

		// Set up the panel's font
		Font f = new Font("Dialog", Font.PLAIN, 12); 
		setFont(f);

		// Add the appropriate listeners to the panel
		addMouseListener(this);
		addComponentListener(this);
		addFocusListener(this);

		// Add the appropriate listeners to the toolbar buttons
		toggleToolbarButton.addMouseListener(this);
		toggleKeysButton.addMouseListener(this);
		toggleScrollbarsButton.addMouseListener(this);
		detachButton.addMouseListener(this);
		fullScreenButton.addMouseListener(this);
		screenScalingButton.addMouseListener(this);
		ezZoomButton.addMouseListener(this);
		ezScrollButton.addMouseListener(this);
		onlineOptionsButton.addMouseListener(this);
		clipboardButton.addMouseListener(this);
		ctrlAltDelButton.addMouseListener(this);
		restartHostButton.addMouseListener(this);
		helpButton.addMouseListener(this);
		endSessionButton.addMouseListener(this);
		commLightsCanvas.addMouseListener(this);
		cursorCanvas.addMouseListener(this);
		altKeyButton.addMouseListener(this);
		insertKeyButton.addMouseListener(this);
		printScreenKeyButton.addMouseListener(this);
		scrollLockKeyButton.addMouseListener(this);
		pauseKeyButton.addMouseListener(this);
		capsLockKeyButton.addMouseListener(this);
		numLockKeyButton.addMouseListener(this);

		// Add the MouseMotionListener passed to the constructor
		toggleToolbarButton.addMouseMotionListener(mouseMotionListener);
		toggleKeysButton.addMouseMotionListener(mouseMotionListener);
		toggleScrollbarsButton.addMouseMotionListener(mouseMotionListener);
		detachButton.addMouseMotionListener(mouseMotionListener);
		fullScreenButton.addMouseMotionListener(mouseMotionListener);
		screenScalingButton.addMouseMotionListener(mouseMotionListener);
		ezZoomButton.addMouseMotionListener(mouseMotionListener);
		ezScrollButton.addMouseMotionListener(mouseMotionListener);
		onlineOptionsButton.addMouseMotionListener(mouseMotionListener);
		clipboardButton.addMouseMotionListener(mouseMotionListener);
		ctrlAltDelButton.addMouseMotionListener(mouseMotionListener);
		restartHostButton.addMouseMotionListener(mouseMotionListener);
		helpButton.addMouseMotionListener(mouseMotionListener);
		endSessionButton.addMouseMotionListener(mouseMotionListener);
		commLightsCanvas.addMouseMotionListener(mouseMotionListener);
		cursorCanvas.addMouseMotionListener(mouseMotionListener);
		altKeyButton.addMouseMotionListener(mouseMotionListener);
		insertKeyButton.addMouseMotionListener(mouseMotionListener);
		printScreenKeyButton.addMouseMotionListener(mouseMotionListener);
		scrollLockKeyButton.addMouseMotionListener(mouseMotionListener);
		pauseKeyButton.addMouseMotionListener(mouseMotionListener);
		capsLockKeyButton.addMouseMotionListener(mouseMotionListener);
		numLockKeyButton.addMouseMotionListener(mouseMotionListener);
		commLightsCanvas.addMouseMotionListener(mouseMotionListener);
		cursorCanvas.addMouseMotionListener(mouseMotionListener);
	}

	/**
	 *  Mouse clicked event handler. 
	 */
	public synchronized void mouseClicked(MouseEvent e) {
		// Hide the tooltip
		tooltip.setVisible(false);
		tooltip.stopTooltipTimers();
	}

	/**
	 *  Mouse pressed event handler.
	 */
	public synchronized void mousePressed(MouseEvent e) {
		// Hide the tooltip
		tooltip.setVisible(false);
		tooltip.stopTooltipTimers();
	}

	/**
	 *  Mouse Entered event handler.
	 */
	public synchronized void mouseEntered(MouseEvent e) {
		Component c = e.getComponent();

		// Set the tooltip text based on which button we're 
		// over; otherwise, make sure the tooltip is hidden
		if (c instanceof ImageButton) {
			ImageButton ib = (ImageButton)c;
			tooltip.setText(ib.getText());
		} else if (c instanceof CommLightsCanvas) {
            CommLightsCanvas clc = (CommLightsCanvas)c;
            tooltip.setText(clc.getText());
		} else if (c instanceof CursorCanvas) {
            CursorCanvas cc = (CursorCanvas)c;
            tooltip.setText(cc.getText());
		} else {
			tooltip.setVisible(false);
		}
	}

	/**
	 *  Mouse Exited event handler.
	 */
	public synchronized void mouseExited(MouseEvent e) {
		// Stop the tooltip timers so the tooltip is not
		// displayed after the mouse has left
		tooltip.stopTooltipTimers();
	}

	/**
	 *  Mouse Released event handler. 
	 */
	public synchronized void mouseReleased(MouseEvent e) {
		Component c = e.getComponent();

		// Hide the toolbar
		if (c == toggleToolbarButton) {
			displayControl.enableToolbar(false);
			displayControl.setViewFocus();
			return;
		}

		// Show or hide the scrollbars
		if (c == toggleScrollbarsButton) {
			boolean fEnableScrollbars = false;
			if (toggleScrollbarsButton.getButtonState() == ImageButton.ARMED) {
				fEnableScrollbars = true;
			}
			displayControl.enableScrollbars(fEnableScrollbars);
			displayControl.setViewFocus(); 
			return;
		}

		// Toggle full screen mode
		if (c == fullScreenButton) {
			boolean fFullScreen = false;
			if (fullScreenButton.getButtonState() == ImageButton.ARMED) {
				fFullScreen = true;
			}
			if (fFullScreen) {

				// Request the top level window privilege on Netscape
				if (JAWRem.m_fOnNetscape) {
					try {
						PrivilegeManager.enablePrivilege(NetscapeSecurity.UNIVERSAL_TOP_LEVEL_WINDOW);
					} catch(Throwable ignore) {}
				}

				// Disable the toolbar and scaling when going into 
				// full screen mode.
				displayControl.enableToolbar(false);
				displayControl.enableScreenScaling(false);
				screenScalingButton.setButtonState(ImageButton.UNARMED);
				screenScalingButton.setLatchState(false);
				ezZoomButton.setButtonState(ImageButton.UNARMED);
				ezZoomButton.setLatchState(false);
				ezScrollButton.setEnabled(true);
				toggleScrollbarsButton.setEnabled(true);
			}
			appletControl.toggleFullScreen();
			displayControl.setViewFocus();
			return;
		}

		// Let the applet toggle the attach/detached state
		if (c == detachButton) {
			appletControl.toggleAttachDetach();
			displayControl.setViewFocus();
			return;
		}

		// Display the online options dialog
		if (c == onlineOptionsButton) {
			OnlineOptionsDialog dlg = new OnlineOptionsDialog(
				JAWUtil.getParentFrame(this), 
				hostControl,
				this.parent,
				displayControl);
			new DialogThread("Online Options Thread", dlg).start();
			return;
		}

		// Send ctrl-alt-del to the host
		if (c == ctrlAltDelButton) {
			hostControl.hostCADHandler();
			displayControl.setViewFocus();
			return;
		}

      if ( c == screenScalingButton) {
			boolean fVal = false;
			if (screenScalingButton.getButtonState() == ImageButton.ARMED) {
				fVal = true;
			}
			displayControl.enableScreenScaling(fVal);
			displayControl.setViewFocus();

			// If we're scaling the screen, we can't support
			// ezScroll.  So, disable the EzScroll button and 
			// make sure it's in the popped state.
			if (fVal) {
				displayControl.enableEzScroll(false);
				ezScrollButton.setButtonState(ImageButton.UNARMED);
				ezScrollButton.setLatchState(false);
				ezScrollButton.setEnabled(false);
				toggleScrollbarsButton.setEnabled(false);
			} else {
				// Make sure the ezScroll button is enabled
				ezScrollButton.setEnabled(true);
				toggleScrollbarsButton.setEnabled(true);
			}
			return;
		}

		// Display the reboot host dialog
		if (c == restartHostButton) {
			RebootHostDialog dlg = new RebootHostDialog(
				JAWUtil.getParentFrame(this),this.parent);
			new DialogThread("Reboot Host Dialog Thread", dlg).start();
			return;
		}

		// Display the end session dialog
		if (c == endSessionButton) {
			EndSessionDialog dlg = new EndSessionDialog(
				JAWUtil.getParentFrame(this),
				this.parent,
				displayControl.okToCancelHost());
			new DialogThread("End Session Thread", dlg).start();
			return;
		}

		// Display the help URL in a browser
		if (c == helpButton) {
			appletControl.displayHelpURL();
			return;
		}

		// Display the clipboard transfer dialog
		if (c == clipboardButton) {
			ClipboardDialog dlg = new ClipboardDialog(
				JAWUtil.getParentFrame(this),
				hostControl);
			new DialogThread("Clipboard Dialog Thread", dlg).start();
			return;
		}

		// While ezZoom is applied, screen scaling, ezScroll and
		// the scrollbars toggle are not supported.
		if (c == ezZoomButton) {

			// Toggle ezZoom
			boolean fVal = false;
			if (ezZoomButton.getButtonState() == ImageButton.ARMED) {
				fVal = true;
			}
			displayControl.enableEzZoom(fVal);

			// Disable some buttons if ezZoom is enabled
			if (fVal) {
				// Disable the screen scaling and ezScroll buttons
				// while ezZoom is applied
				screenScalingButton.setEnabled(false);
				ezScrollButton.setEnabled(false);
				toggleScrollbarsButton.setEnabled(false);
			} else {
				// Make sure the screen scaling button is enabled
				// if ezZoom is disabled
				screenScalingButton.setEnabled(true);
				screenScalingButton.setButtonState(ImageButton.UNARMED);
				screenScalingButton.setLatchState(false);
				ezScrollButton.setEnabled(true);
				toggleScrollbarsButton.setEnabled(true);
			}
			return;
		}

		// Toggle ezScroll
		if (c == ezScrollButton) {
			boolean fVal = false;
			if (ezScrollButton.getButtonState() == ImageButton.ARMED) {
				fVal = true;
			}
			displayControl.enableEzScroll(fVal);
			displayControl.setViewFocus();
			return;
		}

		// The Toggle Keys button toggles between the 
		// normal toolbar images and the send key buttons
		if (c == toggleKeysButton) {

			// Toggle the visibility of the original buttons.
			boolean fShowKeyButtons = false;
			if (toggleKeysButton.getButtonState() == ImageButton.ARMED) {
				fShowKeyButtons = true;
			}
			toggleScrollbarsButton.setVisible(!fShowKeyButtons);
			fullScreenButton.setVisible(!fShowKeyButtons);
			detachButton.setVisible(!fShowKeyButtons);
			screenScalingButton.setVisible(!fShowKeyButtons);
			ezZoomButton.setVisible(!fShowKeyButtons);
			ezScrollButton.setVisible(!fShowKeyButtons);
			onlineOptionsButton.setVisible(!fShowKeyButtons);
			clipboardButton.setVisible(!fShowKeyButtons);
			ctrlAltDelButton.setVisible(!fShowKeyButtons);
			restartHostButton.setVisible(!fShowKeyButtons);
			helpButton.setVisible(!fShowKeyButtons);
			endSessionButton.setVisible(!fShowKeyButtons);

			// Toggle the visibility of the send key buttons
			altKeyButton.setVisible(fShowKeyButtons);
			insertKeyButton.setVisible(fShowKeyButtons);
			printScreenKeyButton.setVisible(fShowKeyButtons);
			scrollLockKeyButton.setVisible(fShowKeyButtons);
			pauseKeyButton.setVisible(fShowKeyButtons);
			capsLockKeyButton.setVisible(fShowKeyButtons);
			numLockKeyButton.setVisible(fShowKeyButtons);

			// Reset the view focus
			displayControl.setViewFocus();
			return;
		}

		if (c == altKeyButton) {
			boolean fAltHeld = false;
			if (altKeyButton.getButtonState() == ImageButton.ARMED) {
				fAltHeld = true;
			}
			hostControl.altKeyHandler(fAltHeld);

			// Reset the view focus
			displayControl.setViewFocus();
			return;
		}

		if (c == insertKeyButton) {
			hostControl.insertKeyHandler();

			if (altKeyButton.getButtonState() == ImageButton.ARMED) {
				popAltButton();
			}

			// Reset the view focus
			displayControl.setViewFocus();
			return;
		}

		if (c == printScreenKeyButton) {
			hostControl.printScreenHandler();

			if (altKeyButton.getButtonState() == ImageButton.ARMED) {
				popAltButton();
			}

			// Reset the view focus
			displayControl.setViewFocus();
			return;
		}

		if (c == scrollLockKeyButton) {
			hostControl.scrollLockHandler();

			if (altKeyButton.getButtonState() == ImageButton.ARMED) {
				popAltButton();
			}

			// Reset the view focus
			displayControl.setViewFocus();
			return;
		}

		if (c == pauseKeyButton) {
			hostControl.pauseHandler();

			if (altKeyButton.getButtonState() == ImageButton.ARMED) {
				popAltButton();
			}

			// Reset the view focus
			displayControl.setViewFocus();
			return;
		}
		
		if (c == capsLockKeyButton) {
			hostControl.capsLockHandler();
			
			if (altKeyButton.getButtonState() == ImageButton.ARMED) {
				popAltButton();
			}
			
			// Reset the view focus
			displayControl.setViewFocus();
			return;
		}
		
		if (c == numLockKeyButton) {
			hostControl.numLockHandler();
			
			if (altKeyButton.getButtonState() == ImageButton.ARMED) {
				popAltButton();
			}
			
			// Reset the view focus
			displayControl.setViewFocus();
			return;
		}
	}

	/**
	 *  Focus gained event handler. 
	 */
	public void focusGained(FocusEvent e) {
		// Pass the focus on to the view
		displayControl.setViewFocus();
	}

	/**
	 *   Focus lost event handler. 
	 */
	public void focusLost(FocusEvent e) {
	}

	/**
	 *  Disable the reboot host control
	 */
	public void disableRebootHost() { 
		restartHostButton.setEnabled(false);
	}

	/**
	 *  Disable the Ctrl-Alt-Del control
	 */
	public void disableCAD() {
		ctrlAltDelButton.setEnabled(false);
	}

	/** 
	 * Update the cursor shape
	 *
	 *  Parameters:  
	 *    width      -- width of the cursor image
	 *    height     -- height of the cursor image
	 *    shape      -- the message data holding the cursor's mask and colour planes
	 *    offset     -- where the planes start in shape
	 */
	public void updateCursorShape(int width, 
	                              int height, 
	                              byte[] shape, 
	                              int offset) {
		cursorCanvas.updateCursorShape(width,height,shape,offset);
	}

	/**
	 *   Get the preferred size of the panel
	 *       
	 *   @return   The preferred size of the panel
	 */
	public Dimension getPreferredSize() {
		return cursorCanvas.getPreferredSize();
	}

	/** 
	 * Enable the screen scaling button
	 */
	public void enableScreenScalingButton() {
		screenScalingButton.setEnabled(true);
	}

	/** 
	 * Enable the ezScroll button
	 */
	public void enableEzScrollButton() {
		ezScrollButton.setEnabled(true);
	}

	/** 
	 * Enable the Toggle Scrollbars button
	 */
	public void enableToggleScrollbarsButton() {
		toggleScrollbarsButton.setEnabled(true);
	}

	/**
	 *    Component hidden event handler
	 *
	 *    @param  e    The Component event
	 */
	public void componentHidden(ComponentEvent e) {
	}

	/**
	 *    Component moved event handler
	 *
	 *    @param  e    The Component event
	 */
	public void componentMoved(ComponentEvent e) {
	}

	/**
	 *    Component resized event handler
	 *
	 *    @param  e    The Component event
	 */
	public void componentResized(ComponentEvent e) {
 		int ww = getSize().width;

		if (ww > 440) { 

			// Position the host cursor shape canvas so that it 
			// stays on the right side of the toolbar with a 
			// two pixel buffer on the right and no buffer at the
			// top.
			int ccw = cursorCanvas.getSize().width;
			cursorCanvas.setLocation(ww-ccw-2,0);
			cursorCanvas.setVisible(true);

			int clw = commLightsCanvas.getSize().width;
			commLightsCanvas.setLocation(ww-ccw-clw-3,5);
			commLightsCanvas.setVisible(true);

			return;
		}  
		cursorCanvas.setVisible(false);
		commLightsCanvas.setVisible(false);
	}

	/**
	 *    Component shown event handler
	 *
	 *    @param  e    The Component event
	 */
	public void componentShown(ComponentEvent e) {
	}

	/** 
	 * Pop the EzZoom button
	 */
	public void popEzZoomButton() {
		ezZoomButton.setButtonState(ImageButton.UNARMED);
		ezZoomButton.setLatchState(false);
	}

	/** 
	 * Pop the screen scaling button
	 */
	public void popScreenScalingButton() {
		screenScalingButton.setButtonState(ImageButton.UNARMED);
		screenScalingButton.setLatchState(false);
	}

	/** 
	 * Pop the alt key button
	 */
	public void popAltButton() {
		altKeyButton.setButtonState(ImageButton.UNARMED);
		altKeyButton.setLatchState(false);
	}
}
