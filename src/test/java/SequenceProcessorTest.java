/*
 * Builds a JAWSequenceProcessor on a JAWRemoteSession whose transmit writes into the sent buffer,
 * with a real HostCanvas, JAWMainPanel and JAWMainFrame for display. It then feeds byte sequences
 * built by the helpers and checks the canvas's pixel array, its colour model and what was sent.
 * newProcessor builds the whole chain afresh and replaces processor, canvas and sent, so a test
 * that needs a second session calls it again. Some tests set the static fields
 * JAWRem.m_CompressionParameter and m_iCacheSize, and close resets them after each test. The cache
 * file is deleted before and after each test, so only sessions within one test share it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.Deflater;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the sequence processor rests on, fed with recorded host bytes. The display is the
 * real HostCanvas in its ScrollPaneView and main panel; what the client sends is recorded.
 */
public class SequenceProcessorTest
{
	private static final int ESC = 27;

	private JAWMainFrame frame;
	private ByteArrayOutputStream sent;
	private JAWSequenceProcessor processor;
	private HostCanvas canvas;

	@BeforeClass
	public static void loadImages()
	{
		// the applet's init loads the toolbar images
		new Page().frame.dispose();
	}

	@Before
	public void join()
	{
		// Deleting any cache file left from an earlier run keeps a recall from being served by old
		// data.
		new File(JAWSequenceProcessor.CACHE_FILE_NAME).delete();
		frame = new JAWMainFrame();
		processor = newProcessor();
	}

	@After
	public void close()
	{
		// These statics outlive the test, so they are reset here or the next test's options would
		// change.
		JAWRem.m_CompressionParameter = null;
		JAWRem.m_iCacheSize = 0;
		frame.dispose();
		new File(JAWSequenceProcessor.CACHE_FILE_NAME).delete();
	}

	private JAWSequenceProcessor newProcessor()
	{
		sent = new ByteArrayOutputStream();
		// A one-element array lets the anonymous IAppletControl reach the panel, which is built
		// after it.
		final JAWMainPanel panel[] = new JAWMainPanel[1];
		IAppletControl applet = new IAppletControl() {
			public void displayHelpURL() { }
			public void toggleFullScreen() { }
			public void toggleAttachDetach() { }
			public void showDisplay() { frame.add("Center", panel[0]); frame.setVisible(true); }
			public void clearAppletComponents() { }
		};
		JAWRemoteSession session = new JAWRemoteSession("127.0.0.1", null, new JAWConnectionUI(frame), frame, applet) {
			// transmit is overridden so every outgoing message is appended to sent rather than
			// sent to a host.
			public void transmit(byte buffer[]) { sent.write(buffer, 0, buffer.length); }
		};
		JAWSequenceProcessor processor = (JAWSequenceProcessor) session.getSequenceProcessor();
		canvas = new HostCanvas(processor);
		// The canvas needs the processor and the processor needs the canvas, so the canvas is
		// handed over after both exist; the panel comes last because it takes the canvas.
		processor.setDisplayComponent(canvas);
		panel[0] = new JAWMainPanel(frame, session, applet, canvas);
		frame.setScrollPaneView(panel[0].getScrollPaneView());
		canvas.setToolbar(panel[0].getToolbar());
		return processor;
	}

	// hands bytes to the processor as JAWRemoteSession.ProcessData does
	private void receive(byte bytes[])
	{
		int start = 0;
		// processSequence returns the index after the bytes it used, and the loop keeps calling it
		// until the whole array is used.
		while (start < bytes.length)
			start = processor.processSequence(bytes, start, bytes.length);
	}

	private static byte[] bytes(int... values)
	{
		byte result[] = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = (byte) values[i];
		return result;
	}

	private static byte[] words(int... values)
	{
		byte result[] = new byte[values.length * 2];
		for (int i = 0; i < values.length; i++) {
			// Little-endian 16-bit values, low byte first: words(8192) gives 0x00, 0x20.
			result[i * 2] = (byte) values[i];
			result[i * 2 + 1] = (byte) (values[i] >> 8);
		}
		return result;
	}

