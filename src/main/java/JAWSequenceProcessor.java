/*
 * Cuts the host's byte stream into one emulation function per processSequence call, through the
 * EmulationTree, and carries each function out on the display, toolbar, UI and session. User input
 * and replies go back through send, as messages of a type character, a 16-bit length sent low byte
 * first, and the payload. State is shared between functions: the screen function fills winData,
 * which sendOptions and openCacheFile then read, and the fixed-data function sets fixedData, which
 * the okTo checks read. setDisplayComponent and setToolbar must be called before host functions
 * arrive, because processFunction uses display and toolbar without checking them for null. The
 * cache file holds a 4-byte host signature and then records of a 9-byte header plus pixels,
 * indexed by slot in cacheSlots.
 */
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

import netscape.security.PrivilegeManager;

/*******************************************************************
 * The sequence processor cuts the bytes received from the host into
 * emulation functions, carries them out on the display, the toolbar
 * and the user interface, and sends what the user does to the host.
 *******************************************************************/
class JAWSequenceProcessor implements ISequenceControl, IHostControl
{
	/**
	 * A relative name, so RandomAccessFile opens it in the process's working directory.
	 */
	public static final String CACHE_FILE_NAME = "JAWRem.cache";

	// Emulation functions sent by the host
	private static final int FN_FILE_TRANSFER = 31;
	private static final int FN_NO_CAD = 30;
	private static final int FN_FIXED_DATA = 34;
	private static final int FN_CACHE_RECALL = 36;
	private static final int FN_WINDOW = 39;
	private static final int FN_CLIPBOARD = 40;
	private static final int FN_SCREEN = 44;
	private static final int FN_GREETING = 48;
	private static final int FN_BITMAP = 81;
	private static final int FN_LOGIN_OK = 82;
	private static final int FN_LOGIN = 84;
	private static final int FN_MOUSE_MOVE = 149;
	private static final int FN_PALETTE = 153;
	private static final int FN_CURSOR = 154;

	// Size of a cache file record header: slot, x, y, width, height
	private static final int CACHE_HEADER = 9;

	/**
	 * The only path to the host: every outgoing message goes through session.transmit.
	 */
	private ISessionControl session;
	private IUIControl ui;
	private IRemoteDisplay display;
	private IToolbarControl toolbar;

	private EmulationTree emulationTree = new EmulationTree();
	/**
	 * Stays null until the fixed-data function arrives, so until then okToCancelHost and
	 * okToBlankHostScreen both return false.
	 */
	private HostFixedData fixedData;
	private WinData winData = new WinData();
	private VariableData varData = new VariableData();
	/**
	 * Taken from the JAWRem parameter once, at construction; later changes go through
	 * setColorScaling.
	 */
	private int colorScaling = JAWRem.m_iColorScaling;
	/**
	 * Makes the options, variable data and first showing of the display happen once; later screen
	 * functions only reset the resolution and colour model.
	 */
	private boolean screenShown = false;
	/**
	 * Once set, processSequence returns the buffer length at once, so all further host bytes are
	 * dropped.
	 */
	private boolean ended = false;
	private boolean altHeld = false; // the toolbar's Alt key is latched

	private JAWDecompressorRpt rptDecompressor = new JAWDecompressorRpt();
	private CZipExpand zipExpander = new CZipExpand();

	// The cache file and the offset of the latest record of each slot
	private RandomAccessFile cacheFile;
	/**
	 * Maps an Integer slot number to the Long file offset of that slot's record header.
	 */
	private Hashtable cacheSlots = new Hashtable();

	JAWSequenceProcessor(ISessionControl session, IUIControl ui)
	{
		this.session = session;
		this.ui = ui;

		// The variable data starts from the parameters
		varData.setLockHostKeyboard(JAWRem.m_fLockHostKeyboard);
		varData.setBlankHostScreen(JAWRem.m_fBlankHostScreen);
		varData.setReduceDesktopState(JAWRem.m_fReduceDesktop);
		varData.setActiveWindowTrackState(JAWRem.m_fActiveWindowTrack);
		varData.setColorScaling(colorScaling);
	}

