/*
 * Runs a remote-control client either as an applet inside a browser or, through main, as a
 * standalone application, and hosts its display. init detects the browser VM and OS, reads applet
 * parameters into static fields, loads toolbar images and records the local IP address. start then
 * calls connect, which builds the frame, session, host canvas and main panel and starts the
 * session. The IAppletControl methods move the main panel between the applet, a detached frame and
 * a full-screen window. Configuration lives in static fields that other classes read, and
 * loadParameters resets them before each connection.
 */
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;

import netscape.security.PrivilegeManager;

/**
 * The class is both the applet and, via main, the application entry point. m_fApplication selects
 * which, and the paths that read parameters or derive the subnet branch on it.
 */
public class JAWRem extends Applet implements IAppletControl {

/*
		Host=                     // for applets only
		SearchSubnet=             // overrides the derived subnet (dotted format)
		ConnectOnStartup=[YES|NO] // defaults to YES
		AcceptLicence=YES         // suppress license agreement screen
		Compression=
		ShowScrollBars=[YES|NO]
		ShowToolBar=[YES|NO]
		TrackHostMouse=[YES|NO]
		StartDetached=[YES|NO]
		EnableDetach=[YES|NO]
		StartFullScreen=[YES|NO]
		Ports=[Old|New]
		ColorScale=[16|4|2]
		LockHostKeyboard=[YES|NO]
		BlankHostScreen=[YES|NO]                // sets LockHostKeyboard
		HostSearchUpdateInterval=  // default 40
		ReduceHostDesktop=[YES|NO]
		TrackHostWindow=[YES|NO]
		CacheFileSize=             // cache file size (2-16)
		HelpURL=                   // string beginning "http://" for a fully specified URL, otherwise relative to the document base
		StartEZZoom=[YES|NO]
		EZScrollHotKey=[Shift|Ctrl|Ctrl+Alt]
		InterPacketDelay=          // default 25
*/


	protected static final String PRODUCT_NAME = "pcANYWHERE EXPRESS";
	protected static final String FULL_PRODUCT_NAME = "pcANYWHERE EXPRESS Java client";
	protected static final String PRODUCT_VERSION = "Version 1.0";
	protected static final String PRODUCT_COPYRIGHT = "Copyright (c) 1997 Symantec Corporation";
	protected static final String PRODUCT_BUILD = "Jaws 58";


	protected static final boolean m_fDebug = false;
	/**
	 * Set only by main, before init runs. When true, browser detection and getParameter reads are
	 * skipped.
	 */
	protected static boolean m_fApplication = false;

	/**
	 * Filled at the end of init from the local host name and otherwise stays null. In application
	 * mode a null value leaves the search subnet unset.
	 */
	protected static String m_LocalIPAddress = null;

	/**
	 * Browser and OS flags, set once in init from java.vendor and os.name. They stay false in
	 * application mode, and they select the security calls and the host source used in connect,
	 * showFullScreen and the session.
	 */
	protected static boolean m_fOnIE = false;
	protected static boolean m_fOnNetscape = false;
	protected static boolean m_fOnMacIE = false;
	protected static boolean m_fOnSolaris = false;



	protected static final String WILL_EXPIRE_MESSAGE = "This software will expire on 12/31/1998";
	protected static final String EXPIRED_MESSAGE = "This software has expired on 12/31/1998";
	protected static final Date expirationDate = null;


	/**
	 * Hot-key codes stored in m_iHotKey. EZScrollHotKey names map to them case-insensitively, and
	 * any other name leaves the disabled value.
	 */
	protected static final int EZSCROLL_HOTKEY_DISABLED = 0;
	protected static final int EZSCROLL_HOTKEY_SHIFT = 1;
	protected static final int EZSCROLL_HOTKEY_CTRL = 2;
	protected static final int EZSCROLL_HOTKEY_CTRLALT = 3;

