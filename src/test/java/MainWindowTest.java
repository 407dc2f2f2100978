/*
 * Drives the applet's main panel against a HostRunner host with a 1600x1280 screen, larger than
 * the 800x640 page frame, so the scroll view, scaling, zoom and scroll controls have something to
 * act on. Each test gets a fresh host from startHost, then calls connect to open a Page and log
 * in. It then works toolbar buttons through SessionTest.click and sends mouse events, and checks
 * state by reading private fields with Page.field. The page, canvas and panel fields are set only
 * by connect, so a test must call it before using them. stop closes the page if one was opened and
 * stops the host in every case.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The main window and the toolbar's view controls, with a host screen larger than the display. */
public class MainWindowTest
{
	private HostRunner host;
	private Page page;
	private HostCanvas canvas;
	private JAWMainPanel panel;

	@Before
	public void startHost() throws Exception
	{
		// The --size option gives the host a 1600x1280 screen; tests compare the canvas's
		// preferred width against 1600 to tell full size from scaled.
		host = new HostRunner("--size", "1600x1280");
	}

	@After
	public void stop() throws Exception
	{
		if (page != null)
			page.close();
		host.stop();
	}

	private void connect(String... parameters) throws Exception
	{
		page = new Page(parameters);
		canvas = page.connect(host);
		// Half a second lets the panel settle after the first drawn screen before its fields are
		// read.
		Thread.sleep(500);
		// Read by reflection from the applet's mainPanel field; the cast fails if that field holds
		// another type.
		panel = (JAWMainPanel) Page.field(page.applet, "mainPanel");
	}

	private ScrollPaneView view() throws Exception
	{
		return (ScrollPaneView) Page.field(panel, "scrollView");
	}

	/**
	 * Sends enter, move, press, drag and release in order, each on the event thread; the pointer
	 * moves by (toX-fromX, toY-fromY) between press and release.
	 */
	private void drag(int fromX, int fromY, int toX, int toY) throws Exception
	{
		SessionTest.mouse(canvas, MouseEvent.MOUSE_ENTERED, fromX, fromY);
		SessionTest.mouse(canvas, MouseEvent.MOUSE_MOVED, fromX, fromY); // skipped after the host's pointer move
		SessionTest.mouse(canvas, MouseEvent.MOUSE_PRESSED, fromX, fromY);
		SessionTest.mouse(canvas, MouseEvent.MOUSE_DRAGGED, toX, toY);
		SessionTest.mouse(canvas, MouseEvent.MOUSE_RELEASED, toX, toY);
	}


	@Test
	public void theHostScreenShowsInTheMainWindowTitledWithTheHost() throws Exception
	{
		// StartDetached=YES puts the panel in its own JAWMainFrame rather than the page, so
		// waitForWindow can find that frame.
		connect("StartDetached", "YES");
		JAWMainFrame frame = Page.waitForWindow(JAWMainFrame.class);
		// The title must begin with the host address in upper case followed by " - "; the title
		// itself is the failure message.
		assertTrue(frame.getTitle(), frame.getTitle().startsWith(HostRunner.ADDRESS.toUpperCase() + " - "));
		assertTrue(frame.isAncestorOf(canvas));
		assertEquals(1600, canvas.getPreferredSize().width);
	}

	@Test
	public void theToolbarHidesAndComesBackWithTheSmallButton() throws Exception
	{
		connect();
		Component toolbar = (Component) panel.getToolbar();
		// Hiding the toolbar removes it from its parent, so getParent becomes null, and the small
		// toggleButton is shown in its place.
		SessionTest.click(toolbar, "Toggle Toolbar");
		assertNull(toolbar.getParent());
		Component toggle = (Component) Page.field(panel, "toggleButton");
		assertTrue(toggle.isVisible());
		// A lone MOUSE_RELEASED on the toggle button is enough to put the toolbar back into the
		// panel and hide the button again.
		SessionTest.mouse(toggle, MouseEvent.MOUSE_RELEASED, 2, 2);
		assertSame(panel, toolbar.getParent());
		assertFalse(toggle.isVisible());
	}

	@Test
	public void scrollBarsGoOffAndOn() throws Exception
	{
		connect();
		// Scrollbars start as needed; each Toggle Scrollbars click flips between
		// SCROLLBARS_AS_NEEDED and SCROLLBARS_NEVER.
		assertEquals(ScrollPane.SCROLLBARS_AS_NEEDED, view().getScrollbarDisplayPolicy());
		SessionTest.click(page.applet, "Toggle Scrollbars");
		assertEquals(ScrollPane.SCROLLBARS_NEVER, view().getScrollbarDisplayPolicy());
		// view() is read afresh after each toggle, and whichever ScrollPaneView the panel then
		// holds must still be the canvas's parent.
		assertSame(view(), canvas.getParent());
		SessionTest.click(page.applet, "Toggle Scrollbars");
		assertEquals(ScrollPane.SCROLLBARS_AS_NEEDED, view().getScrollbarDisplayPolicy());
		assertSame(view(), canvas.getParent());
	}

	@Test
	public void screenScalingFitsTheHostScreenIntoTheView() throws Exception
	{
		connect();
		SessionTest.click(page.applet, "Screen Scaling");
		// With scaling on, the canvas's preferred width is at most the view's width; a second
		// click restores the host's full 1600.
		assertTrue(canvas.getPreferredSize().width <= view().getSize().width);
		SessionTest.click(page.applet, "Screen Scaling");
		assertEquals(1600, canvas.getPreferredSize().width);
	}