	public void setDisplayComponent(IRemoteDisplay remote)
	{
		display = remote;
	}

	public void setToolbar(IToolbarControl toolbar)
	{
		this.toolbar = toolbar;
	}

	/**
	 * Process the host's bytes from offset; returns where the next call starts.
	 * A function split across two receives is finished by the next call.
	 */
	public int processSequence(byte bufferIn[], int offset, int bufferInLength)
	{
		// Returning bufferInLength tells the caller that everything up to the end of the buffer is
		// used.
		if (ended || !emulationTree.processSequence(bufferIn, offset, bufferInLength))
			return bufferInLength;

		// Worked on before dispatch, for example offset 10 with 7 bytes used gives 17, where the
		// next function starts.
		int next = offset + emulationTree.getBytesProcessed();
		processFunction(emulationTree.getFunctionToProcess(), emulationTree.getArgs(), emulationTree.getDataBuffer());
		return next;
	}

	private void processFunction(int function, byte args[], byte data[])
	{
		switch (function)
		{
			case FN_GREETING:
				// An empty payload, so the reply is just the three bytes 'C', 0, 0.
				send('C', new byte[0]);
				break;

			case FN_FIXED_DATA:
				fixedData = new HostFixedData(data);
				// A host below version 8 ends the session, and the return skips the reboot check.
				if (fixedData.getProductVersion() < 8)
				{
					ui.oldHost();
					endSession();
					return;
				}
				if (!fixedData.okToRebootHost())
					toolbar.disableRebootHost();
				break;

			case FN_LOGIN:
				SecurityData secData = new SecurityData();
				// args[0] == 1 is passed on as the second argument; a false answer from the UI
				// ends the session with nothing sent.
				if (!ui.getUserSecurityData(secData, args[0] == 1))
				{
					endSession();
					return;
				}
				// The payload is the login, one zero byte left by the new array, then the
				// password: "ab" and "xyz" give the 6 bytes a b 0 x y z. getBytes uses the
				// platform's default charset.
				byte login[] = secData.getLoginName().getBytes();
				byte password[] = secData.getPassword().getBytes();
				byte payload[] = new byte[login.length + 1 + password.length];
				System.arraycopy(login, 0, payload, 0, login.length);
				System.arraycopy(password, 0, payload, login.length + 1, password.length);
				send('L', payload);
				break;

			case FN_LOGIN_OK:
				emulationTree.setFullEmulation();
				break;

			case FN_SCREEN:
				// Reads 16-bit values at offsets 0, 2, 4, 8 and 10, single bytes at 6 and 7, and a
				// 32-bit value at 12.
				winData.setHostHorizRes(JAWUtil.pullInt(data, 0));
				winData.setHostVertRes(JAWUtil.pullInt(data, 2));
				winData.setHostNumColors(JAWUtil.pullInt(data, 4));
				winData.setPlanes(JAWUtil.pullByte(data, 6));
				winData.setBitsPixel(JAWUtil.pullByte(data, 7));
				winData.setHostOptions(JAWUtil.pullInt(data, 8));
				winData.setSeqSize(JAWUtil.pullInt(data, 10));
				winData.setCacheSignature(JAWUtil.pullDWord(data, 12));
				display.setHostResolution(winData.getHostRes());
				display.setColorModel(null, false, winData.getHostNumColors(), colorScaling, false);
				if (!screenShown)
				{
					screenShown = true;
					sendOptions();
					sendVarData();
					ui.waitForHost(JAWConnectionUI.END_WAIT);
					display.centerFrame();
					display.showDisplay();
				}
				break;

			case FN_PALETTE:
				// Bit 2 and bit 1 of args[0] are passed as the two flags.
				display.setColorModel(data, (args[0] & 2) != 0, winData.getHostNumColors(), colorScaling, (args[0] & 1) != 0);
				break;

			case FN_BITMAP:
				int x = JAWUtil.pullInt(data, 0);
				int y = JAWUtil.pullInt(data, 2);
				int width = JAWUtil.pullInt(data, 4);
				int height = JAWUtil.pullInt(data, 6);
				// The first 8 data bytes are x, y, width and height, and the rest is the packed
				// image. The pixels take one byte each, so 10 by 4 gives 40 bytes.
				byte packed[] = new byte[data.length - 8];
				System.arraycopy(data, 8, packed, 0, packed.length);
				byte pixels[] = new byte[width * height];
				// 1 uses the repeat decompressor and 2 uses the reinitialized deflate expander;
				// otherwise the data is copied raw up to the shorter length, so 30 bytes into 40
				// leave the last 10 at zero.
				if (args[0] == 1)
					rptDecompressor.decompress(packed, pixels);
				else if (args[0] == 2)
				{
					zipExpander.Initialize(true);
					zipExpander.Expand(packed, pixels);
				}
				else
					System.arraycopy(packed, 0, pixels, 0, Math.min(packed.length, pixels.length));
				// A nonzero args[1] names a cache slot, made unsigned by & 0xff, so slots run from
				// 1 to 255.
				if (args[1] != 0)
					storeInCache(args[1] & 0xff, x, y, width, height, pixels);
				display.drawBitmap(width, height, pixels, x, y);
				break;

			case FN_CACHE_RECALL:
				// A slot that has no stored record falls back to asking the host for a full
				// refresh.
				if (!drawFromCache(args[0] & 0xff))
					refreshDisplay();
				break;

			case FN_CURSOR:
				int cursorWidth = JAWUtil.pullInt(data, 0);
				int cursorHeight = JAWUtil.pullInt(data, 2);
				Point hotspot = new Point(JAWUtil.pullInt(data, 4), JAWUtil.pullInt(data, 6));
				display.updateCursorShape(cursorWidth, cursorHeight, data, 8, hotspot);
				toolbar.updateCursorShape(cursorWidth, cursorHeight, data, 8);
				break;

			case FN_MOUSE_MOVE:
				// Each coordinate is two unsigned bytes, low byte first: 0x2C then 0x01 gives 44 +
				// 256 = 300.
				display.hostMouseMove(new Point((args[0] & 0xff) + 256 * (args[1] & 0xff),
												(args[2] & 0xff) + 256 * (args[3] & 0xff)));
				break;

			case FN_WINDOW:
				Rectangle window = new Rectangle(JAWUtil.pullInt(data, 0), JAWUtil.pullInt(data, 2),
												 JAWUtil.pullInt(data, 4), JAWUtil.pullInt(data, 6));
				// Tracking happens only when args[0] is 1, but the border is drawn in either case.
				if (args[0] == 1)
					display.windowTracking(window);
				display.drawFastBorder(window, 0, 0, null);
				break;

			case FN_CLIPBOARD:
				// Null data puts an empty string on the clipboard; other bytes are decoded in the
				// default charset.
				String text = (data == null) ? "" : new String(data);
				getSystemClipboard().setContents(new StringSelection(text), null);
				break;

			case FN_FILE_TRANSFER:
				ui.noFileTransfer();
				break;

			case FN_NO_CAD:
				toolbar.disableCAD();
				break;
		}
	}