	/**
	 * Codes for m_iColorScaling. The ColorScale parameter must be exactly 2, 4 or 16; anything
	 * else keeps scaling disabled.
	 */
	protected static final int COLOR_SCALING_DISABLED = 0;
	protected static final int COLOR_SCALING_2COLOR = 1;
	protected static final int COLOR_SCALING_4COLOR = 2;
	protected static final int COLOR_SCALING_16COLOR = 3;






	// Parameters

	protected static boolean m_fDetached = false;
	/**
	 * Parameter values are static, so every instance shares them and other classes read them.
	 * loadParameters writes each of them except hostName back to its default before applying
	 * applet parameters.
	 */
	protected static boolean m_fEnableDetach = false;
	protected static boolean m_fFullScreen = false;
	protected static String m_CompressionParameter = null;
	protected static boolean m_fNewPorts = true;
	protected static boolean m_fTrackHostMouse = true;
	/**
	 * Instance field read by start. It defaults to true and is set false only by
	 * ConnectOnStartup=NO.
	 */
	private boolean connectOnStartup = true;
	protected static int m_iColorScaling = COLOR_SCALING_DISABLED;
	protected static boolean m_fLockHostKeyboard = false;
	protected static boolean m_fBlankHostScreen = false;
	protected static boolean m_fReduceDesktop = false;
	protected static boolean m_fActiveWindowTrack = false;
	protected static int m_iCacheSize = 0;
	protected static String m_HelpURLString = null;
	protected static boolean m_fShowToolBar = true;
	/**
	 * Holds the command-line argument in application mode or the Host parameter. loadParameters
	 * never clears it, so it survives reloads and takes priority over the host passed to connect.
	 */
	private static String hostName = null;
	protected static boolean m_fShowScrollbars = true;
	protected static boolean m_fEzZoom = false;
	protected static int m_iHotKey = EZSCROLL_HOTKEY_DISABLED;
	/**
	 * Parsed without a range check; a non-numeric parameter keeps the default of 25.
	 */
	protected static int m_iInterPacketDelay = 25;
	protected static int m_iHostSearchUpdateInterval = 40;
	protected static boolean m_fLicenceAccepted = false;
	/**
	 * Dotted prefix searched when no host is configured. It comes from SearchSubnet, or is derived
	 * by determineSearchSubnet when that parameter is absent.
	 */
	private String searchSubnet = null;


	/**
	 * Indices into toolbarImage. Each must match the position of its name in imageNames, and
	 * MAX_IMAGE equals the length of both arrays.
	 */
	protected static final int IMAGE_ALT = 0;
	protected static final int IMAGE_INSERT = 1;
	protected static final int IMAGE_PRINTSCREEN = 2;
	protected static final int IMAGE_SCROLLLOCK = 3;
	protected static final int IMAGE_PAUSE = 4;
	protected static final int IMAGE_ONLINEOPTIONS = 5;
	protected static final int IMAGE_CAD = 6;
	protected static final int IMAGE_SCREENSCALING = 7;
	protected static final int IMAGE_REBOOTHOST = 8;
	protected static final int IMAGE_ENDSESSION = 9;
	protected static final int IMAGE_IDLE = 10;
	protected static final int IMAGE_BUSY = 11;
	protected static final int IMAGE_CAPSLOCK = 12;
	protected static final int IMAGE_NUMLOCK = 13;
	protected static final int IMAGE_HELP = 14;
	protected static final int IMAGE_CLIPBOARD = 15;
	protected static final int IMAGE_EZZOOM = 16;
	protected static final int IMAGE_EZSCROLL = 17;
	protected static final int IMAGE_FULLSCREEN = 18;
	protected static final int IMAGE_DETACH = 19;
	protected static final int IMAGE_TOGGLETOOLBAR = 20;
	protected static final int IMAGE_TOGGLESCROLLBARS = 21;
	protected static final int IMAGE_TOGGLEKEYS = 22;
	protected static final int IMAGE_PCA = 23;
	protected static final int MAX_IMAGE = 24;

