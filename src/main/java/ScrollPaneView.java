import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.ScrollPane;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/*******************************************************************
 * This scroll pane is the main view: it holds the HostCanvas and
 * takes the display control calls of the toolbar and the events
 * that the dialogs dispatch to it
 *******************************************************************/
class ScrollPaneView extends ScrollPane implements IDisplayControl, ComponentListener, Runnable
{
	private ISequenceControl sequenceControl;
	private JAWMainPanel mainPanel;
	private HostCanvas hostCanvas; // shared with the other view
	private IAppletControl appletControl;
	private boolean endRemote = false; // for the end session thread: true iff the host stops taking calls

	ScrollPaneView(int scrollbarPolicy, ISequenceControl sequenceControl, JAWMainPanel mainPanel, HostCanvas hostCanvas, IAppletControl appletControl)
		{
			super(scrollbarPolicy);
			this.sequenceControl = sequenceControl;
			this.mainPanel = mainPanel;
			this.hostCanvas = hostCanvas;
			this.appletControl = appletControl;

			// the canvas fits itself to the viewport when this pane is resized
			addComponentListener(this);
		}

	// move the shared canvas into this view
	public void addScrollViewPaneChild()
	{
		if (hostCanvas.getParent() != this)
			add(hostCanvas);
		hostCanvas.setScrollPaneParent(this);
	}

	// without scroll bars the X11 peer moves the child to 1 on the other
	// axis each time it scrolls one: lay the child out at the position again
	public void setScrollPosition(int x, int y)
	{
		super.setScrollPosition(x, y);
		if (getScrollbarDisplayPolicy() == SCROLLBARS_NEVER)
			doLayout();
	}

	public JAWMainPanel getMainPanel()
	{
		return mainPanel;
	}

	// the events the dialogs dispatch to the view
	public void processEvent(AWTEvent event)
	{
		switch (event.getID())
		{
			case CustomEvent.ENDSESSION_EVENT: // the host waits for another call
			case CustomEvent.HOST_CANCEL: // the host stops taking calls
				// ending the session may close windows or exit: not on the event thread
				endRemote = (event.getID() == CustomEvent.HOST_CANCEL);
				new Thread(this, "End Session Thread").start();
				break;
			case CustomEvent.REBOOT_HOST:
				sequenceControl.hostRebootHandler();
				break;
			case CustomEvent.SET_FOCUS:
				setViewFocus();
				break;
			default:
				super.processEvent(event);
		}
	}

	public void run()
	{
		sequenceControl.endSessionHandler(endRemote);
	}

	// the display calls of the HostCanvas
	public void setFrameSize(Dimension dim)
	{
		mainPanel.setFrameSize(dim);
	}

	public void clearDisplayPanel()
	{
		appletControl.clearAppletComponents();
	}

	public void showDisplay()
	{
		mainPanel.showDisplay();
	}

	public void closeFrame()
	{
		mainPanel.closeFrame();
	}

	public void centerFrame()
	{
		mainPanel.centerFrame();
	}

/**
 * IDisplayControl methods
 */

	public boolean getTrackingState()
	{
		return hostCanvas.getTrackingState();
	}

	public void setTrackingState(boolean track)
	{
		hostCanvas.setTrackingState(track);
	}

	public void enableScreenScaling(boolean enabled)
	{
		hostCanvas.enableScreenScaling(enabled);
	}

	public void setViewFocus()
	{
		hostCanvas.requestFocus();
	}

	public boolean okToCancelHost()
	{
		return sequenceControl.okToCancelHost();
	}

	public void enableEzScroll(boolean enabled)
	{
		hostCanvas.enableEzScroll(enabled);
	}

	public void enableEzZoom(boolean enabled)
	{
		hostCanvas.enableEzZoom(enabled);
	}

	public void enableToolbar(boolean enable)
	{
		mainPanel.enableToolbar(enable);
	}

	public void enableScrollbars(boolean enabled)
	{
		mainPanel.enableScrollbars(enabled);
	}

	public int getHotKey()
	{
		return hostCanvas.getHotKey();
	}

	public void setHotKey(int nHotKey)
	{
		hostCanvas.setHotKey(nHotKey);
	}

/**
 * ComponentListener methods
 */

	public void componentResized(ComponentEvent e)
	{
		hostCanvas.resized();
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	public void componentShown(ComponentEvent e)
	{
	}

	public void componentHidden(ComponentEvent e)
	{
	}

}