	/**
	 * Send one message: type, 16-bit payload length, payload
	 */
	private void send(char type, byte payload[])
	{
		// Worked example: a payload of 300 bytes gives the header type, 0x2C, 0x01.
		byte message[] = new byte[3 + payload.length];
		message[0] = (byte) type;
		message[1] = (byte) payload.length;
		message[2] = (byte) (payload.length >> 8);
		System.arraycopy(payload, 0, message, 3, payload.length);
		session.transmit(message);
	}

	/**
	 * Choose the compression from the parameter and the host's capabilities,
	 * and tell the host whether the cache file is on.
	 */
	private void sendOptions()
	{
		boolean deflate = winData.hostSupportsDeflate5K() || winData.hostSupportsDeflate32K();
		String parameter = JAWRem.m_CompressionParameter;
		int compression = 0;
		// With no parameter, the best compression the host offers is chosen (2, then 1, then 0); a
		// named one the host lacks gives 0.
		if (parameter == null)
			compression = deflate ? 2 : (winData.hostSupportsRepeat() ? 1 : 0);
		else if ("ZIP".equals(parameter) && deflate)
			compression = 2;
		else if ("RPT".equals(parameter) && winData.hostSupportsRepeat())
			compression = 1;

		// The choice is shifted into bit 9 and up and masked, so 2 becomes 0x400.
		int options = (compression << 9) & WinData.WINOPT_COMPRESSION;
		// The cache bit is set only when the file really opened.
		if (openCacheFile())
			options |= WinData.WINOPT_CACHEFILE;
		send('O', new byte[] { (byte) options, (byte) (options >> 8) });
	}