	/**
	 * Shared by all instances and filled in init. A slot stays null when its file or resource is
	 * missing, and paint checks the IMAGE_PCA slot before drawing.
	 */
	protected static Image[] toolbarImage = new Image[MAX_IMAGE];

	/**
	 * Base names of the GIF files, in IMAGE_* order; init appends .gif to each.
	 */
	private String[] imageNames = {
		"Alt", "Insert", "PrintScreen", "ScrollLock", "Pause", "OnlineOptions", "CtrlAltDel",
		"ScreenScaling", "RebootHost", "EndSession", "Idle", "Busy", "CapsLock", "NumLock", "Help", "Clipboard",
		"ezZOOM", "ezSCROLL", "FullScreen", "Detach", "ToggleToolbar", "ToggleScrollbars", "ToggleKeys",
		"pcANYWHERE"
	};

	/**
	 * Current connection and its UI, all rebuilt by connect. session is null before the first
	 * connect and after disconnect.
	 */
	private ISessionControl session;
	private JAWMainFrame mainFrame;
	private JAWMainPanel mainPanel;
	private FullScreenWindow fullScreenWindow;
	private HostCanvas m_HostCanvas;





	/**
	 * Prepares the component before start by running detection, layout, parameters, images and
	 * then the local address lookup. If the VM lacks Java 1.1 methods, it stops early after adding
	 * only a message.
	 */
	public void init()
	{
		if (m_fApplication == false)
		{
			String vendor = System.getProperty("java.vendor");
			if (vendor != null)
			{
				// Microsoft Corp. == Internet Explorer
				if ("Microsoft Corp.".equals(vendor))
				{
					m_fOnIE = true;
				}
				// Netscape Communications Corporation == Navigator
				else if ("Netscape Communications Corporation".equals(vendor))
				{
					m_fOnNetscape = true;
				}
				// Metrowerks Corp. == Internet Explorer on Macintosh
				else if ("Metrowerks Corp.".equals(vendor))
				{
					m_fOnMacIE = true;
				}
				// Apple Computer, Inc. == Macintosh System Browser
				else if ("Apple Computer, Inc.".equals(vendor))
				{
					m_fOnMacIE = true;
				}
			}

			// os.name alone marks Solaris. connect combines this flag with the IE flag to choose
			// the host source.
			String osname = System.getProperty("os.name");
			if (osname != null)
			{
				if ("Solaris".equals(osname) || "SunOS".equals(osname))
				{
					m_fOnSolaris = true;
				}
			}
		}




		// A zero-gap BorderLayout, so a main panel added at Center fills the applet.
		setLayout(new BorderLayout(0, 0));

		try
		{
			// getSize exists only from Java 1.1, so calling it probes the VM. On an older VM it
			// throws NoSuchMethodError, and the rest of init is skipped.
			getSize();
		}
		catch (java.lang.NoSuchMethodError e)
		{
			if (m_fApplication == true)
			{
				System.out.println("Java 1.1 VM support required!");
				System.exit(0);
			}
			else
			{
				// In a browser a label takes the place of the UI, and neither parameters nor
				// images are loaded.
				add("Center", new Label("This applet requires Java 1.1 support!"));
			}

			return;
		}

		// Loaded here so that connectOnStartup is set before start reads it.
		loadParameters();


		// Load the images
		// For an application, use the current Toolkit
		if (m_fApplication == true)
		{
			for (int i=0; i < MAX_IMAGE; i++)
			{
				// An application has no applet resources, so images are read from files named
				// after imageNames, resolved against the working directory.
				toolbarImage[i] = Toolkit.getDefaultToolkit().getImage(imageNames[i]+".gif");
			}
		}
		// For an applet, get the images from a resource
		else
		{
			// An IOException ends the loop, leaving the remaining slots null.
			try
			{
				for (int i=0; i < MAX_IMAGE; i++)
				{
					// Looked up relative to this class; a missing resource is reported and its
					// slot left null.
					InputStream datain = getClass().getResourceAsStream(imageNames[i]+".gif");
					if (datain == null)
					{
						System.out.println("Image not found: "+imageNames[i]+".gif");
						continue;
					}

					byte[] image = datain.readAllBytes();
					datain.close();

					toolbarImage[i] = Toolkit.getDefaultToolkit().createImage(image);
				}
			}
			catch (IOException e) { }
		}




		if (m_fOnIE == true)
		{
			// on the Microsoft VM, request network I/O permission
			try { PolicyEngine.assertPermission(PermissionID.NETIO); } catch (Throwable e) { }
		}


		try
		{
			// determineSearchSubnet uses this in application mode and when the document base has
			// no host. On UnknownHostException the field keeps its previous value.
			m_LocalIPAddress = InetAddress.getLocalHost().getHostAddress();
		}
		catch (UnknownHostException e) { }
	}

