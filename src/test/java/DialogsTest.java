/*
 * Drives the login, online options and restart dialogs through a Page against a host process from
 * HostRunner. The tests check both sides: the controls that a dialog shows, and the lines that the
 * host logs after a button is pressed. The @After method closes the page and then stops the host;
 * it calls host.stop() without a null check, so every test must start a host. The box helper finds
 * a check box by its label, so the tests can read and set options by the text the user sees.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Label;

import org.junit.After;
import org.junit.Test;

/** The login, online options and restart dialogs, against the stand-in host. */
public class DialogsTest
{
	private HostRunner host;
	private Page page;

	@After
	public void stop() throws Exception
	{
		if (page != null)
			page.close();
		host.stop();
	}

	/**
	 * Matches the label exactly and throws an AssertionError naming the label when no check box
	 * has it, so a renamed option fails loudly.
	 */
	static Checkbox box(OnlineOptionsDialog dialog, String label)
	{
		for (Checkbox box : Page.all(dialog, Checkbox.class))
			if (label.equals(box.getLabel()))
				return box;
		throw new AssertionError("no " + label);
	}

	@Test
	public void aRefusedLoginAsksAgainWithANoteAndCancelEnds() throws Exception
	{
		host = new HostRunner();
		page = new Page();
		page.applet.connect(HostRunner.ADDRESS);
		Page.press(Page.waitForWindow(LicenseDialog.class), "Yes");
		// A wrong password is refused, and the applet opens the login dialog again.
		Page.login("guest", "wrong");
		host.waitFor("login refused");
		Thread.sleep(500);
		SecurityDialog again = Page.waitForWindow(SecurityDialog.class);
		// SecurityDialog adds its refusal note before the "Login Name:" label, so when the note is
		// shown it is the first Label in the dialog.
		assertTrue(Page.all(again, Label.class).get(0).getText().contains("refused"));
		Page.login("guest", "secret");
		host.waitFor("login ok");
		page.close();
		host.waitFor("waiting for the next call");

		// Second part: Cancel in the first login dialog makes the applet close the connection.
		page = new Page();
		page.applet.connect(HostRunner.ADDRESS);
		Page.press(Page.waitForWindow(LicenseDialog.class), "Yes");
		Page.press(Page.waitForWindow(SecurityDialog.class), "Cancel");
		host.waitFor("connection closed by the client");
	}

	@Test
	public void onlineOptionsShowTheStateAndSendWhatChanged() throws Exception
	{
		host = new HostRunner();
		page = new Page();
		HostCanvas canvas = page.connect(host);
		SessionTest.click(page.applet, "Online Options");
		OnlineOptionsDialog dialog = Page.waitForWindow(OnlineOptionsDialog.class);
		// These are the defaults expected for a new session: the keyboard is not locked and mouse
		// tracking is on.
		assertFalse(box(dialog, "Lock host keyboard").getState());
		assertTrue(box(dialog, "Track host mouse").getState());
		box(dialog, "Blank host screen").setState(true);
		box(dialog, "Lock host keyboard").setState(true);
		box(dialog, "Reduce host desktop").setState(true);
		box(dialog, "Track host window").setState(true);
		box(dialog, "Track host mouse").setState(false);
		Page.all(dialog, Choice.class).get(0).select(JAWRem.COLOR_SCALING_16COLOR);
		Page.all(dialog, Choice.class).get(1).select(JAWRem.EZSCROLL_HOTKEY_CTRL);
		Page.press(dialog, "OK");
		// waitFor only looks past lines already matched, while logged searches the whole log, so
		// the other effects may come in any order before or after "desktop reduced".
		host.waitFor("desktop reduced");
		for (String effect : new String[] { "keyboard locked", "screen blanked", "window tracking on", "colour scaling 3" })
			assertNotNull(effect, host.logged(effect));
		// Mouse tracking and the hot key change only on the local canvas; nothing is checked on
		// the host for them.
		assertFalse(canvas.getTrackingState());
		assertEquals(JAWRem.EZSCROLL_HOTKEY_CTRL, canvas.getHotKey());

		SessionTest.click(page.applet, "Online Options");
		dialog = Page.waitForWindow(OnlineOptionsDialog.class);
		// Reopening the dialog must show the options that were just sent, not the defaults.
		for (String label : new String[] { "Lock host keyboard", "Blank host screen", "Reduce host desktop", "Track host window" })
			assertTrue(label, box(dialog, label).getState());
		assertEquals(JAWRem.COLOR_SCALING_16COLOR, Page.all(dialog, Choice.class).get(0).getSelectedIndex());
		Page.press(dialog, "Cancel");
	}

	@Test
	public void blankHostScreenIsGreyedWhereTheHostRefusesIt() throws Exception
	{
		host = new HostRunner("--no-blank");
		page = new Page();
		page.connect(host);
		SessionTest.click(page.applet, "Online Options");
		OnlineOptionsDialog dialog = Page.waitForWindow(OnlineOptionsDialog.class);
		// With --no-blank the host does not allow the screen to be blanked, so the check box must
		// be disabled.
		assertFalse(box(dialog, "Blank host screen").isEnabled());
		Page.press(dialog, "Cancel");
	}

	@Test
	public void noToRestartHostGoesBackToTheView() throws Exception
	{
		host = new HostRunner();
		page = new Page();
		page.connect(host);
		SessionTest.click(page.applet, "Restart Host");
		// No dismisses the dialog with SET_FOCUS rather than REBOOT_HOST, so after 500 ms the host
		// must not have logged "recv B".
		Page.press(Page.waitForWindow(RebootHostDialog.class), "No");
		Thread.sleep(500);
		assertNull(host.logged("recv B"));
	}
}
