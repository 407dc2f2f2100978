/*
 * Main panel laying out the toolbar in North and a scroll view in Center, with the tooltip and
 * toggle button placed by hand through the JAWBorderLayout constraints "1" and "2". Two
 * ScrollPaneViews are built up front, one with scrollbars as needed and one with none, and
 * enableScrollbars swaps which one sits in Center. The toggle button is shown only while the
 * toolbar is hidden, and a release on it brings the toolbar back. The panel also handles the
 * toggle button's mouse events to drive the tooltip, and forwards resize, center and close
 * requests to the owning frame while it still has one.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/*******************************************************************
 * This panel contains the main UI.. toolbar and scrollpane view
 *******************************************************************/
class JAWMainPanel extends Panel implements MouseListener, MouseMotionListener
{
	private ScrollPaneView scrollbarView, plainView; // alternative versions of the main view
	private ScrollPaneView scrollView; // the current main view; one of the previous two views
	private Toolbar toolbar; // the main toolbar
	private ImageButton toggleButton;  // the button to show the toolbar when it is hidden
	private Tooltip tooltip; // the tooltip that pops up
	private JAWMainFrame frame;
	private IAppletControl appletControl;
	private HostCanvas hostCanvas;
	private boolean toolbarShown = false; // true iff the toolbar is showing

	JAWMainPanel(JAWMainFrame frame, ISessionControl sessionControl, IAppletControl appletControl,HostCanvas hostCanvas)
		{
			this.frame = frame;
			this.appletControl = appletControl;
			this.hostCanvas = hostCanvas;

			ISequenceControl remoteIO = sessionControl.getSequenceProcessor();

			scrollbarView = new ScrollPaneView(ScrollPane.SCROLLBARS_AS_NEEDED, remoteIO, this, hostCanvas, this.appletControl);
			plainView = new ScrollPaneView(ScrollPane.SCROLLBARS_NEVER, remoteIO, this, hostCanvas, this.appletControl);
			// scrollView only marks which of the two views is current; enableScrollbars below puts
			// it into Center.
			scrollView = JAWRem.m_fShowScrollbars ? scrollbarView : plainView;
			addScrollViewPaneChild();

			tooltip = new Tooltip();
			// The sequence processor is cast to IHostControl here, so it must implement that
			// interface as well.
			toolbar = new Toolbar((IHostControl) remoteIO, scrollView, scrollView,sessionControl, this.appletControl, tooltip, this);
			// hand the toolbar to the sequence processor
			remoteIO.setToolbar(toolbar);

			setLayout(new JAWBorderLayout());
			// Under constraint "1" the tooltip is kept out of the border layout; showTooltip
			// places it by hand.
			add("1", tooltip);
			tooltip.setVisible(false);

			if(JAWRem.m_fShowToolBar && !JAWRem.m_fFullScreen)
			{
				add("North", toolbar);
				toolbarShown = true;
			}
			toggleButton = new ImageButton(JAWRem.toolbarImage[JAWRem.IMAGE_TOGGLETOOLBAR],false,"Toggle Toolbar");
			Dimension prefSize = toggleButton.getPreferredSize();
			// Components under "2" are not laid out, so the toggle button gets explicit bounds at
			// the top-left corner at its preferred size.
			toggleButton.setBounds(0,0, prefSize.width, prefSize.height);
			toggleButton.setVisible(!toolbarShown);

			add("2", toggleButton);

			toggleButton.addMouseListener(this);
			toggleButton.addMouseMotionListener(this);

			enableScrollbars(JAWRem.m_fShowScrollbars);
		}

	public void userClosingWindow()
	{
		// The end-session dialog is told whether the host may be cancelled and is run by a
		// DialogThread started here.
		EndSessionDialog dialog = new EndSessionDialog(frame, scrollView, scrollView.okToCancelHost());
		DialogThread dialogThread = new DialogThread("End Session Thread", dialog);
		dialogThread.start();
	}

	public void setFrameSize(Dimension dim)
	{
		if(frame != null)
			frame.setFrameSize(dim);
	}

	public void closeFrame()
	{
		// Clearing frame after dispose turns later setFrameSize, centerFrame and closeFrame calls
		// into no-ops.
		if(frame != null)
		{
			frame.dispose();
			frame = null;
		}
	}