	public void start()
	{
		// hostName may be null here; the session is then built without a configured host and
		// searches the subnet instead.
		if (connectOnStartup) connect(hostName);
	}

	public void stop()
	{
	}

	public void destroy()
	{
		// Ending the session also exits the VM in application mode.
		disconnect();
	}





/**
 * IAppletControl methods
 */

	public void disconnect()
	{
		// A second call skips end() because session is already null. clearAppletComponents still
		// runs and removes the frame, the full-screen window and the applet's children.
		if (session != null)
		{
			session.end();
			session = null;
		}
		clearAppletComponents();
	}

	public void refresh()
	{
		// Both checks are needed because no session exists before connect or after disconnect.
		if (session != null && session.getSequenceProcessor() != null)
		{
			session.getSequenceProcessor().refreshDisplay();
		}
	}



	public static void main(String[] args)
	{
		// Must be set before init so that browser detection and getParameter, which need an applet
		// context, are skipped.
		m_fApplication = true;

		if (args.length > 1)
		{
			printUsage();
			System.exit(0);
		}
		else if (args.length == 1)
		{
			// Any argument containing '?', such as -? or /?, prints usage instead of being taken
			// as a host.
			if (args[0].indexOf('?') != -1)
			{
				printUsage();
				System.exit(0);
			}
			hostName = args[0];
		}

		// The applet is never added to a window here. init and start are called by hand, and
		// connect creates the frame that showDisplay later shows.
		JAWRem applet = new JAWRem();
		applet.init();
		applet.start();
	}



	private static void printUsage()
	{
		System.out.println();
		System.out.println(FULL_PRODUCT_NAME);
		System.out.println();
		System.out.println("Usage: jvm JAWRem [host]");
		System.out.println();
		System.out.println("'jvm' is the Java Virtual Machine executable");
		System.out.println("'host' is either the IP address or a resolvable host name of a pcAW host");
	}




	/**
	 * Moves the main panel between the applet and the detached frame, then flips m_fDetached. It
	 * does nothing in application mode.
	 */
	public void toggleAttachDetach()
	{
		if (m_fApplication) return;

		// m_fDetached still holds the old state here, so false means the panel is moving into the
		// frame.
		if (m_fDetached == false)
		{
			mainFrame.add("Center", mainPanel);
			mainFrame.doLayout();
			mainFrame.show();
		}
		else
		{
			mainFrame.setVisible(false);
			add("Center", mainPanel);
			doLayout();
			mainPanel.doLayout();
		}

		// Called on both paths, once the panel has its new parent.
		mainPanel.addScrollViewPaneChild();
		m_fDetached = !m_fDetached;
	}



