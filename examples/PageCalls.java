/*
	PageCalls: does a web page's part for the JAWRem applet. It gives the applet its stub and
	context with ConnectOnStartup=NO and SearchSubnet=127.0.0., calls init() and start(), shows
	it in a Frame, then makes the calls that a page's script makes, one for each line typed:

		connect HOST     JAWRem.connect(HOST) (no HOST: the host search)
		refresh          JAWRem.refresh()
		disconnect       JAWRem.disconnect()

	Build and run from the project root, after mvn package:
		javac -cp target/classes -d target/examples examples/PageCalls.java
		java -cp target/classes:target/examples PageCalls
*/

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class PageCalls implements AppletStub, AppletContext {

	public static void main(String[] args) throws Exception
	{
		final JAWRem applet = new JAWRem();
		applet.setStub(new PageCalls());

		Frame frame = new Frame("PageCalls");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		frame.add("Center", applet);
		frame.setSize(680, 560);
		applet.init();
		applet.start();
		frame.show();

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null)
		{
			line = line.trim();
			if (line.startsWith("connect"))
			{
				applet.connect(line.substring(7).trim());
			}
			else if (line.equals("refresh"))
			{
				applet.refresh();
			}
			else if (line.equals("disconnect"))
			{
				applet.disconnect();
			}
		}
	}

	// AppletStub: the page's parameters

	public String getParameter(String name)
	{
		if ("ConnectOnStartup".equals(name)) return "NO";
		if ("SearchSubnet".equals(name)) return "127.0.0.";
		return null;
	}

	public URL getDocumentBase()
	{
		try { return new File(".").getCanonicalFile().toURI().toURL(); } catch (Exception e) { return null; }
	}

	public URL getCodeBase() { return getDocumentBase(); }
	public boolean isActive() { return true; }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	// AppletContext: a page without other applets, documents or streams

	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration getApplets() { return new Vector().elements(); }
	public void showDocument(URL url) { }
	public void showDocument(URL url, String target) { }
	public void showStatus(String status) { }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator getStreamKeys() { return null; }
}