	public void showDisplay()
	{
		appletControl.showDisplay();
	}

	public void addScrollViewPaneChild()
	{
		scrollView.addScrollViewPaneChild();
	}

	public void centerFrame()
	{
		if(frame != null)
			frame.centerFrame();
	}

	public ScrollPaneView getScrollPaneView()
	{
		return scrollView;
	}

	public void enableToolbar(boolean fEnable)
	{
		if(fEnable) //show it
		{
			// Both branches keep toolbarShown in step with the toolbar being added, which
			// getPreferredSize reads.
			add("North", toolbar);
			toolbarShown = true;
			toggleButton.setVisible(false);
		}
		else
		{
			remove(toolbar);
			toolbarShown = false;
			toggleButton.setVisible(true);
		}

		appletControl.showDisplay();
		scrollView.setViewFocus();
	}

	public IToolbarControl getToolbar()
	{
		return toolbar;
	}

	public Dimension getPreferredSize()
	{
		// A 640x480 canvas with a 30-pixel toolbar shown yields 644x514.
		Dimension prefSize = new Dimension(hostCanvas.getPreferredSize());
		if(toolbarShown)
			prefSize.height += toolbar.getPreferredSize().height;
		prefSize.width += 4;
		prefSize.height += 4;

		return prefSize;
	}

	public void enableScrollbars(boolean fNewShowScrollbars)
	{
		// The old view's scroll position is carried over and applied only after the panel and the
		// new view are laid out; with no current view it starts at (0,0).
		Point xyScroll = new Point(0,0);
		if (scrollView != null)
		{
			xyScroll = scrollView.getScrollPosition();
			remove(scrollView);
		}
		scrollView = (fNewShowScrollbars ? scrollbarView : plainView);

		addScrollViewPaneChild();
		add("Center", scrollView);
		doLayout();
		scrollView.doLayout();
		scrollView.setScrollPosition(xyScroll);
		addScrollViewPaneChild();
		hostCanvas.repaint();
	}

	public synchronized void mouseReleased(MouseEvent mouseEvent)
	{
		// In the code here the panel is registered only on the toggle button, and this check picks
		// out that button's releases.
		Component component = mouseEvent.getComponent();
		if (component == toggleButton)
			enableToolbar(true);
	}

	public synchronized void mouseClicked(MouseEvent mouseEvent)
	{
		tooltip.setVisible(false); //hide it
		tooltip.stopTooltipTimers();
	}

	public synchronized void mousePressed(MouseEvent mouseEvent)
	{
		tooltip.setVisible(false); //hide
		tooltip.stopTooltipTimers();
	}

	public synchronized void mouseEntered(MouseEvent mouseEvent)
	{
		// The tooltip text comes from the toggle button's label.
		tooltip.setText(toggleButton.getText());
	}

	public synchronized void mouseExited(MouseEvent mouseEvent)
	{
		tooltip.stopTooltipTimers();
	}

	private void showTooltip(Point point, Component component) {
		Point componentAt = component.getLocation();
		// The tooltip goes 23 pixels below the pointer in panel coordinates, then is pulled left
		// or up if it would overflow the panel; a pointer at (5,5) on a button at (0,0) gives
		// (5,28). It is hidden and its show timer restarted on every move or drag.
		point = new Point(componentAt.x + point.x, componentAt.y + point.y + 23);
		Dimension tooltipSize = tooltip.getSize();
		Dimension frameSize = getSize();

		if ((point.x + tooltipSize.width) > frameSize.width)
			point.x = frameSize.width - tooltipSize.width - 15;
		if ((point.y + tooltipSize.height) > frameSize.height)
			point.y = frameSize.height - tooltipSize.height - 1;
		tooltip.setLocation(point);
		tooltip.setVisible(false);
		tooltip.startShowTooltipTimer();
	}

	public void mouseDragged(MouseEvent mouseEvent)
	{
		showTooltip(mouseEvent.getPoint(), mouseEvent.getComponent()); //Show tooltip
	}

	public void mouseMoved(MouseEvent mouseEvent)
	{
		showTooltip(mouseEvent.getPoint(), mouseEvent.getComponent()); //show tooltip
	}

}