	/**
	 * Open the cache file. A file of another host signature is emptied.
	 */
	private boolean openCacheFile()
	{
		// A cache size of 0, or a host without a signature, turns the cache off.
		if (JAWRem.m_iCacheSize == 0 || !winData.isSignaturePresent())
			return false;
		if (JAWRem.m_fOnNetscape)
			NetscapeSecurity.enableCacheFileAccess();

		try
		{
			cacheFile = new RandomAccessFile(CACHE_FILE_NAME, "rw");
			byte header[] = new byte[4];
			// A file shorter than 4 bytes, a short read or another signature empties the file and
			// writes the current signature.
			if (cacheFile.length() < 4 || cacheFile.read(header) != 4
				|| JAWUtil.pullDWord(header, 0) != winData.getCacheSignature())
			{
				JAWUtil.putDWord(header, 0, winData.getCacheSignature());
				cacheFile.setLength(0);
				cacheFile.write(header);
			}

			// Index the stored records; a later record of a slot replaces an earlier one
			byte record[] = new byte[CACHE_HEADER];
			long position = 4;
			// Each record is the 9-byte header plus width times height pixel bytes, so 20 by 10
			// takes 209 bytes; the scan stops when fewer than 9 bytes remain.
			while (position + CACHE_HEADER <= cacheFile.length())
			{
				cacheFile.seek(position);
				cacheFile.readFully(record);
				// A later record of the same slot overwrites the earlier offset in the table.
				cacheSlots.put(Integer.valueOf(record[0] & 0xff), Long.valueOf(position));
				position += CACHE_HEADER + JAWUtil.pullInt(record, 5) * JAWUtil.pullInt(record, 7);
			}
			return true;
		}
		catch (IOException e)
		{
			// A null file makes storeInCache and drawFromCache do nothing.
			cacheFile = null;
			return false;
		}
	}

	private void storeInCache(int slot, int x, int y, int width, int height, byte pixels[])
	{
		if (cacheFile == null)
			return;

		// The slot's old content is no longer what the host means by it
		cacheSlots.remove(Integer.valueOf(slot));
		try
		{
			long position = cacheFile.length();
			// The limit is m_iCacheSize megabytes, for example 2 gives 2097152 bytes. Records are
			// only appended, so once it is reached nothing more is stored.
			if (position + CACHE_HEADER + pixels.length > JAWRem.m_iCacheSize * 1048576L)
				return;

			byte record[] = new byte[CACHE_HEADER + pixels.length];
			record[0] = (byte) slot;
			int values[] = { x, y, width, height };
			for (int i = 0; i < 4; i++)
			{
				// x, y, width and height go low byte first at offsets 1, 3, 5 and 7, which are the
				// offsets drawFromCache and openCacheFile read back.
				record[1 + i * 2] = (byte) values[i];
				record[2 + i * 2] = (byte) (values[i] >> 8);
			}
			System.arraycopy(pixels, 0, record, CACHE_HEADER, pixels.length);
			cacheFile.seek(position);
			cacheFile.write(record);
			// The offset is indexed only after the write succeeds; a failed write leaves the slot
			// unindexed.
			cacheSlots.put(Integer.valueOf(slot), Long.valueOf(position));
		}
		catch (IOException e) { }
	}