	@Test
	public void ezZoomShowsTheWholeScreenAndZoomsWhereTheFrameIsReleased() throws Exception
	{
		connect();
		// ezZOOM sets ezZoomEnabled and shrinks the canvas below 1600 wide. The drag from 300,300
		// to 400,350 then turns zoom off, restores full size and scrolls the view away from the
		// origin.
		SessionTest.click(page.applet, "ezZOOM");
		assertEquals(Boolean.TRUE, Page.field(canvas, "ezZoomEnabled"));
		assertTrue(canvas.getPreferredSize().width < 1600);
		drag(300, 300, 400, 350);
		assertEquals(Boolean.FALSE, Page.field(canvas, "ezZoomEnabled"));
		assertEquals(1600, canvas.getPreferredSize().width);
		assertNotEquals(new Point(0, 0), view().getScrollPosition());
	}

	@Test
	public void ezScrollAndItsHotKeyDragTheView() throws Exception
	{
		// EZScrollHotKey=Ctrl makes mouse drags scroll the view while Ctrl is held.
		connect("EZScrollHotKey", "Ctrl");
		canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		// The pointer moves by -100,-70, and the view scrolls by +100,+70, the opposite way.
		drag(400, 400, 300, 330);
		canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		assertEquals(new Point(100, 70), view().getScrollPosition());
		// logged returning null shows that no drag was passed to the host as a mouse drag.
		assertNull(host.logged("recv M drag"));

		// ezSCROLL keeps scrolling on without the key; the drag of -50,-20 adds 50,20 to the
		// earlier 100,70, giving 150,90.
		SessionTest.click(page.applet, "ezSCROLL");
		drag(400, 400, 350, 380);
		assertEquals(new Point(150, 90), view().getScrollPosition());
		assertNull(host.logged("recv M drag"));
	}

	@Test
	public void fullScreenAndBack() throws Exception
	{
		connect("StartDetached", "YES");
		// Full Screen moves the panel from the JAWMainFrame into a FullScreenWindow.
		SessionTest.click(panel, "Full Screen");
		FullScreenWindow window = Page.waitForWindow(FullScreenWindow.class);
		assertTrue(window.isAncestorOf(panel));
		// full screen hides the toolbar: the small button brings it back
		SessionTest.mouse((Component) Page.field(panel, "toggleButton"), MouseEvent.MOUSE_RELEASED, 2, 2);
		SessionTest.click(panel, "Full Screen");
		// The 300 ms pause gives the full-screen window time to close before showing is checked
		// once.
		Thread.sleep(300);
		assertFalse(Page.showing(FullScreenWindow.class));
		assertTrue(Page.waitForWindow(JAWMainFrame.class).isAncestorOf(panel));
	}

	@Test
	public void theViewDetachesIntoItsOwnWindowAndAttachesAgain() throws Exception
	{
		// EnableDetach=YES gives the toolbar a Detach button; one click moves the panel from the
		// page's applet to a JAWMainFrame, and a second click puts it back.
		connect("EnableDetach", "YES");
		assertTrue(page.applet.isAncestorOf(panel));
		SessionTest.click(panel, "Detach");
		assertTrue(Page.waitForWindow(JAWMainFrame.class).isAncestorOf(panel));
		SessionTest.click(panel, "Detach");
		assertTrue(page.applet.isAncestorOf(panel));
	}

	@Test
	public void aTooltipNamesTheButtonUnderThePointer() throws Exception
	{
		connect();
		for (ImageButton button : Page.all(panel, ImageButton.class))
			if ("Online Options".equals(button.getText())) {
				// Entering and moving over the Online Options button is what starts the tooltip.
				SessionTest.mouse(button, MouseEvent.MOUSE_ENTERED, 3, 3);
				SessionTest.mouse(button, MouseEvent.MOUSE_MOVED, 4, 4);
			}
		Tooltip tooltip = Page.find(panel, Tooltip.class);
		// The tooltip is looked up before the wait and given 1.5 seconds to become visible.
		Thread.sleep(1500);
		assertTrue(tooltip.isVisible());
		assertEquals("Online Options", Page.field(tooltip, "text"));
	}

	@Test
	public void closingTheWindowAsksToEndTheSession() throws Exception
	{
		connect("StartDetached", "YES");
		JAWMainFrame frame = Page.waitForWindow(JAWMainFrame.class);
		// A WINDOW_CLOSING event acts as the user closing the frame, and it must bring up the
		// EndSessionDialog.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		Page.press(Page.waitForWindow(EndSessionDialog.class), "Yes");
		host.waitFor("recv E end session");
		host.waitFor("waiting for the next call");
		// After the host logs the end and goes back to waiting, no MessageBox may be showing and
		// the frame must be gone.
		Thread.sleep(500);
		assertFalse(Page.showing(MessageBox.class));
		assertFalse(frame.isShowing());
	}

	@Test
	public void theStartParametersTakeEffect() throws Exception
	{
		// ShowToolBar=NO leaves the toolbar without a parent, ShowScrollBars=NO sets
		// SCROLLBARS_NEVER, and StartEZZoom=YES turns zoom on from the start.
		connect("ShowToolBar", "NO", "ShowScrollBars", "NO", "StartEZZoom", "YES");
		assertNull(((Component) panel.getToolbar()).getParent());
		assertEquals(ScrollPane.SCROLLBARS_NEVER, view().getScrollbarDisplayPolicy());
		assertEquals(Boolean.TRUE, Page.field(canvas, "ezZoomEnabled"));
		// The first page is closed and the host allowed to wait again before reconnecting, because
		// the host turns a second client away as busy; connect then replaces page, and stop closes
		// the new one.
		page.close();
		host.waitFor("waiting for the next call");

		connect("StartFullScreen", "YES");
		assertTrue(Page.waitForWindow(FullScreenWindow.class).isAncestorOf(panel));
	}
}