	/**
	 * The flag is flipped only after showFullScreen, whose restore path reads m_fDetached and
	 * m_fApplication but not m_fFullScreen.
	 */
	public void toggleFullScreen()
	{
		if (m_fFullScreen)
		{
			showFullScreen(false);
		}
		else
		{
			showFullScreen(true);
		}

		mainPanel.addScrollViewPaneChild();
		mainPanel.doLayout();

		m_fFullScreen = !m_fFullScreen;
	}



	public void displayHelpURL()
	{
		try
		{
			if (m_HelpURLString == null || "".equals(m_HelpURLString))
			{
				return;
			}

	    	URL url = null;
			if (m_HelpURLString.startsWith("http://"))
			{
				url = new URL(m_HelpURLString);
			}
			else
			{
				String base = getDocumentBase().toString();
				if (base.endsWith("/") == false)
				{
					// Cuts the base after its last slash. A base ending in /dir/page.html becomes
					// one ending in /dir/, so a HelpURL of help.html resolves to /dir/help.html.
					base = base.substring(0, base.lastIndexOf('/')+1);
				}

				url = new URL(base+m_HelpURLString);
			}


			// Opens in a named browser target, so repeated calls reuse that window.
			getAppletContext().showDocument(url, "pcANYWHERE EXPRESS Java client Help");
		}
		catch (MalformedURLException e) { }
	}

	/**
	 * Builds a fresh session and UI for a host and starts it. Parameters and the search subnet are
	 * reloaded first, so each connection reflects the current applet parameters.
	 */
	public void connect(String host) {
		disconnect(); // a session already running ends first
		loadParameters();
		determineSearchSubnet();
		mainFrame = new JAWMainFrame();
		JAWConnectionUI connectionUI = new JAWConnectionUI(mainFrame);
		String hostToConnectTo = null;
		// On Mac VMs, or the IE VM on Solaris, the host of the document base is used. Elsewhere
		// hostName wins over the argument, and a null or empty argument leaves the host null so
		// the session searches the subnet.
		if (m_fOnMacIE != true && (m_fOnIE != true || m_fOnSolaris != true)) {
			if (hostName != null) {
				hostToConnectTo = hostName;
			} else
				if (host != null && !"".equals(host)) {
					hostToConnectTo = host;
				}
		} else {
			hostToConnectTo = getDocumentBase().getHost();
		}
		// The session must exist first because its sequence processor feeds the canvas. The
		// processor is then given that canvas as its display component.
		session = new JAWRemoteSession(hostToConnectTo, searchSubnet, connectionUI, mainFrame, this);
		m_HostCanvas = new HostCanvas(session.getSequenceProcessor()); //HostCanvas dependent on session
		session.getSequenceProcessor().setDisplayComponent(m_HostCanvas);
		mainPanel = new JAWMainPanel(mainFrame, session, this, m_HostCanvas);
		mainFrame.setScrollPaneView(mainPanel.getScrollPaneView());
		m_HostCanvas.setToolbar(mainPanel.getToolbar());
		// Started last, once the canvas, panel, scroll view and toolbar are wired to one another.
		session.start();
	}

	/**
	 * Places the main panel according to the current mode. Full screen takes precedence, then the
	 * frame in application or detached mode, and otherwise the applet itself. The frame title uses
	 * the session's host id in upper case.
	 */
	public void showDisplay()
	{
		if (m_fFullScreen)
		{
			showFullScreen(true);

			mainPanel.addScrollViewPaneChild();
			mainPanel.doLayout();
		}
		else if (m_fApplication || m_fDetached)
		{
			mainFrame.add("Center", mainPanel);
			mainFrame.doLayout();
			mainFrame.setTitle(session.getHostId().toUpperCase() + " - " + FULL_PRODUCT_NAME);
			mainFrame.show();
		}
		else
		{
			add("Center", mainPanel);
			mainPanel.addScrollViewPaneChild();
			doLayout();
			mainPanel.doLayout();
		}
	}