	private static byte[] join(byte[]... parts)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte part[] : parts)
			out.write(part, 0, part.length);
		return out.toByteArray();
	}

	// login accepted, then the screen row: 64x32, capabilities, cache signature
	private static byte[] loginAndScreen(int colors, int capabilities, int signature)
	{
		// A 21-byte prefix: 5 bytes of escapes, 6 for width 64, height 32 and colours, 2 where the
		// second is 8 for 256 colours and 4 otherwise, then 8 for the capabilities, 8192 and the
		// 32-bit signature as low and high words.
		return join(bytes(ESC, 'Z', ESC, 'T', 16), words(64, 32, colors), bytes(1, colors == 256 ? 8 : 4),
			words(capabilities, 8192, signature, signature >>> 16));
	}

	private static byte[] rectangle(int compression, int slot, int x, int y, int width, int height, byte data[])
	{
		// The length counts the 8 bytes of x, y, width and height plus the data; for example, a
		// 16x8 raw rectangle gives 8+128=136, sent as bytes 136, 0.
		int length = 8 + data.length;
		return join(bytes(0x11, compression, slot, length, length >> 8), words(x, y, width, height), data);
	}

	private static byte[] rowsOf(int width, int height)
	{
		// Each pixel holds its row number, so a row drawn in the wrong place shows up in a
		// comparison.
		byte pixels[] = new byte[width * height];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = (byte) (i / width);
		return pixels;
	}

	private byte[] canvasRect(int x, int y, int width, int height) throws Exception
	{
		byte all[] = Page.pixels(canvas);
		byte rect[] = new byte[width * height];
		for (int row = 0; row < height; row++)
			System.arraycopy(all, (y + row) * 64 + x, rect, row * width, width);
		return rect;
	}

	// the messages sent after the first screen row: Options, then Variable data
	private int sentOptions()
	{
		byte out[] = sent.toByteArray();
		// The first message must be 'O', and its 16-bit options value is read from bytes 3 and 4,
		// low byte first.
		assertEquals('O', out[0]);
		return (out[3] & 0xff) + ((out[4] & 0xff) << 8);
	}

	@Test
	public void aSequenceSplitAcrossReceivesIsFinishedByTheNext() throws Exception
	{
		byte pixels[] = rowsOf(16, 8);
		byte all[] = join(loginAndScreen(256, 0, 0), rectangle(0, 0, 8, 4, 16, 8, pixels));
		// Of the 162 bytes, a split at 3 falls inside ESC T, 25 falls between the rectangle's two
		// length bytes, and 40 falls six bytes into its pixel data.
		for (int split : new int[] { 3, 25, 40 }) {
			// A fresh processor for each split, so no state carries over from the previous split.
			processor = newProcessor();
			receive(java.util.Arrays.copyOfRange(all, 0, split));
			receive(java.util.Arrays.copyOfRange(all, split, all.length));
			assertArrayEquals(pixels, canvasRect(8, 4, 16, 8));
		}
	}

	@Test
	public void textEndsWhereTheReceivedBytesEndAndBackspaceIsItsOwnFunction() throws Exception
	{
		// ESC Z, then text at the end of a receive; the buffer still holds older bytes after it
		byte buffer[] = join(bytes(ESC, 'Z'), "ok".getBytes(), "older".getBytes());
		// With 4 as the end, the call returns 2 after ESC Z and then 4 after "ok"; the text stops
		// at the given end even though the array holds "older" beyond it.
		assertEquals(2, processor.processSequence(buffer, 0, 4));
		assertEquals(4, processor.processSequence(buffer, 2, 4));

		EmulationTree tree = new EmulationTree();
		// An EmulationTree on its own takes the single byte 8 as a complete sequence, and reports
		// function 22 for it.
		assertTrue(tree.processSequence(bytes(8), 0, 1));
		assertEquals(22, tree.getFunctionToProcess());
	}

	@Test
	public void rectanglesAreDecodedRawRepeatAndDeflated() throws Exception
	{
		receive(loginAndScreen(256, 0x11, 0));
		byte pixels[] = rowsOf(16, 8);
		receive(rectangle(0, 0, 0, 0, 16, 8, pixels));
		assertArrayEquals(pixels, canvasRect(0, 0, 16, 8));

		// repeat: rows of 16 equal bytes, one row with the literal escape of 0xF4
		byte repeat[] = join(bytes(0xf3, 0xf2, 13, 0), bytes(0xf4, 1, 0xf2, 13, 1), bytes(0xf2, 0xf4, 0xf5, 0xf2, 12, 2));
		receive(rectangle(1, 0, 16, 0, 16, 3, repeat));
		// Expected rows hold 0, 1 and 2 as rowsOf gives, except that indexes 32 to 35, the third
		// row's first four bytes, are 0xF4 followed by three 0xFF.
		byte expected[] = rowsOf(16, 3);
		expected[32] = (byte) 0xf4;
		expected[33] = expected[34] = expected[35] = (byte) 0xff;
		assertArrayEquals(expected, canvasRect(16, 0, 16, 3));

		Deflater deflater = new Deflater();
		deflater.setInput(pixels);
		deflater.finish();
		byte zipped[] = new byte[200];
		// The output array is trimmed to the byte count that deflate returned.
		zipped = java.util.Arrays.copyOf(zipped, deflater.deflate(zipped));
		receive(rectangle(2, 0, 40, 20, 16, 8, zipped));
		assertArrayEquals(pixels, canvasRect(40, 20, 16, 8));
	}

	private int color(int index) throws Exception
	{
		// Alpha is masked off, so colours compare as 0xRRGGBB.
		return ((IndexColorModel) Page.field(canvas, "colorModel")).getRGB(index) & 0xffffff;
	}

	@Test
	public void colourTablesFollowTheColoursScalingAndPaletteFlags() throws Exception
	{
		receive(loginAndScreen(16, 0, 0));
		// In the 16-colour table, entry 7 is 0x808080 and entry 8 is 0xC0C0C0; 16-colour scaling
		// makes entry 7 0xC0C0C0, and 2-colour scaling makes entry 1 white.
		assertEquals(0x808080, color(7));
		assertEquals(0xc0c0c0, color(8));
		processor.setColorScaling(JAWRem.COLOR_SCALING_16COLOR);
		assertEquals(0xc0c0c0, color(7));
		processor.setColorScaling(JAWRem.COLOR_SCALING_2COLOR);
		assertEquals(0xffffff, color(1));

		processor = newProcessor();
		receive(loginAndScreen(256, 0, 0));
		byte palette[] = new byte[1024];
		palette[4] = (byte) 0x12; // entry 1: red 0x12
		// A 1024-byte table follows each three-byte ESC L header here; entry 1 takes red 0x12 from
		// the table's fifth byte.
		receive(join(bytes(ESC, 'L', 1, 0, 4), palette));
		assertEquals(0x120000, color(1));
		receive(join(bytes(ESC, 'L', 0, 0, 4), palette));
		assertEquals(0x120000, color(11));
		// The form with 2 and a zero count sends no table, and entry 1 then reads 0x200000.
		receive(bytes(ESC, 'L', 2, 0, 0));
		assertEquals(0x200000, color(1));
	}

	@Test
	public void compressionIsTheParameterWhereTheHostOffersItElseNone()
	{
		int rpt = WinData.DEV_CAPS_RPT, zip = WinData.DEV_CAPS_PKZIP;
		String parameters[] = { null, null, null, "NONE", "RPT", "ZIP", "ZIP" };
		int capabilities[] = { rpt | zip, rpt, 0, rpt | zip, rpt | zip, rpt | zip, rpt };
		// Seven cases: a named method is used only when the host offers it and otherwise falls
		// back to none, as ZIP with only RPT offered gives 0. No parameter takes the best method
		// offered.
		int expected[] = { 2, 1, 0, 0, 1, 2, 0 };
		for (int i = 0; i < expected.length; i++) {
			JAWRem.m_CompressionParameter = parameters[i];
			processor = newProcessor();
			receive(loginAndScreen(256, capabilities[i], 0));
			// The chosen method sits at bit 9 of the options word, so ZIP's 2 is expected as
			// 0x400.
			assertEquals("case " + i, expected[i] << 9, sentOptions() & WinData.WINOPT_COMPRESSION);
		}
	}

	@Test
	public void theCacheFileKeepsRectanglesForTheSameSignatureOnly() throws Exception
	{
		// A cache size of 2 caps the cache file at 2 * 1048576 bytes, as the next test checks.
		JAWRem.m_iCacheSize = 2;
		byte pixels[] = rowsOf(16, 8);
		receive(loginAndScreen(256, WinData.DEV_CAPS_PCACHE, 0x1234));
		// With DEV_CAPS_PCACHE offered and a cache size set, the options sent carry
		// WINOPT_CACHEFILE.
		assertEquals(WinData.WINOPT_CACHEFILE, sentOptions() & WinData.WINOPT_CACHEFILE);
		receive(rectangle(0, 5, 8, 8, 16, 8, pixels));

		// a later session with the same host draws the slot from the file
		processor = newProcessor();
		receive(loginAndScreen(256, WinData.DEV_CAPS_PCACHE, 0x1234));
		// sent is cleared after login, so any request caused by the recall shows up on its own.
		sent.reset();
		receive(bytes(ESC, 'K', 5, 0));
		assertArrayEquals(pixels, canvasRect(8, 8, 16, 8));
		assertEquals(0, sent.size());

		// another host's signature empties it: the slot is asked for again
		processor = newProcessor();
		receive(loginAndScreen(256, WinData.DEV_CAPS_PCACHE, 0x5678));
		sent.reset();
		receive(bytes(ESC, 'K', 5, 0));
		// 'F', 0, 0 is what the client sends when the recalled slot is not in the file.
		assertArrayEquals(bytes('F', 0, 0), sent.toByteArray());
	}

	@Test
	public void theCacheFileStopsAtItsSizeAndAsksForWhatItCouldNotStore() throws Exception
	{
		JAWRem.m_iCacheSize = 2;
		receive(loginAndScreen(256, WinData.DEV_CAPS_PCACHE, 1));
		byte tile[] = new byte[64 * 32];
		// 2 * 1048576 / 2048 = 1024, plus one, gives 1025 tiles of 2048 bytes, more than the cap,
		// written to slots 1 to 200 in turn.
		for (int i = 0; i < 2 * 1048576 / tile.length + 1; i++)
			receive(rectangle(0, 1 + i % 200, 0, 0, 64, 32, tile));
		assertTrue(new File(JAWSequenceProcessor.CACHE_FILE_NAME).length() <= 2 * 1048576);
		sent.reset();
		// The last tile, i = 1024, went to slot 1 + 1024 % 200 = 25 after the file was full, so
		// recalling slot 25 must ask the host again.
		receive(bytes(ESC, 'K', 1 + (2 * 1048576 / tile.length) % 200, 0));
		assertArrayEquals(bytes('F', 0, 0), sent.toByteArray());
	}
}
