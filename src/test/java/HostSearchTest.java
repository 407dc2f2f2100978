/*
 * Tests the host search that opens when the applet is told to connect with no host: the search
 * helper accepts the licence and returns the HostSearchDialog. The listed helper polls the
 * dialog's list until a line with the given status letter and host name appears. The @After method
 * closes both pages and stops both hosts, skipping any that a test left null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.awt.List;
import java.awt.TextField;

import org.junit.After;
import org.junit.Test;

/** The host search of a start without a host: the applet with SearchSubnet 127.0.0. */
public class HostSearchTest
{
	private HostRunner host, other;
	private Page page, busy;

	@After
	public void stop() throws Exception
	{
		for (Page p : new Page[] { page, busy })
			if (p != null)
				p.close();
		for (HostRunner h : new HostRunner[] { host, other })
			if (h != null)
				h.stop();
	}

	private HostSearchDialog search(String... parameters) throws Exception
	{
		page = new Page(parameters);
		// Connecting with null gives no host, which leads to the search dialog once the licence is
		// accepted.
		page.applet.connect(null);
		Page.press(Page.waitForWindow(LicenseDialog.class), "Yes");
		return Page.waitForWindow(HostSearchDialog.class);
	}

	// waits for the host's line in the list with this status letter
	private static void listed(HostSearchDialog dialog, String status, String name) throws Exception
	{
		List list = Page.find(dialog, List.class);
		// Polls for up to 15 s (150 checks 100 ms apart); a match needs the line to start with the
		// status letter and also contain the name.
		for (int i = 0; i < 150; i++) {
			for (String item : list.getItems())
				if (item.startsWith(status) && item.contains(name))
					return;
			Thread.sleep(100);
		}
		fail("no '" + status + "' line for " + name + " in " + java.util.Arrays.asList(list.getItems()));
	}

	@Test
	public void theHostsThatAnswerAreListedAndATypedNameConnects() throws Exception
	{
		host = new HostRunner("--name", "SEARCHED-HOST");
		HostSearchDialog dialog = search();
		listed(dialog, "A", "SEARCHED-HOST");
		// The name is typed in lower case, yet the host must log the call, so the typed name need
		// not match the listed name's case.
		Page.find(dialog, TextField.class).setText("searched-host");
		Page.press(dialog, "Connect");
		host.waitFor("call from");
		Page.press(Page.waitForWindow(SecurityDialog.class), "Cancel");
		host.waitFor("connection closed by the client");
	}

	@Test
	public void theStatusIsRefreshedAtTheUpdateInterval() throws Exception
	{
		host = new HostRunner("--name", "SEARCHED-HOST");
		HostSearchDialog dialog = search("HostSearchUpdateInterval", "1");
		listed(dialog, "A", "SEARCHED-HOST");
		// While this second page holds a session with the host, its line must change from A to B
		// at the next refresh, which the interval of 1 makes frequent.
		busy = new Page();
		busy.connect(host);
		listed(dialog, "B", "SEARCHED-HOST");
	}

	@Test
	public void aTypedSubnetPatternIsSearchedToo() throws Exception
	{
		other = new HostRunner("--bind", "127.0.1.5", "--name", "OTHER-HOST");
		HostSearchDialog dialog = search();
		TextField name = Page.find(dialog, TextField.class);
		name.setText("127.0.1.255");
		Page.press(dialog, "Connect");
		assertEquals("", name.getText());
		listed(dialog, "A", "OTHER-HOST");
	}

	@Test
	public void cancelEndsTheSearch() throws Exception
	{
		HostSearchDialog dialog = search();
		Page.press(dialog, "Cancel");
		Thread.sleep(300);
		assertEquals(false, dialog.isShowing());
		// Cancel hides the dialog and leaves it with no host chosen.
		assertNull(dialog.getHost());
	}
}
