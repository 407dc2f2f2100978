/*
	StandInHost: a stand-in for the remote-control host program, for tries and tests of the
	client; not the real host. It speaks the host's side of the protocol page
	(the shared PROTOCOL.md) and uses no class of the client.

	It answers the host search and status on UDP, takes one session at a time on TCP, draws a
	small desktop of its own (a text window that shows what is typed, a second window and a
	status line) into an image and sends it as pixel indexes in rectangles, only what changed.
	Lines typed on its console act as the host's own user: "mouse X Y", "clip TEXT", "ft".
	It prints one line for each message it receives and for each host-side effect.

	Start: java -cp target/classes StandInHost [options]   (options: see usage())
*/

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.Deflater;

public class StandInHost {

	static final int ESC = 27, DC1 = 0x11, FS = 0x1c;
	// Tile size of the rectangles: 64 x 32 pixels keeps every rectangle far below 32767 bytes
	static final int TW = 64, TH = 32;
	static final String[] COMPRESSION = { "none", "repeat", "deflate" };
	static final String[] TITLES = { "Typing", "Host info" };

	// Options
	static String name = "STANDIN-HOST", login = "guest", password = "secret", bind = "127.0.0.1";
	static int version = 8, colors = 256, fullW = 640, fullH = 480, signature = 0x4A415752;
	static boolean noCancel, noRestart, noBlank, noCad, oldPorts, noCache;

	// The fixed 16-colour table of the client
	static final int[] STD16 = { 0x000000, 0x800000, 0x008000, 0x808000, 0x000080, 0x800080,
		0x008080, 0x808080, 0xc0c0c0, 0xff0000, 0x00ff00, 0xffff00, 0x0000ff, 0xff00ff,
		0x00ffff, 0xffffff };
	// The tables of the colour scalings 1 (2 colours), 2 (4 colours) and 3 (16, 7 and 8 swapped)
	static final int[] SCALE2 = { 0x000000, 0xffffff };
	static final int[] SCALE4 = { 0x000000, 0xc0c0c0, 0x808080, 0xffffff };
	static final int[] SCALE16 = STD16.clone();
	// Our own 256-colour palette: the 16 above, a 6x6x6 cube, 24 greys
	static final int[] PAL256 = new int[256];

	static {
		SCALE16[7] = 0xc0c0c0;
		SCALE16[8] = 0x808080;
		System.arraycopy(STD16, 0, PAL256, 0, 16);
		for (int i = 0; i < 216; i++)
			PAL256[16 + i] = (i / 36 * 51) << 16 | (i / 6 % 6 * 51) << 8 | i % 6 * 51;
		for (int i = 0; i < 24; i++)
			PAL256[232 + i] = (8 + i * 10) * 0x010101;
	}

	static final Color NAVY = new Color(0x000080), GREY = new Color(0x808080),
		SILVER = new Color(0xc0c0c0), TEAL = new Color(0x008080);

	// A 16 x 16 arrow: B black outline, W white fill, . transparent
	static final String[] ARROW = {
		"B...............", "BB..............", "BWB.............", "BWWB............",
		"BWWWB...........", "BWWWWB..........", "BWWWWWB.........", "BWWWWWWB........",
		"BWWWWWWWB.......", "BWWWWWWWWB......", "BWWWWWBBBBB.....", "BWWBWWB.........",
		"BWB.BWWB........", "BB...BWWB.......", "B....BWWB.......", "......BB........" };

	// The host's own desktop, kept across sessions
	static StringBuilder text = new StringBuilder();
	static boolean caps, num, scroll;
	static String lastCmd = "", clipboard = "";
	static int active = 0;		// the active (front) window
	static int ptrX = 100, ptrY = 100;

	// Cache slots, kept for the lifetime of the process (the client keeps its file between sessions)
	static final HashMap<String, Integer> slotOf = new HashMap<>();
	static final String[] slotKey = new String[256];
	static final boolean[] slotSent = new boolean[256];
	static int nextSlot = 1;

