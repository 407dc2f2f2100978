/*
 * Acts as the web page for JAWRem: it is both the AppletStub and the AppletContext, so the applet
 * reads its parameters from the Properties here, and any showDocument call is recorded in
 * shownDocument. The constructor sets defaults, lays the caller's pairs over them, puts the applet
 * in an 800x640 frame and runs init and start. connect then works the licence and login dialogs
 * and waits for the canvas. The static helpers poll Window.getWindows for dialogs, walk component
 * trees, press buttons on the event thread and read private fields by reflection. The other test
 * classes reuse them.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

/**
 * A web page's part for the tests: it hands JAWRem its parameters and context as an applet host
 * does, and works the dialogs as a user does.
 */
class Page implements AppletStub, AppletContext
{
	final Properties parameters = new Properties();
	final JAWRem applet = new JAWRem();
	final Frame frame = new Frame("page");
	/**
	 * The last URL given to either showDocument; it stays null until the applet calls one.
	 */
	URL shownDocument;

	/** Starts the applet with ConnectOnStartup=NO, SearchSubnet=127.0.0. and the given name/value pairs. */
	Page(String... nameValues)
	{
		// ConnectOnStartup=NO keeps init from connecting, so each test decides when to call
		// connect.
		parameters.setProperty("ConnectOnStartup", "NO");
		parameters.setProperty("SearchSubnet", "127.0.0.");
		parameters.setProperty("InterPacketDelay", "1");
		// Pairs are read two at a time, and a later setProperty replaces an earlier one, so a
		// caller's pair overrides a default of the same name.
		for (int i = 0; i < nameValues.length; i += 2)
			parameters.setProperty(nameValues[i], nameValues[i + 1]);
		// The stub is set before init so that getParameter answers from these properties while
		// init runs.
		applet.setStub(this);
		frame.add(applet);
		frame.setSize(800, 640);
		frame.setVisible(true);
		applet.init();
		applet.start();
	}

	/** Connects to the stand-in host, accepts the licence and logs in; returns the canvas once drawn. */
	HostCanvas connect(HostRunner host) throws Exception
	{
		applet.connect(HostRunner.ADDRESS);
		// The licence must be accepted before the SecurityDialog for the login appears.
		press(waitForWindow(LicenseDialog.class), "Yes");
		login("guest", "secret");
		// The host's "rects" log line marks the first screen as sent.
		host.waitFor("rects");
		HostCanvas canvas = find(applet, HostCanvas.class);
		// If the canvas is not yet in the component tree, the m_HostCanvas field is polled up to
		// 50 times at 100 ms, about 5 seconds.
		for (int i = 0; canvas == null && i < 50; i++) {
			Thread.sleep(100);
			canvas = (HostCanvas) field(applet, "m_HostCanvas");
		}
		assertNotNull(canvas);
		return canvas;
	}

	void close()
	{
		applet.disconnect();
		frame.dispose();
	}

	static void login(String name, String password) throws Exception
	{
		SecurityDialog dialog = waitForWindow(SecurityDialog.class);
		// The first TextField in depth-first order takes the name and the second the password;
		// with fewer than two, next throws NoSuchElementException.
		Iterator<TextField> fields = all(dialog, TextField.class).iterator();
		fields.next().setText(name);
		fields.next().setText(password);
		press(dialog, "OK");
	}

	static <T extends Window> T waitForWindow(Class<T> type) throws InterruptedException
	{
		// 150 polls at 100 ms give a window about 15 seconds to show; only a showing window of the
		// type counts.
		for (int i = 0; i < 150; i++) {
			for (Window window : Window.getWindows())
				if (type.isInstance(window) && window.isShowing())
					return type.cast(window);
			Thread.sleep(100);
		}
		fail("no " + type.getName() + " showed");
		// Not reached, because fail throws; the return only satisfies the compiler.
		return null;
	}

	/**
	 * Checks once without waiting, so callers sleep first when a window is closing.
	 */
	static boolean showing(Class<?> type)
	{
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing())
				return true;
		return false;
	}

	/** Waits for a message box with this text, and closes it. */
	static void message(String text) throws InterruptedException
	{
		// Only a showing MessageBox with a Label containing the text gets its OK pressed; other
		// message boxes are left open.
		for (int i = 0; i < 150; i++) {
			for (Window window : Window.getWindows())
				if (window instanceof MessageBox && window.isShowing())
					for (Label label : all((MessageBox) window, Label.class))
						if (label.getText().contains(text)) {
							press((MessageBox) window, "OK");
							return;
						}
			Thread.sleep(100);
		}
		fail("no message '" + text + "'");
	}

	/** Presses a dialog button on the event thread, where a user's click comes. */
	static void press(Container container, final String label)
	{
		for (final Button button : all(container, Button.class))
			if (label.equals(button.getLabel())) {
				try {
					// invokeAndWait runs the ActionEvent on the event thread and returns after the
					// listeners have run, so the caller sees their effects; any failure becomes an
					// AssertionError.
					EventQueue.invokeAndWait(new Runnable() {
						public void run() {
							button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
						}
					});
				} catch (Exception e) {
					throw new AssertionError(e);
				}
				return;
			}
		fail("no button " + label);
	}

	static <T extends Component> T find(Container container, Class<T> type)
	{
		java.util.List<T> found = all(container, type);
		// Returns the first match in all's depth-first order, or null when there is none.
		return found.isEmpty() ? null : found.get(0);
	}

	static <T extends Component> java.util.List<T> all(Container container, Class<T> type)
	{
		java.util.List<T> found = new java.util.ArrayList<T>();
		// Each component is tested before its children, so results come out in depth-first,
		// parent-first order.
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(all((Container) component, type));
		}
		return found;
	}

	/** A private field of the program's own classes, for what the screen shows. */
	static Object field(Object object, String name) throws Exception
	{
		// Walks up the superclass chain, so a field declared in a parent class is found; the
		// nearest class that declares the name wins.
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass())
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) { }
		throw new NoSuchFieldException(name);
	}

	static byte[] pixels(HostCanvas canvas) throws Exception
	{
		// Cloned so that a snapshot stays fixed while the canvas keeps drawing into its own array.
		return ((byte[]) field(canvas, "hostPixels")).clone();
	}

	// AppletStub
	public boolean isActive() { return true; }
	/**
	 * The document base is the same fixed URL as the code base.
	 */
	public URL getDocumentBase() { return getCodeBase(); }
	public URL getCodeBase()
	{
		try { return new URL("http://localhost/jawrem/"); } catch (Exception e) { return null; }
	}
	public String getParameter(String name) { return parameters.getProperty(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	// AppletContext
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return null; }
	public void showDocument(URL url) { shownDocument = url; }
	public void showDocument(URL url, String target) { shownDocument = url; }
	public void showStatus(String status) { }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return null; }
}
