/*
 * Tests of the applet's page parameters, each built on a Page and, where a host is needed, on a
 * host process from HostRunner. Each checks what the applet shows or what the host logs: the
 * licence prompt, the help button, the old ports, an unreachable host and a page that stops and
 * starts again. The @After method closes the page before stopping the host, then clears JAWRem's
 * static hostName so a Host parameter from one test does not carry into the next test in the same
 * JVM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

/** The applet's own parameters, as a page hands them over. */
public class AppletTest
{
	private HostRunner host;
	private Page page;

	@After
	public void stop() throws Exception
	{
		if (page != null)
			page.close();
		if (host != null)
			host.stop();
		// the Host parameter stays in a static of JAWRem
		Field hostName = JAWRem.class.getDeclaredField("hostName");
		hostName.setAccessible(true);
		hostName.set(null, null);
	}


	@Test
	public void withoutConnectOnStartupTheAppletWaitsShowingItsLogo() throws Exception
	{
		page = new Page();
		// The pause gives the applet time to open a licence dialog if it were going to; without
		// ConnectOnStartup none should appear and the applet holds no components.
		Thread.sleep(1000);
		assertFalse(Page.showing(LicenseDialog.class));
		assertEquals(0, page.applet.getComponentCount());
		assertNotNull(JAWRem.toolbarImage[JAWRem.IMAGE_PCA]);
	}

	@Test
	public void theLicenceComesFirstAndItsKeysAnswerIt() throws Exception
	{
		host = new HostRunner();
		page = new Page("ConnectOnStartup", "YES", "Host", HostRunner.ADDRESS);
		LicenseDialog licence = Page.waitForWindow(LicenseDialog.class);
		// A typed 'n' declines the licence, so a second later the host must still have logged no
		// "call from".
		licence.dispatchEvent(new KeyEvent(licence, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'n'));
		Thread.sleep(1000);
		assertNull(host.logged("call from"));

		page.close();
		page = new Page("ConnectOnStartup", "YES", "Host", HostRunner.ADDRESS);
		licence = Page.waitForWindow(LicenseDialog.class);
		// A typed 'Y' on a fresh page accepts instead, so the host asks for a login and the login
		// dialog opens; Cancel closes it.
		licence.dispatchEvent(new KeyEvent(licence, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'Y'));
		host.waitFor("sent login request");
		Page.press(Page.waitForWindow(SecurityDialog.class), "Cancel");
	}

	@Test
	public void theHelpButtonOpensTheHelpURLAndIsGreyedWithoutOne() throws Exception
	{
		host = new HostRunner();
		page = new Page("HelpURL", "README.md");
		page.connect(host);
		SessionTest.click(page.applet, "Help");
		assertEquals(new URL("http://localhost/jawrem/README.md"), page.shownDocument);
		page.close();
		// Waiting for this line makes sure the host is free for the second page's call.
		host.waitFor("waiting for the next call");

		page = new Page();
		page.connect(host);
		for (ImageButton button : Page.all(page.applet, ImageButton.class))
			if ("Help".equals(button.getText()))
				assertFalse(button.isEnabled());
	}

	@Test
	public void oldPortsReachAHostOnTheOldPorts() throws Exception
	{
		host = new HostRunner("--old-ports");
		page = new Page("Ports", "Old");
		page.connect(host);
		assertNotNull(host.logged("port 22"));
	}

	@Test
	public void noHostGivesUnableToConnect() throws Exception
	{
		page = new Page();
		page.applet.connect("127.0.0.21");
		Page.press(Page.waitForWindow(LicenseDialog.class), "Yes");
		// the wait dialog's close box closes it as Cancel does; the status check runs out all the same
		WaitForHostDialog waiting = Page.waitForWindow(WaitForHostDialog.class);
		// Posting WINDOW_CLOSING on the system event queue acts like the close box, delivered on
		// the event thread.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(waiting, WindowEvent.WINDOW_CLOSING));
		Thread.sleep(500);
		assertFalse(waiting.isShowing());
		Page.message("Unable To Connect");
		// and the thread that asked for the status does not stay waiting for an answer
		for (int i = 0; i < 30 && threadNamed("HostStatusThread"); i++)
			Thread.sleep(100);
		assertFalse(threadNamed("HostStatusThread"));
	}

	private static boolean threadNamed(String name)
	{
		// Searches every live thread by name, using the key set of getAllStackTraces.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (name.equals(thread.getName()))
				return true;
		return false;
	}

	@Test
	public void theSessionEndsWhenThePageStopsAndStartsAgain() throws Exception
	{
		host = new HostRunner();
		page = new Page("ConnectOnStartup", "YES", "Host", HostRunner.ADDRESS);
		Page.press(Page.waitForWindow(LicenseDialog.class), "Yes");
		Page.login("guest", "secret");
		host.waitFor("rects");
		// Stopping and starting the applet ends the session, so the host sees the client close and
		// the licence and login are asked for again.
		page.applet.stop();
		page.applet.start();
		host.waitFor("connection closed by the client");
		Page.press(Page.waitForWindow(LicenseDialog.class), "Yes");
		Page.login("guest", "secret");
		host.waitFor("login ok");
	}
}