	private boolean drawFromCache(int slot)
	{
		Long position = (Long) cacheSlots.get(Integer.valueOf(slot));
		if (cacheFile == null || position == null)
			return false;

		try
		{
			byte header[] = new byte[CACHE_HEADER];
			cacheFile.seek(position.longValue());
			cacheFile.readFully(header);
			int width = JAWUtil.pullInt(header, 5);
			int height = JAWUtil.pullInt(header, 7);
			byte pixels[] = new byte[width * height];
			cacheFile.readFully(pixels);
			display.drawBitmap(width, height, pixels, JAWUtil.pullInt(header, 1), JAWUtil.pullInt(header, 3));
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private Clipboard getSystemClipboard()
	{
		if (JAWRem.m_fOnNetscape)
		{
			// Any Throwable from the privilege request is ignored, and the clipboard is asked for
			// anyway.
			try { PrivilegeManager.enablePrivilege(NetscapeSecurity.UNIVERSAL_SYSTEM_CLIPBOARD_ACCESS); } catch (Throwable e) { }
		}
		return Toolkit.getDefaultToolkit().getSystemClipboard();
	}

	private void sendKey(int keyCode, char keyChar, boolean pressed)
	{
		// Five bytes: the pressed flag, the key code low and high, and the character low and high.
		send('K', new byte[] { (byte) (pressed ? 1 : 0), (byte) keyCode, (byte) (keyCode >> 8),
							   (byte) keyChar, (byte) (keyChar >> 8) });
	}

	// press and release a key that has no character; a latched Alt goes with it
	// (the toolbar pops its Alt button)
	private void sendKeyStroke(int keyCode)
	{
		// A latched Alt is released after the stroke through altKeyHandler, which also clears
		// altHeld.
		sendKey(keyCode, KeyEvent.CHAR_UNDEFINED, true);
		sendKey(keyCode, KeyEvent.CHAR_UNDEFINED, false);
		if (altHeld)
			altKeyHandler(false);
	}

	// close the display and the cache file, then end the session
	private void endSession()
	{
		// Set first, so host bytes arriving during the teardown are dropped.
		ended = true;
		closeDisplay();
		session.end();
	}

	private void closeDisplay()
	{
		display.clearDisplayPanel();
		display.closeFrame();
		try
		{
			if (cacheFile != null)
				cacheFile.close();
		}
		catch (IOException e) { }
	}

/**
 * ISequenceControl methods
 */

	public void keyboardHandler(KeyEvent theEvent)
	{
		// Any event that is not KEY_PRESSED, a KEY_TYPED event included, is sent with the pressed
		// flag 0.
		sendKey(theEvent.getKeyCode(), theEvent.getKeyChar(), theEvent.getID() == KeyEvent.KEY_PRESSED);
	}

	public void mouseHandler(MouseEvent theEvent, Point hostLoc)
	{
		int type;
		switch (theEvent.getID())
		{
			// Other mouse events, such as clicks, entries and exits, return without sending
			// anything.
			case MouseEvent.MOUSE_PRESSED:  type = 1; break;
			case MouseEvent.MOUSE_RELEASED: type = 2; break;
			case MouseEvent.MOUSE_MOVED:    type = 3; break;
			case MouseEvent.MOUSE_DRAGGED:  type = 4; break;
			default: return;
		}
		// A press or release names its button, a move or drag the buttons held (the old masks of
		// buttons 2 and 3 are those of Alt and Meta)
		int held = (type <= 2) ? MouseEvent.getMaskForButton(theEvent.getButton()) : theEvent.getModifiersEx();
		// For example, a drag with button 3 held gives buttons = 4.
		int buttons = 0;
		if ((held & MouseEvent.BUTTON1_DOWN_MASK) != 0) buttons |= 1;
		if ((held & MouseEvent.BUTTON2_DOWN_MASK) != 0) buttons |= 2;
		if ((held & MouseEvent.BUTTON3_DOWN_MASK) != 0) buttons |= 4;
		send('M', new byte[] { (byte) type, (byte) buttons, (byte) hostLoc.x, (byte) (hostLoc.x >> 8),
							   (byte) hostLoc.y, (byte) (hostLoc.y >> 8) });
	}

	public void endSessionHandler(boolean remote)
	{
		// Tells the host whether the end is remote, then closes everything locally.
		send('E', new byte[] { (byte) (remote ? 1 : 0) });
		endSession();
	}

	public boolean okToCancelHost()
	{
		return fixedData != null && fixedData.okToCancelHost();
	}

	public void shutdown()
	{
		// Nothing is sent over a lost connection; unlike endSession, this does not set ended or
		// call session.end.
		if (!session.isConnectionLost())
			send('E', new byte[] { 0 });
		closeDisplay();
	}

	public void refreshDisplay()
	{
		send('F', new byte[0]);
	}

/**
 * IHostControl methods
 */

	public int getHostNumColors()
	{
		return winData.getHostNumColors();
	}

	public boolean getHostKeyboardLock()
	{
		return varData.getLockHostKeyboard();
	}

	public void setHostKeyboardLock(boolean lock)
	{
		// The setters here only change the local variable data; the host learns of them when
		// sendVarData runs.
		varData.setLockHostKeyboard(lock);
	}

	public boolean getHostScreenBlank()
	{
		return varData.getBlankHostScreen();
	}

	public void setHostScreenBlank(boolean enabled)
	{
		varData.setBlankHostScreen(enabled);
	}

	public boolean okToBlankHostScreen()
	{
		return fixedData != null && fixedData.okToBlankHostScreen();
	}

	public int getColorScaling()
	{
		return colorScaling;
	}

	public void setColorScaling(int scale)
	{
		// Unlike the other setters, this one also rebuilds the display's colour model at once.
		colorScaling = scale;
		varData.setColorScaling(scale);
		display.setColorModel(null, false, winData.getHostNumColors(), scale, false);
	}

	public void sendVarData()
	{
		byte data[] = varData.getData();
		// The payload is the variable data followed by its one-byte checksum.
		byte payload[] = new byte[data.length + 1];
		System.arraycopy(data, 0, payload, 0, data.length);
		payload[data.length] = varData.getChecksum();
		send('V', payload);
	}

	public boolean getReduceDesktopState()
	{
		return varData.getReduceDesktopState();
	}

	public void setReduceDesktopState(boolean reduceDesktop)
	{
		varData.setReduceDesktopState(reduceDesktop);
	}

	public boolean getActiveWindowTrackState()
	{
		return varData.getActiveWindowTrackState();
	}

	public void setActiveWindowTrackState(boolean trackActiveWindow)
	{
		varData.setActiveWindowTrackState(trackActiveWindow);
	}

	public void altKeyHandler(boolean pressed)
	{
		altHeld = pressed;
		sendKey(KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED, pressed);
	}

	public void insertKeyHandler()
	{
		sendKeyStroke(KeyEvent.VK_INSERT);
	}

	public void printScreenHandler()
	{
		sendKeyStroke(KeyEvent.VK_PRINTSCREEN);
	}

	public void scrollLockHandler()
	{
		sendKeyStroke(KeyEvent.VK_SCROLL_LOCK);
	}

	public void pauseHandler()
	{
		sendKeyStroke(KeyEvent.VK_PAUSE);
	}

	public void capsLockHandler()
	{
		sendKeyStroke(KeyEvent.VK_CAPS_LOCK);
	}

	public void numLockHandler()
	{
		sendKeyStroke(KeyEvent.VK_NUM_LOCK);
	}

	public void hostCADHandler()
	{
		send('D', new byte[0]);
	}

	public void hostRebootHandler()
	{
		send('B', new byte[0]);
	}

	public void sendClipboardDataToHost()
	{
		try
		{
			// A clipboard without text, or any failure, sends nothing; the text goes out in the
			// default charset.
			String text = (String) getSystemClipboard().getData(DataFlavor.stringFlavor);
			send('P', text.getBytes());
		}
		catch (Exception e) { }
	}

	public void getClipboardFromHost()
	{
		send('G', new byte[0]);
	}
}
