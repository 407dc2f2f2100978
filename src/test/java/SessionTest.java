/*
 * Runs whole sessions between the applet, opened through Page, and a HostRunner host. Each test
 * starts a host in startHost, opens one or more Pages and connects, then acts as the user by
 * sending key and mouse events on the event thread or clicking toolbar buttons. It checks the
 * host's log lines through waitFor and logged, and the canvas's private fields through Page.field.
 * MainWindowTest shares the static mouse and click helpers. restartHost replaces the host when a
 * test needs other host options. stop closes the last page, stops the host and deletes the cache
 * file, so one test's cache cannot serve the next.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Sessions with the stand-in host, the applet joined as a page starts it. */
public class SessionTest
{
	private HostRunner host;
	private Page page;

	@Before
	public void startHost() throws Exception
	{
		host = new HostRunner();
	}

	@After
	public void stop() throws Exception
	{
		if (page != null)
			page.close();
		host.stop();
		new File(JAWSequenceProcessor.CACHE_FILE_NAME).delete();
	}

	private void restartHost(String... options) throws Exception
	{
		// The old host is stopped before the new one is made with the given options.
		host.stop();
		host = new HostRunner(options);
	}

	/** A mouse event on the event thread, where a user's comes. */
	static void mouse(final Component component, final int id, final int x, final int y) throws Exception
	{
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Every event carries BUTTON1_MASK and a click count of 1, whatever its id.
				component.dispatchEvent(new MouseEvent(component, id, 0, InputEvent.BUTTON1_MASK, x, y, 1, false));
			}
		});
	}

	/** Presses and releases a toolbar button as a click does. */
	static void click(Component container, String text) throws Exception
	{
		// The whole tree under the container is searched, and only the first ImageButton with this
		// text is clicked; no match is an AssertionError.
		for (ImageButton button : Page.all((java.awt.Container) container, ImageButton.class))
			if (text.equals(button.getText())) {
				mouse(button, MouseEvent.MOUSE_PRESSED, 2, 2);
				mouse(button, MouseEvent.MOUSE_RELEASED, 2, 2);
				return;
			}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void typedKeysReachTheHostAndItsScreenShowsThem() throws Exception
	{
		page = new Page();
		HostCanvas canvas = page.connect(host);
		// A copy taken before the key, since pixels clones the canvas array.
		byte before[] = Page.pixels(canvas);
		canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
		canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
		// 65 is the AWT key code of VK_A, as the host logs it.
		host.waitFor("recv K pressed code=65");
		host.waitFor("rects");
		Thread.sleep(300);
		// Once the host has sent its redrawn rectangles, the pixels must differ from the snapshot.
		assertFalse(Arrays.equals(before, Page.pixels(canvas)));
	}

	@Test
	public void everyCompressionDrawsTheSameScreen() throws Exception
	{
		byte screens[][] = new byte[3][];
		String names[] = { "NONE", "RPT", "ZIP" }, logged[] = { "none", "repeat", "deflate" };
		// Each compression gets its own page in turn: the host must log the matching name, and the
		// page is closed and the host left waiting before the next one connects.
		for (int i = 0; i < 3; i++) {
			page = new Page("Compression", names[i]);
			HostCanvas canvas = page.connect(host);
			assertNotNull(host.logged("compression=" + logged[i]));
			Thread.sleep(300);
			screens[i] = Page.pixels(canvas);
			page.close();
			host.waitFor("waiting for the next call");
		}
		// Cleared so that stop does not close the last page a second time.
		page = null;
		// the host's second window names the compression: compare the rows above it
		for (int i = 1; i < 3; i++)
			assertArrayEquals(Arrays.copyOf(screens[0], 640 * 200), Arrays.copyOf(screens[i], 640 * 200));
	}

	@Test
	public void aSixteenColourHostIsShownWithTheSixteenColourTable() throws Exception
	{
		restartHost("--colors", "16");
		page = new Page();
		HostCanvas canvas = page.connect(host);
		Thread.sleep(300);
		// Every pixel index must stay below 16, and entry 8 must be 0xC0C0C0, as in the 16-colour
		// table.
		for (byte pixel : Page.pixels(canvas))
			assertTrue((pixel & 0xff) < 16);
		assertEquals(0xc0c0c0, ((java.awt.image.IndexColorModel) Page.field(canvas, "colorModel")).getRGB(8) & 0xffffff);
	}

	@Test
	public void aClickActivatesTheHostWindowUnderIt() throws Exception
	{
		page = new Page();
		HostCanvas canvas = page.connect(host);
		mouse(canvas, MouseEvent.MOUSE_ENTERED, 400, 350);
		mouse(canvas, MouseEvent.MOUSE_MOVED, 400, 350); // the one after the host's pointer move is skipped
		mouse(canvas, MouseEvent.MOUSE_PRESSED, 400, 350);
		mouse(canvas, MouseEvent.MOUSE_RELEASED, 400, 350);
		// The host must log the press at 400,350 with button 1, then activate the window under it,
		// then the release.
		host.waitFor("recv M press buttons=1 x=400 y=350");
		host.waitFor("window 'Host info' activated");
		host.waitFor("recv M release");
		// Alt held adds no button; the middle one is the middle one
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				int alt = InputEvent.ALT_DOWN_MASK;
				// The Alt modifier must not change the button, so the host still logs buttons=1
				// for this press and its release.
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, alt | InputEvent.BUTTON1_DOWN_MASK, 100, 100, 1, false, MouseEvent.BUTTON1));
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, alt, 100, 100, 1, false, MouseEvent.BUTTON1));
				// BUTTON2_DOWN_MASK must reach the host as buttons=2.
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON2_DOWN_MASK, 100, 100, 1, false, MouseEvent.BUTTON2));
			}
		});
		host.waitFor("recv M press buttons=1 x=100 y=100");
		host.waitFor("recv M release buttons=1 x=100 y=100");
		host.waitFor("recv M press buttons=2 x=100 y=100");
	}

	@Test
	public void theHostPointerMovesAndItsShapeShows() throws Exception
	{
		page = new Page();
		HostCanvas canvas = page.connect(host);
		host.console("mouse 100 120");
		host.waitFor("host pointer moved to 100,120");
		// Polls hostMouse up to 50 times at 100 ms, because the canvas may update after the host
		// has logged the move.
		for (int i = 0; i < 50 && !new Point(100, 120).equals(Page.field(canvas, "hostMouse")); i++)
			Thread.sleep(100);
		assertEquals(new Point(100, 120), Page.field(canvas, "hostMouse"));
		// The host's pointer shape must reach both the canvas and the CursorCanvas as a cursor
		// image.
		assertNotNull(Page.field(canvas, "cursorImage"));
		assertNotNull(Page.field(Page.find(page.applet, CursorCanvas.class), "cursorImage"));
	}

	@Test
	public void theViewFollowsTheActiveHostWindow() throws Exception
	{
		page = new Page("TrackHostWindow", "YES");
		HostCanvas canvas = page.connect(host);
		assertNotNull(host.logged("window tracking on"));
		// Each check pairs the rectangle from the host's next "sent window new" line with the
		// canvas's borderRect.
		assertEquals(sentWindow(), Page.field(canvas, "borderRect"));
		onlineOption("Track host window", false);
		host.waitFor("window tracking off");
		Thread.sleep(300);
		// With tracking off, borderRect goes back to null.
		assertNull(Page.field(canvas, "borderRect"));
		onlineOption("Track host window", true);
		assertEquals(sentWindow(), Page.field(canvas, "borderRect"));
		// Reducing the host desktop makes the host send a new window rectangle, which borderRect
		// must follow.
		onlineOption("Reduce host desktop", true);
		host.waitFor("desktop reduced");
		assertEquals(sentWindow(), Page.field(canvas, "borderRect"));
	}

	/** The rectangle of the host's next "new window", once the client has drawn it. */
	private Rectangle sentWindow() throws Exception
	{
		String line = host.waitFor("sent window new");
		Thread.sleep(300);
		// The text after "new " is split on any comma, space or letter x, so the first four pieces
		// must be x, y, width and height in that order.
		String numbers[] = line.substring(line.indexOf("new ") + 4).split("[, x]");
		return new Rectangle(Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1]),
			Integer.parseInt(numbers[2]), Integer.parseInt(numbers[3]));
	}

	private void onlineOption(String label, boolean state) throws Exception
	{
		click(page.applet, "Online Options");
		OnlineOptionsDialog dialog = Page.waitForWindow(OnlineOptionsDialog.class);
		// The named checkbox is set, and OK applies it.
		DialogsTest.box(dialog, label).setState(state);
		Page.press(dialog, "OK");
	}

	@Test
	public void everySpecialKeyReachesTheHost() throws Exception
	{
		page = new Page();
		page.connect(host);
		click(page.applet, "Toggle Keys");
		String keys[] = { "Alt key", "Insert key", "Print Screen key", "Scroll Lock key", "Pause key", "CapsLock key", "NumLock key" };
		// codes[i] is the AWT virtual key code for keys[i], for example 155 for VK_INSERT and 144
		// for VK_NUM_LOCK.
		int codes[] = { 18, 155, 154, 145, 19, 20, 144 };
		for (int i = 0; i < keys.length; i++) {
			// Each special-key button must reach the host as a press with its code before the next
			// one is clicked.
			click(page.applet, keys[i]);
			host.waitFor("recv K pressed code=" + codes[i]);
		}
		Thread.sleep(300);
		// each is released, the latched Alt with the Insert key
		for (int code : codes)
			assertNotNull(host.logged("recv K released code=" + code));
	}

	@Test
	public void ctrlAltDelGoesToTheHostWhereItTakesIt() throws Exception
	{
		page = new Page();
		page.connect(host);
		click(page.applet, "Send Ctrl-Alt-Del");
		host.waitFor("recv D Ctrl-Alt-Del");
		page.close();

		restartHost("--no-cad");
		page = new Page();
		page.connect(host);
		// With --no-cad the host sends ESC E after login, and the client then disables its Send
		// Ctrl-Alt-Del button.
		assertNotNull(host.logged("sent ESC E"));
		Thread.sleep(300);
		for (ImageButton button : Page.all(page.applet, ImageButton.class))
			if ("Send Ctrl-Alt-Del".equals(button.getText()))
				assertFalse(button.isEnabled());
	}

	@Test
	public void restartHostAsksThenRestartsTheHost() throws Exception
	{
		page = new Page();
		page.connect(host);
		click(page.applet, "Restart Host");
		Page.press(Page.waitForWindow(RebootHostDialog.class), "Yes");
		host.waitFor("recv B restart");
		// After the restart is accepted the connection drops, and the client shows Connection
		// Lost.
		Page.message("Connection Lost");
	}

	@Test
	public void refreshFetchesTheScreenAgain() throws Exception
	{
		page = new Page();
		page.connect(host);
		// refresh makes the client ask for the screen again, and the host answers with the whole
		// screen.
		page.applet.refresh();
		host.waitFor("recv F refresh");
		host.waitFor("whole screen");
	}

	@Test
	public void theClipboardGoesBothWays() throws Exception
	{
		page = new Page();
		page.connect(host);
		// The local clipboard is set first; OK, with the dialog's checkbox left as it is, sends
		// that text to the host.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("to the host"), null);
		click(page.applet, "Transfer Clipboard");
		Page.press(Page.waitForWindow(ClipboardDialog.class), "OK");
		host.waitFor("recv P clipboard: to the host");

		host.console("clip from the host");
		host.waitFor("host clipboard set");
		click(page.applet, "Transfer Clipboard");
		ClipboardDialog dialog = Page.waitForWindow(ClipboardDialog.class);
		// Ticking the checkbox reverses the direction, so the host's clipboard is fetched into the
		// local one.
		Page.find(dialog, java.awt.Checkbox.class).setState(true);
		Page.press(dialog, "OK");
		host.waitFor("sent clipboard");
		Thread.sleep(500);
		assertEquals("from the host", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Test
	public void aHostFileTransferIsRefusedWithAMessage() throws Exception
	{
		page = new Page();
		page.connect(host);
		host.console("ft");
		Page.message("File Transfer not supported!");
	}

	@Test
	public void endSessionLetsTheHostWaitOrStop() throws Exception
	{
		page = new Page();
		page.connect(host);
		click(page.applet, "End Session");
		// Yes with the checkbox as it stands leaves the host waiting for the next call.
		Page.press(Page.waitForWindow(EndSessionDialog.class), "Yes");
		host.waitFor("recv E end session");
		host.waitFor("waiting for the next call");

		page = new Page();
		page.connect(host);
		click(page.applet, "End Session");
		EndSessionDialog dialog = Page.waitForWindow(EndSessionDialog.class);
		// Unticking the box before Yes makes the host stop as well.
		Page.find(dialog, java.awt.Checkbox.class).setState(false);
		Page.press(dialog, "Yes");
		host.waitFor("stand-in host stops");
		Thread.sleep(500);
		assertFalse(host.isAlive());
	}

	@Test
	public void theHostGoingAwayGivesConnectionLost() throws Exception
	{
		page = new Page();
		page.connect(host);
		// Stopping the host under a live session must bring up Connection Lost.
		host.stop();
		Page.message("Connection Lost");
	}

	@Test
	public void aSecondClientFindsTheHostBusy() throws Exception
	{
		page = new Page();
		page.connect(host);
		// A second page while the first is connected must be told the host is busy, and it is
		// closed even if that check fails.
		Page second = new Page();
		try {
			second.applet.connect(HostRunner.ADDRESS);
			Page.press(Page.waitForWindow(LicenseDialog.class), "Yes");
			Page.message("Host is busy!");
		} finally {
			second.close();
		}
	}

	@Test
	public void aHostOlderThanVersionEightGetsItsMessage() throws Exception
	{
		// A host reporting version 7 is refused with the message that version 8.0 or higher is
		// required.
		restartHost("--version", "7");
		page = new Page();
		page.applet.connect(HostRunner.ADDRESS);
		Page.press(Page.waitForWindow(LicenseDialog.class), "Yes");
		Page.message("Ver 8.0 or higher is required!");
	}

	@Test
	public void theCacheFileServesASecondSession() throws Exception
	{
		// CacheFileSize=2 turns the cache file on, as the host's "cachefile=on" log line shows.
		page = new Page("CacheFileSize", "2");
		HostCanvas canvas = page.connect(host);
		assertNotNull(host.logged("cachefile=on"));
		Thread.sleep(300);
		byte first[] = Page.pixels(canvas);
		page.close();
		host.waitFor("waiting for the next call");

		page = new Page("CacheFileSize", "2");
		canvas = page.connect(host);
		// The second session gets no rectangles and 150 cache recalls, so its screen comes
		// entirely from the file and must match the first.
		assertNotNull(host.logged("sent 0 rects (deflate), 150 cache recalls"));
		Thread.sleep(300);
		assertArrayEquals(first, Page.pixels(canvas));
	}
}