	/**
	 * Calls paint directly, skipping the background clear that the default update performs.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	// not synchronized: clearAppletComponents holds the lock while dispose() waits for the event thread
	public void paint(Graphics g)
	{
		// Read once into a local, so a concurrent clearAppletComponents that nulls the field
		// cannot cause a null dereference between the check and the call.
		FullScreenWindow window = fullScreenWindow;
		if (window != null) window.toFront();

		setBackground(Color.lightGray);

		Dimension d = getSize();
		if (toolbarImage[IMAGE_PCA] == null) return; // no logo
		// getWidth and getHeight return -1 until the image has loaded. Because this component is
		// the observer, paint runs again when loading finishes and then draws.
		int iWidth = toolbarImage[IMAGE_PCA].getWidth(this);
		int iHeight = toolbarImage[IMAGE_PCA].getHeight(this);

		if (iWidth > 0 && iHeight > 0)
		{
			g.drawRect(0, 0, d.width-1, d.height-1);
			g.drawImage(toolbarImage[IMAGE_PCA], (d.width-iWidth)/2, (d.height-iHeight)/2, this);
			int stringWidth = g.getFontMetrics().stringWidth(FULL_PRODUCT_NAME);
			// The text baseline sits one image height below the logo's bottom edge. For a
			// 200-pixel-high applet and a 40-pixel logo, the logo spans 80 to 120 and the baseline
			// is at 160.
			g.drawString(FULL_PRODUCT_NAME, (d.width-stringWidth)/2, (d.height-iHeight)/2+(iHeight*2));
		}
	}

	/**
	 * Synchronized so two teardowns run one after the other. Each reference is nulled right after
	 * disposal, so a later call skips it.
	 */
	public synchronized void clearAppletComponents()
	{
		if (mainFrame != null)
		{
			mainFrame.dispose();
			mainFrame = null;
		}

		if (fullScreenWindow != null)
		{
			fullScreenWindow.dispose();
			fullScreenWindow = null;
		}

		// Empties the applet, leaving the area that paint fills with the logo.
		removeAll();
		doLayout();
	}



	/**
	 * With true, moves the main panel into a full-screen window, creating that window on first
	 * use. With false, puts the panel back in the frame or the applet and disposes the window.
	 */
	private void showFullScreen(boolean setFullScreen)
	{
		if (setFullScreen)
		{
			if (fullScreenWindow == null)
			{
				if (m_fOnNetscape)
				{
					// Netscape requires this privilege before an applet opens a top-level window.
					// A failure is ignored, and the window is created anyway.
					try { PrivilegeManager.enablePrivilege(NetscapeSecurity.UNIVERSAL_TOP_LEVEL_WINDOW); } catch (Throwable e) { }
				}

				fullScreenWindow = new FullScreenWindow(mainFrame, m_HostCanvas);
				// Null layout, so the panel's position and size are set by hand below.
				fullScreenWindow.setLayout(null);
				fullScreenWindow.setBackground(Color.gray);
			}

			fullScreenWindow.add(mainPanel);

			Dimension preferredSize = mainPanel.getPreferredSize();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

			// Clamps the panel to the screen, then centers it. With a 1024x768 screen and a
			// preferred 1200x600, the panel becomes 1024x600 at (0, 84).
			if (preferredSize.width > screenSize.width) preferredSize.width = screenSize.width;
			if (preferredSize.height > screenSize.height) preferredSize.height = screenSize.height;

			mainPanel.setLocation((screenSize.width - preferredSize.width) / 2, (screenSize.height - preferredSize.height) / 2);
			mainPanel.setSize(preferredSize);

			fullScreenWindow.setVisible(true);
		}
		else
		{
			// Restores to the frame in application or detached mode; otherwise restores to the
			// applet and hides the frame.
			if (m_fDetached || m_fApplication)
			{
				mainFrame.add("Center", mainPanel);
				mainFrame.doLayout();
				mainFrame.show();
			}
			else
			{
				mainFrame.setVisible(false);
				add("Center", mainPanel);
				doLayout();
				mainPanel.doLayout();
			}

			// Released on restore and created again on the next full-screen request.
			if (fullScreenWindow != null)
			{
				fullScreenWindow.dispose();
				fullScreenWindow = null;
			}
		}
	}