	// The session (one at a time); every handler runs under LOCK
	static final Object LOCK = new Object();
	static volatile Socket current;
	static OutputStream out;
	static int sessionId, stage, refused, moreF;	// stage 0 waits for C, 1 for L, 2 runs
	static int compression, scaling, w, h;
	static boolean clientCache, reduce, tracking, kbdLocked, blanked, screenReady;
	static byte[] lastSent;
	static HashMap<Integer, Integer> nearest = new HashMap<>();
	static int[] nearestTable;

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		parseOptions(args);
		InetAddress addr = InetAddress.getByName(bind);
		int tcpPort = oldPorts ? 65301 : 5631;
		ServerSocket server = new ServerSocket(tcpPort, 5, addr);
		startUdp(new DatagramSocket(new InetSocketAddress(addr, 5632)), true);
		if (oldPorts)
			startUdp(new DatagramSocket(new InetSocketAddress(addr, 22)), false);
		startConsole();
		log("stand-in host " + name + " on " + bind + ": tcp " + tcpPort + ", udp 5632"
			+ (oldPorts ? " (status also on udp 22)" : "") + ", " + colors + " colours, "
			+ fullW + "x" + fullH + ", version " + version + ", cache " + (noCache ? "off" : "on")
			+ String.format(" (signature %08X)", signature));
		while (true) {
			Socket s = server.accept();
			if (current != null) {
				log("second caller " + s.getRemoteSocketAddress() + " closed: a session is running");
				s.close();
				continue;
			}
			current = s;
			new Thread(() -> session(s), "session").start();
		}
	}

	static void usage() {
		System.err.println("usage: java StandInHost [--name NAME] [--login NAME] [--password PW]"
			+ " [--version N] [--no-cancel] [--no-restart] [--no-blank] [--no-cad]"
			+ " [--colors 16|256] [--size WxH] [--old-ports] [--no-cache] [--signature HEX]"
			+ " [--bind ADDR]");
		System.exit(2);
	}

	static void parseOptions(String[] args) {
		try {
			for (int i = 0; i < args.length; i++) {
				switch (args[i]) {
					case "--name": name = args[++i]; break;
					case "--login": login = args[++i]; break;
					case "--password": password = args[++i]; break;
					case "--version": version = Integer.parseInt(args[++i]); break;
					case "--no-cancel": noCancel = true; break;
					case "--no-restart": noRestart = true; break;
					case "--no-blank": noBlank = true; break;
					case "--no-cad": noCad = true; break;
					case "--old-ports": oldPorts = true; break;
					case "--no-cache": noCache = true; break;
					case "--bind": bind = args[++i]; break;
					case "--colors":
						colors = Integer.parseInt(args[++i]);
						if (colors != 16 && colors != 256)
							usage();
						break;
					case "--size":
						String[] wh = args[++i].toLowerCase().split("x");
						fullW = Integer.parseInt(wh[0]);
						fullH = Integer.parseInt(wh[1]);
						if (wh.length != 2 || fullW < 160 || fullH < 120 || fullW > 4096 || fullH > 4096)
							usage();
						break;
					case "--signature":
						signature = (int) Long.parseLong(args[++i].replaceFirst("^0[xX]", ""), 16);
						break;
					default: usage();
				}
			}
		} catch (RuntimeException e) {
			usage();
		}
		if (version < 0 || version > 255)
			usage();
	}

	static void log(String s) {
		System.out.println(s);
		System.out.flush();
	}

	/*
		UDP: the search (N Q) is answered with the name, the status request (S T) with free/busy.
	*/
	static void startUdp(DatagramSocket ds, boolean search) {
		Thread t = new Thread(() -> {
			byte[] buf = new byte[64];
			while (true) {
				try {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					ds.receive(p);
					String from = p.getAddress().getHostAddress() + ":" + p.getPort();
					byte[] reply = null;
					if (search && p.getLength() >= 2 && buf[0] == 'N' && buf[1] == 'Q') {
						reply = new byte[28];
						Arrays.fill(reply, (byte) '_');
						reply[0] = 'N';
						reply[1] = 'R';
						byte[] n = name.replace(' ', '_').getBytes(StandardCharsets.ISO_8859_1);
						System.arraycopy(n, 0, reply, 2, Math.min(n.length, 23));
						reply[27] = 'H';
						log("udp search from " + from + ": answered " + name);
					} else if (p.getLength() >= 2 && buf[0] == 'S' && buf[1] == 'T') {
						boolean free = current == null;
						reply = new byte[] { 'S', 'T', 0, 0, (byte) (free ? 0x40 : 0) };
						log("udp status from " + from + " (port " + ds.getLocalPort() + "): answered "
							+ (free ? "free" : "busy"));
					} else
						log("udp: ignored " + p.getLength() + " bytes from " + from);
					if (reply != null)
						ds.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
				} catch (IOException e) {
					log("udp: " + e.getMessage());
				}
			}
		}, "udp" + ds.getLocalPort());
		t.setDaemon(true);
		t.start();
	}

	/*
		Console lines act as the host's own user. EOF just ends the reading.
	*/
	static void startConsole() {
		Thread t = new Thread(() -> {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
				String line;
				while ((line = br.readLine()) != null) {
					synchronized (LOCK) {
						try {
							console(line.trim());
						} catch (IOException e) {
							log("console: " + e.getMessage());
						}
					}
				}
			} catch (IOException e) {
			}
		}, "console");
		t.setDaemon(true);
		t.start();
	}

	static void console(String line) throws IOException {
		boolean running = current != null && stage == 2;
		if (line.isEmpty())
			return;
		if (line.startsWith("mouse ")) {
			String[] a = line.split("\\s+");
			try {
				ptrX = Integer.parseInt(a[1]);
				ptrY = Integer.parseInt(a[2]);
			} catch (RuntimeException e) {
				log("console: mouse X Y");
				return;
			}
			log("host pointer moved to " + ptrX + "," + ptrY + (running ? " (sent ESC Q)" : ""));
			if (running)
				sendPointer();
		} else if (line.equals("clip") || line.startsWith("clip ")) {
			clipboard = line.length() > 5 ? line.substring(5) : "";
			lastCmd = "host clipboard: " + clipboard;
			log("host clipboard set: " + clipboard);
			if (running)
				update(false);
		} else if (line.equals("ft")) {
			if (running) {
				out.write(new byte[] { ESC, 'F' });
				log("file transfer started (sent ESC F)");
			} else
				log("file transfer: no session");
		} else
			log("console commands: mouse X Y | clip TEXT | ft");
		if (running)
			out.flush();
	}

	/*
		One TCP session: greeting, fixed data, login, then the desktop.
	*/
	static void session(Socket s) {
		log("call from " + s.getRemoteSocketAddress());
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			byte[] init = new byte[4];
			in.readFully(init);
			synchronized (LOCK) {
				out = new BufferedOutputStream(s.getOutputStream());
				log(String.format("recv init %02x %02x %02x %02x", init[0], init[1], init[2], init[3]));
				sessionId++;
				stage = 0;
				refused = 0;
				compression = 0;
				scaling = 0;
				clientCache = reduce = tracking = kbdLocked = blanked = screenReady = false;
				lastSent = null;
				w = fullW;
				h = fullH;
				byte[] n = name.getBytes(StandardCharsets.ISO_8859_1);
				out.write(new byte[] { ESC, 'Y', (byte) n.length });
				out.write(n);
				out.flush();
				log("sent greeting " + name);
			}
			while (true) {
				int type = in.readUnsignedByte();
				int len = in.readUnsignedByte() | in.readUnsignedByte() << 8;
				byte[] p = new byte[len];
				in.readFully(p);
				// Refresh requests already waiting (one for each recall of a slot the client's
				// file lacks) are answered by one whole screen
				moreF = 0;
				while (type == 'F' && in.available() >= 3) {
					in.mark(3);
					if (in.read() != 'F' || in.read() != 0 || in.read() != 0) {
						in.reset();
						break;
					}
					moreF++;
				}
				synchronized (LOCK) {
					boolean goOn = handle(type, p);
					if (current != null && !current.isClosed())
						out.flush();
					if (!goOn)
						break;
				}
			}
		} catch (EOFException e) {
			log("connection closed by the client");
		} catch (IOException e) {
			if (!s.isClosed())
				log("connection lost: " + e.getMessage());
		} finally {
			synchronized (LOCK) {
				try {
					s.close();
				} catch (IOException e) {
				}
				kbdLocked = blanked = false;
				current = null;
				log("session ended; waiting for the next call");
			}
		}
	}

	// Handles one client message; false ends the session
	static boolean handle(int type, byte[] p) throws IOException {
		String t = String.valueOf((char) type);
		if (stage < 2 && type != 'C' && type != 'L' && type != 'E') {
			log("recv " + t + " (" + p.length + " bytes) before login: ignored");
			return true;
		}
		switch (type) {
			case 'C':
				log("recv C connect" + (stage == 0 ? "" : ": ignored"));
				if (stage == 0) {
					sendFixedData();
					sendLoginRequest(0);
					stage = 1;
				}
				return true;
			case 'L':
				return login(p);
			case 'O': {
				int v = u16(p, 0);
				compression = (v & 0x0e00) >> 9;
				clientCache = (v & 0x8000) != 0;
				log(String.format("recv O options=0x%04x compression=%s cachefile=%s", v,
					compression < 3 ? COMPRESSION[compression] : compression + " (unknown: none)",
					clientCache ? "on" : "off"));
				if (compression > 2)
					compression = 0;
				return true;
			}
			case 'V':
				variableData(p);
				return true;
			case 'K':
				key(p[0] != 0, u16(p, 1), u16(p, 3));
				return true;
			case 'M':
				mouse(p[0] & 0xff, p[1] & 0xff, u16(p, 2), u16(p, 4));
				return true;
			case 'F':
				log("recv F refresh" + (moreF > 0 ? " (and " + moreF + " more waiting: answered together)" : ""));
				if (useCache())
					Arrays.fill(slotSent, false);
				update(true);
				return true;
			case 'D':
				if (noCad)
					log("recv D Ctrl-Alt-Del: refused (--no-cad)");
				else {
					log("recv D Ctrl-Alt-Del");
					command("Ctrl-Alt-Del");
				}
				return true;
			case 'B':
				if (noRestart) {
					log("recv B restart: refused (not permitted)");
					return true;
				}
				log("recv B restart");
				log("restart: hanging up");
				current.close();
				return false;
			case 'E': {
				int how = p.length > 0 ? p[0] : 0;
				log("recv E end session (" + how + ")");
				if (how == 1 && noCancel)
					log("stop refused (--no-cancel): waiting for the next call");
				// the client hangs up after telling the host (at most 2 s)
				current.setSoTimeout(2000);
				try {
					while (current.getInputStream().read() >= 0)
						;
				} catch (IOException e) {
				}
				current.close();
				if (how == 1 && !noCancel) {
					log("stand-in host stops");
					System.exit(0);
				}
				return false;
			}
			case 'P':
				clipboard = new String(p, StandardCharsets.ISO_8859_1);
				log("recv P clipboard: " + clipboard);
				command("clipboard: " + clipboard);
				return true;
			case 'G': {
				log("recv G get clipboard");
				byte[] c = clipboard.getBytes(StandardCharsets.ISO_8859_1);
				out.write(new byte[] { FS, 0, (byte) c.length, (byte) (c.length >> 8) });
				out.write(c);
				log("sent clipboard (" + c.length + " bytes)");
				return true;
			}
			default:
				log(String.format("recv unknown type 0x%02x (%d bytes): ignored", type, p.length));
				return true;
		}
	}

	static int u16(byte[] p, int o) {
		return o + 1 < p.length ? (p[o] & 0xff) | (p[o + 1] & 0xff) << 8 : 0;
	}

	static void le16(byte[] d, int o, int v) {
		d[o] = (byte) v;
		d[o + 1] = (byte) (v >> 8);
	}

	static boolean useCache() {
		return clientCache && !noCache;
	}

	/*
		Before the login: fixed data and the login request.
	*/
	static void sendFixedData() throws IOException {
		byte[] f = new byte[80];
		le16(f, 30, sessionId);
		byte[] n = name.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(n, 0, f, 38, Math.min(n.length, 31));
		f[72] = (byte) ((noCancel ? 0 : 1) | (noRestart ? 0 : 2) | (noBlank ? 0 : 8));
		f[75] = (byte) version;
		out.write(new byte[] { ESC, 'I', 0, 80 });
		out.write(f);
		out.write(0);
		log("sent fixed data: version " + version + String.format(", permissions 0x%02x", f[72]));
	}

	static void sendLoginRequest(int again) throws IOException {
		byte[] prompt = ("Log in to " + name).getBytes(StandardCharsets.ISO_8859_1);
		out.write(new byte[] { ESC, 'S', (byte) again, (byte) prompt.length });
		out.write(prompt);
		log("sent login request" + (again == 1 ? " (again)" : ""));
	}

	static boolean login(byte[] p) throws IOException {
		if (stage != 1) {
			log("recv L: ignored");
			return true;
		}
		int z = 0;
		while (z < p.length && p[z] != 0)
			z++;
		String user = new String(p, 0, z, StandardCharsets.ISO_8859_1);
		String pw = z < p.length ? new String(p, z + 1, p.length - z - 1, StandardCharsets.ISO_8859_1) : "";
		pw = pw.replaceAll("\0+$", "");
		log("recv L login " + user);
		if (!user.equals(login) || !pw.equals(password)) {
			log("login refused (" + user + ")");
			if (++refused >= 3) {
				log("3 refused logins: hanging up");
				current.close();
				return false;
			}
			sendLoginRequest(1);
			return true;
		}
		log("login ok (" + user + ")");
		out.write(new byte[] { ESC, 'Z' });
		stage = 2;
		sendScreen();
		if (colors == 256)
			sendPalette();
		sendCursor();
		sendPointer();
		if (noCad) {
			out.write(new byte[] { ESC, 'E' });
			log("sent ESC E: no Ctrl-Alt-Del");
		}
		return true;
	}

	/*
		Host to client rows of the running session.
	*/
	static void sendScreen() throws IOException {
		byte[] d = new byte[16];
		le16(d, 0, w);
		le16(d, 2, h);
		le16(d, 4, colors);
		d[6] = 1;
		d[7] = (byte) (colors == 256 ? 8 : 4);
		le16(d, 8, 0x0001 | 0x0008 | 0x0010 | (noCache ? 0 : 0x0400));
		le16(d, 10, 8192);
		le16(d, 12, signature);
		le16(d, 14, signature >> 16);
		out.write(new byte[] { ESC, 'T', 16 });
		out.write(d);
		log("sent screen " + w + "x" + h + " " + colors + " colours");
	}

	static void sendPalette() throws IOException {
		byte[] d = new byte[1024];
		for (int i = 0; i < 256; i++) {
			d[i * 4] = (byte) (PAL256[i] >> 16);
			d[i * 4 + 1] = (byte) (PAL256[i] >> 8);
			d[i * 4 + 2] = (byte) PAL256[i];
		}
		out.write(new byte[] { ESC, 'L', 1, 0, 4 });
		out.write(d);
		log("sent palette");
	}

	static void sendCursor() throws IOException {
		byte[] d = new byte[8 + 2 * 32];
		le16(d, 0, 16);
		le16(d, 2, 16);
		for (int i = 0; i < 256; i++) {
			char c = ARROW[i / 16].charAt(i % 16);
			if (c == '.')
				d[8 + i / 8] |= 0x80 >> (i % 8);
			if (c == 'W')
				d[8 + 32 + i / 8] |= 0x80 >> (i % 8);
		}
		out.write(new byte[] { ESC, 'm', 0, (byte) d.length, 0 });
		out.write(d);
		log("sent cursor shape 16x16");
	}

	static void sendPointer() throws IOException {
		out.write(new byte[] { ESC, 'Q', (byte) ptrX, (byte) (ptrX >> 8), (byte) ptrY, (byte) (ptrY >> 8) });
	}

	static void sendTrack(int a, Rectangle r) throws IOException {
		byte[] d = new byte[8];
		le16(d, 0, r.x);
		le16(d, 2, r.y);
		le16(d, 4, r.width);
		le16(d, 6, r.height);
		out.write(new byte[] { ESC, 'R', (byte) a, 8 });
		out.write(d);
		log("sent window " + (a == 1 ? "new " : "left ") + r.x + "," + r.y + " " + r.width + "x" + r.height);
	}

	/*
		Variable data: options, screen flags (inverted), colour scaling.
	*/
	static void variableData(byte[] p) throws IOException {
		if (p.length < 8) {
			log("recv V (" + p.length + " bytes): too short, ignored");
			return;
		}
		int sum = 0;
		for (int i = 0; i < 8; i++)
			sum += p[i];
		int opt = p[1] & 0xff, flags = p[5] & 0xff, cs = (p[6] >> 1) & 0x0f;
		log(String.format("recv V options=0x%02x screen=0x%02x scaling=%d%s", opt, flags, cs,
			p.length > 8 && (byte) sum != p[8] ? " (bad checksum)" : ""));
		if (cs > 3)
			cs = 0;
		boolean first = !screenReady;
		boolean lock = (flags & 0x08) == 0, blank = (flags & 0x04) == 0;
		if (lock != kbdLocked) {
			kbdLocked = lock;
			log(lock ? "keyboard locked" : "keyboard unlocked");
		}
		if (blank && noBlank) {
			log("screen blank refused (not permitted)");
			blank = false;
		}
		if (blank != blanked) {
			blanked = blank;
			log(blank ? "screen blanked" : "screen unblanked");
		}
		boolean resize = ((opt & 0x04) != 0) != reduce;
		boolean recolour = cs != scaling;
		boolean trackOn = (opt & 0x08) != 0 && !tracking;
		if (tracking != ((opt & 0x08) != 0))
			log("window tracking " + (trackOn ? "on" : "off"));
		// The client erases its border by drawing it again: every "new" gets its "left" first
		if (tracking && ((opt & 0x08) == 0 || resize))
			sendTrack(0, windows()[active]);
		tracking = (opt & 0x08) != 0;
		scaling = cs;
		if (recolour)
			log("colour scaling " + cs + " (" + (cs == 0 ? "none" : cs == 1 ? "2 colours" : cs == 2 ? "4 colours" : "16 colours") + ")");
		if (resize) {
			reduce = !reduce;
			w = reduce ? fullW * 3 / 4 : fullW;
			h = reduce ? fullH * 3 / 4 : fullH;
			log("desktop " + (reduce ? "reduced" : "restored") + " to " + w + "x" + h);
			ptrX = Math.min(ptrX, w - 1);
			ptrY = Math.min(ptrY, h - 1);
			sendScreen();
		}
		if ((resize || recolour) && colors == 256)
			sendPalette();
		screenReady = true;
		update(first || resize || recolour);
		if (tracking && (trackOn || resize))
			sendTrack(1, windows()[active]);
	}

	/*
		Keys and mouse.
	*/
	static void key(boolean pressed, int code, int ch) throws IOException {
		log("recv K " + (pressed ? "pressed" : "released") + " code=" + code + " char="
			+ (ch == 0xffff ? "none" : ch >= 32 && ch < 127 ? "'" + (char) ch + "'" : String.valueOf(ch)));
		if (!pressed)
			return;
		switch (code) {
			case 8:
				if (text.length() > 0)
					text.setLength(text.length() - 1);
				break;
			case 10:
				text.append('\n');
				break;
			case 20:
				caps = !caps;
				log("Caps Lock " + (caps ? "on" : "off"));
				break;
			case 144:
				num = !num;
				log("Num Lock " + (num ? "on" : "off"));
				break;
			case 145:
				scroll = !scroll;
				log("Scroll Lock " + (scroll ? "on" : "off"));
				break;
			case 155: command("Insert"); return;
			case 154: command("Print Screen"); return;
			case 19: command("Pause"); return;
			case 18: command("Alt"); return;
			default:
				if (ch == 0xffff || ch < 32 || ch == 127)
					return;
				char c = (char) ch;
				if (caps)
					c = Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c);
				text.append(c);
		}
		update(false);
	}

	// A command of the remote or the host user: logged and shown on the status line
	static void command(String what) throws IOException {
		if (!what.startsWith("clipboard"))
			log("command: " + what);
		lastCmd = what;
		update(false);
	}

	static void mouse(int type, int buttons, int x, int y) throws IOException {
		String[] types = { "?", "press", "release", "move", "drag" };
		log("recv M " + (type < 5 ? types[type] : String.valueOf(type)) + " buttons=" + buttons + " x=" + x + " y=" + y);
		ptrX = x;
		ptrY = y;
		if (type != 1)
			return;
		Rectangle[] r = windows();
		int hit = r[active].contains(x, y) ? active : r[1 - active].contains(x, y) ? 1 - active : -1;
		if (hit < 0 || hit == active)
			return;
		int old = active;
		active = hit;
		log("window '" + TITLES[hit] + "' activated");
		update(false);
		if (tracking) {
			sendTrack(0, r[old]);
			sendTrack(1, r[hit]);
		}
	}

	/*
		The desktop: two windows and a status line, drawn for the current size.
	*/
	static Rectangle[] windows() {
		return new Rectangle[] {
			new Rectangle(w / 16, h / 12, w * 9 / 16, h / 2),
			new Rectangle(w * 7 / 16, h * 5 / 12, w / 2, h * 5 / 12) };
	}

	static BufferedImage render() {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		g.setColor(TEAL);
		g.fillRect(0, 0, w, h);
		Rectangle[] r = windows();
		drawWindow(g, 1 - active, r[1 - active], false);
		drawWindow(g, active, r[active], true);
		// The status line
		g.setColor(SILVER);
		g.fillRect(0, h - 20, w, 20);
		g.setColor(Color.BLACK);
		g.drawLine(0, h - 20, w, h - 20);
		String s = "Caps:" + (caps ? "on" : "off") + " Num:" + (num ? "on" : "off")
			+ " Scroll:" + (scroll ? "on" : "off") + (kbdLocked ? " | keyboard locked" : "")
			+ (blanked ? " | screen blanked" : "") + (lastCmd.isEmpty() ? "" : " | " + lastCmd);
		g.drawString(fit(g, s.replace('\n', ' '), w - 8, false), 4, h - 6);
		g.dispose();
		return im;
	}

	static void drawWindow(Graphics2D g, int i, Rectangle r, boolean act) {
		g.setColor(SILVER);
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(Color.BLACK);
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
		g.setColor(act ? NAVY : GREY);
		g.fillRect(r.x + 2, r.y + 2, r.width - 4, 16);
		g.setColor(act ? Color.WHITE : SILVER);
		g.drawString(TITLES[i], r.x + 6, r.y + 14);
		int cx = r.x + 4, cy = r.y + 20, cw = r.width - 8, ch = r.height - 24;
		g.setColor(Color.WHITE);
		g.fillRect(cx, cy, cw, ch);
		g.setColor(Color.BLACK);
		g.drawRect(cx, cy, cw - 1, ch - 1);
		String[] lines;
		if (i == 0)
			lines = (text + "_").split("\n", -1);
		else
			lines = new String[] { "Host " + name, w + "x" + h + ", " + colors + " colours"
				+ (scaling == 0 ? "" : ", scaled to " + (scaling == 1 ? 2 : scaling == 2 ? 4 : 16)),
				"Compression: " + COMPRESSION[compression] + (useCache() ? ", cache" : ""),
				"Window tracking: " + (tracking ? "on" : "off"),
				"Click a window to bring", "it to the front." };
		FontMetrics fm = g.getFontMetrics();
		int lh = fm.getHeight(), n = Math.max(0, (ch - 6) / lh);
		g.setColor(i == 0 ? Color.BLACK : NAVY);
		int start = i == 0 ? Math.max(0, lines.length - n) : 0;
		for (int k = start; k < lines.length && k - start < n; k++)
			g.drawString(fit(g, lines[k], cw - 8, i == 0), cx + 4, cy + 3 + fm.getAscent() + (k - start) * lh);
	}

	// Cuts a line to a width: its end (tail) or its start
	static String fit(Graphics2D g, String s, int width, boolean tail) {
		FontMetrics fm = g.getFontMetrics();
		while (s.length() > 0 && fm.stringWidth(s) > width)
			s = tail ? s.substring(1) : s.substring(0, s.length() - 1);
		return s;
	}

	// The table in force: colour scaling, else the 16 fixed colours or our palette
	static int[] table() {
		switch (scaling) {
			case 1: return SCALE2;
			case 2: return SCALE4;
			case 3: return SCALE16;
			default: return colors == 16 ? STD16 : PAL256;
		}
	}

	static byte[] indexes(BufferedImage im) {
		int[] t = table();
		if (t != nearestTable) {
			nearest.clear();
			nearestTable = t;
		}
		int[] rgb = im.getRGB(0, 0, w, h, null, 0, w);
		byte[] px = new byte[w * h];
		for (int i = 0; i < rgb.length; i++) {
			int c = rgb[i] & 0xffffff;
			Integer k = nearest.get(c);
			if (k == null) {
				int best = 0, bestD = Integer.MAX_VALUE;
				for (int j = 0; j < t.length; j++) {
					int dr = (c >> 16) - (t[j] >> 16), dg = (c >> 8 & 0xff) - (t[j] >> 8 & 0xff),
						db = (c & 0xff) - (t[j] & 0xff), d = dr * dr + dg * dg + db * db;
					if (d < bestD) {
						bestD = d;
						best = j;
					}
				}
				nearest.put(c, k = best);
			}
			px[i] = (byte) (int) k;
		}
		return px;
	}

	/*
		Sends the tiles that changed since the last sending (all of them when whole), as
		rectangles compressed as the Options ask, or as cache recalls.
	*/
	static void update(boolean whole) throws IOException {
		if (!screenReady)
			return;
		byte[] px = indexes(render());
		if (lastSent == null || lastSent.length != px.length)
			whole = true;
		int rects = 0, recalls = 0;
		for (int ty = 0; ty < h; ty += TH) {
			for (int tx = 0; tx < w; tx += TW) {
				int tw = Math.min(TW, w - tx), th = Math.min(TH, h - ty);
				byte[] tile = new byte[tw * th];
				boolean same = !whole;
				for (int y = 0; y < th; y++) {
					int o = (ty + y) * w + tx;
					System.arraycopy(px, o, tile, y * tw, tw);
					if (same && !Arrays.equals(px, o, o + tw, lastSent, o, o + tw))
						same = false;
				}
				if (same)
					continue;
				int slot = 0;
				if (useCache()) {
					String key = tx + "," + ty + "," + tw + "," + th + ":"
						+ new String(tile, StandardCharsets.ISO_8859_1);
					Integer s = slotOf.get(key);
					if (s != null && slotSent[s]) {
						out.write(new byte[] { ESC, 'K', (byte) (int) s, 0 });
						recalls++;
						continue;
					}
					if (s == null) {
						s = nextSlot;
						nextSlot = nextSlot % 255 + 1;
						if (slotKey[s] != null)
							slotOf.remove(slotKey[s]);
						slotKey[s] = key;
						slotOf.put(key, s);
					}
					slotSent[s] = true;
					slot = s;
				}
				sendRect(tx, ty, tw, th, tile, slot);
				rects++;
			}
		}
		lastSent = px;
		if (rects + recalls > 0)
			log("sent " + rects + " rects (" + COMPRESSION[compression] + ")"
				+ (useCache() ? ", " + recalls + " cache recalls" : "") + (whole ? ": whole screen" : ""));
	}

	static void sendRect(int x, int y, int tw, int th, byte[] pixels, int slot) throws IOException {
		byte[] c = compression == 1 ? repeat(pixels) : compression == 2 ? deflate(pixels) : pixels;
		int len = 8 + c.length;
		out.write(new byte[] { DC1, (byte) compression, (byte) slot, (byte) len, (byte) (len >> 8) });
		byte[] d = new byte[8];
		le16(d, 0, x);
		le16(d, 2, y);
		le16(d, 4, tw);
		le16(d, 6, th);
		out.write(d);
		out.write(c);
	}

	// The repeat coding that the client's decoder reads
	static byte[] repeat(byte[] b) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < b.length; ) {
			int x = b[i] & 0xff, r = 1;
			while (i + r < b.length && r < 240 && (b[i + r] & 0xff) == x)
				r++;
			if (r >= 4) {
				o.write(0xf2);
				o.write(r);
				o.write(x);
			} else if (r == 3 && x == 0xff)
				o.write(0xf5);
			else if (r == 3 && x == 0)
				o.write(0xf3);
			else if (r == 3) {
				o.write(0xf4);
				o.write(x);
			} else {
				for (int k = 0; k < r; k++) {
					if (x >= 0xf2 && x <= 0xf5)
						o.write(0xf2);
					o.write(x);
				}
			}
			i += r;
		}
		return o.toByteArray();
	}

	static byte[] deflate(byte[] b) {
		Deflater d = new Deflater();
		d.setInput(b);
		d.finish();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			o.write(buf, 0, d.deflate(buf));
		d.end();
		return o.toByteArray();
	}
}