	/**
	 * Resets all parameter fields except hostName to their defaults, then, in applet mode only,
	 * applies each applet parameter present. Yes/no values compare case-insensitively, and only
	 * the non-default answer changes a field, so a misspelled value keeps the default.
	 */
	private void loadParameters()
	{
		// defaults
		m_fDetached = false;
		m_fEnableDetach = false;
		m_fFullScreen = false;
		m_CompressionParameter = null;
		m_fNewPorts = true;
		m_fTrackHostMouse = true;
		connectOnStartup = true;
		m_iColorScaling = COLOR_SCALING_DISABLED;
		m_fLockHostKeyboard = false;
		m_fBlankHostScreen = false;
		m_fReduceDesktop = false;
		m_fActiveWindowTrack = false;
		m_iCacheSize = 0;
		m_HelpURLString = null;
		m_fShowToolBar = true;
		m_fShowScrollbars = true;
		m_fEzZoom = false;
		m_iHotKey = EZSCROLL_HOTKEY_DISABLED;
		m_iInterPacketDelay = 25;
		m_iHostSearchUpdateInterval = 40;
		m_fLicenceAccepted = false;
		searchSubnet = null;

		if (!m_fApplication)
		{
			String parameter;

			parameter = getParameter("StartDetached");
			if (parameter != null && "YES".equals(parameter.toUpperCase()))
			{
				m_fDetached = true;
			}

			parameter = getParameter("EnableDetach");
			if (parameter != null && "YES".equals(parameter.toUpperCase()))
			{
				m_fEnableDetach = true;
			}

			parameter = getParameter("StartFullScreen");
			if (parameter != null && "YES".equals(parameter.toUpperCase()))
			{
				m_fFullScreen = true;
			}

			parameter = getParameter("Compression");
			if (parameter != null)
			{
				m_CompressionParameter = parameter.toUpperCase();
			}

			parameter = getParameter("Ports");
			if (parameter != null && "OLD".equals(parameter.toUpperCase()))
			{
				m_fNewPorts = false;
			}

			parameter = getParameter("TrackHostMouse");
			if (parameter != null && "NO".equals(parameter.toUpperCase()))
			{
				m_fTrackHostMouse = false;
			}

			parameter = getParameter("ConnectOnStartup");
			if (parameter != null && "NO".equals(parameter.toUpperCase()))
			{
				connectOnStartup = false;
			}

			parameter = getParameter("ColorScale");
			if (parameter != null)
			{
				if ("2".equals(parameter))
				{
					m_iColorScaling = COLOR_SCALING_2COLOR;
				}
				else if ("4".equals(parameter))
				{
					m_iColorScaling = COLOR_SCALING_4COLOR;
				}
				else if ("16".equals(parameter))
				{
					m_iColorScaling = COLOR_SCALING_16COLOR;
				}
			}

			parameter = getParameter("LockHostKeyboard");
			if (parameter != null && "YES".equals(parameter.toUpperCase()))
			{
				m_fLockHostKeyboard = true;
			}

			parameter = getParameter("BlankHostScreen");
			if (parameter != null && "YES".equals(parameter.toUpperCase()))
			{
				// BlankHostScreen implies a locked keyboard, whatever LockHostKeyboard says.
				m_fBlankHostScreen = true;
				m_fLockHostKeyboard = true;
			}

			parameter = getParameter("ReduceHostDesktop");
			if (parameter != null && "YES".equals(parameter.toUpperCase()))
			{
				m_fReduceDesktop = true;
			}

			parameter = getParameter("TrackHostWindow");
			if (parameter != null && "YES".equals(parameter.toUpperCase()))
			{
				m_fActiveWindowTrack = true;
			}

			parameter = getParameter("CacheFileSize");
			if (parameter != null)
			{
				try
				{
					int iValue = Integer.parseInt(parameter);
					// Values outside 2 to 16, or non-numeric ones, leave the cache size at 0.
					if (iValue >= 2 && iValue <= 16)
					{
						m_iCacheSize = iValue;
					}
				}
				catch (NumberFormatException e) { }
			}

			parameter = getParameter("HelpURL");
			if (parameter != null && !"".equals(parameter))
			{
				m_HelpURLString = parameter;
			}

			parameter = getParameter("ShowToolBar");
			if (parameter != null && "NO".equals(parameter.toUpperCase()))
			{
				m_fShowToolBar = false;
			}

			parameter = getParameter("Host");
			if (parameter != null && !"".equals(parameter))
			{
				hostName = parameter;
			}
			parameter = getParameter("ShowScrollBars");
			if (parameter != null && "NO".equals(parameter.toUpperCase()))
			{
				m_fShowScrollbars = false;
			}

			parameter = getParameter("StartEZZoom");
			if (parameter != null && "YES".equals(parameter.toUpperCase()))
			{
				m_fEzZoom = true;
			}

			parameter = getParameter("EZScrollHotKey");
			if (parameter != null)
			{
				String key = parameter.toUpperCase();
				if ("SHIFT".equals(key))
				{
					m_iHotKey = EZSCROLL_HOTKEY_SHIFT;
				}
				else if ("CTRL".equals(key))
				{
					m_iHotKey = EZSCROLL_HOTKEY_CTRL;
				}
				else if ("CTRL+ALT".equals(key))
				{
					m_iHotKey = EZSCROLL_HOTKEY_CTRLALT;
				}
			}

			parameter = getParameter("InterPacketDelay");
			if (parameter != null)
			{
				try
				{
					m_iInterPacketDelay = Integer.parseInt(parameter);
				}
				catch (NumberFormatException e) { }
			}

			parameter = getParameter("HostSearchUpdateInterval");
			if (parameter != null)
			{
				try
				{
					// Parsed without a range check; a non-numeric value keeps the default of 40.
					m_iHostSearchUpdateInterval = Integer.parseInt(parameter);
				}
				catch (NumberFormatException e) { }
			}

			parameter = getParameter("AcceptLicence");
			if (parameter != null && "YES".equals(parameter.toUpperCase()))
			{
				m_fLicenceAccepted = true;
			}


			parameter = getParameter("SearchSubnet");
			if (parameter != null && !"".equals(parameter))
			{
				// An explicit subnet here stops determineSearchSubnet from deriving one.
				searchSubnet = parameter;
			}
		}
	}

	/**
	 * Derives the prefix by keeping everything up to and including the last dot of an address, so
	 * w.x.y.z gives w.x.y. The address is the local one in application mode or when the document
	 * base has no host, as with a file URL. Otherwise it is the document host resolved by DNS, and
	 * a failed lookup leaves the subnet null.
	 */
	private void determineSearchSubnet()
	{
		if (searchSubnet == null)
		{
			try
			{
				if (m_fApplication)
				{
					if (m_LocalIPAddress == null) return; // the local host name did not resolve
					int pos = m_LocalIPAddress.lastIndexOf('.');
					searchSubnet = m_LocalIPAddress.substring(0, pos+1);
					return;
				}

				String base = getDocumentBase().getHost();

				String address = null;
				if ("".equals(base))
				{
					// local address
					address = m_LocalIPAddress;
				}
				else
				{
					// remote address
					address = InetAddress.getByName(base).getHostAddress();
				}

				if (address == null) return;
				int pos = address.lastIndexOf('.');
				searchSubnet = address.substring(0, pos+1);
			}
			catch (UnknownHostException e) { }
		}
	}

}
