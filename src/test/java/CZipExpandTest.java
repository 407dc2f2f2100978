import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Random;
import java.util.zip.Deflater;

import org.junit.Test;

// CZipExpand on zlib data made by java.util.zip.Deflater, one test per block type
public class CZipExpandTest {

	// Deflates data at the level, checks the first block's type and expands it back
	private static void roundTrip(byte[] data, int level, int blockType) {
		Deflater deflater = new Deflater(level);
		deflater.setInput(data);
		deflater.finish();
		byte[] packed = new byte[data.length * 2 + 64];
		int n = deflater.deflate(packed);
		deflater.end();
		assertEquals("block type", blockType, (packed[2] >> 1) & 3);

		CZipExpand expand = new CZipExpand();
		expand.Initialize(true);
		byte[] out = new byte[data.length];
		assertEquals(data.length, expand.Expand(Arrays.copyOf(packed, n), out));
		assertArrayEquals(data, out);
	}

	@Test
	public void storedBlocks() {
		byte[] data = new byte[40000];   // more than the 32K window
		new Random(1).nextBytes(data);
		roundTrip(data, Deflater.NO_COMPRESSION, 0);
	}

	@Test
	public void fixedHuffmanBlock() {
		roundTrip("abcabcabcabcabcabc hello hello hello".getBytes(), Deflater.BEST_COMPRESSION, 1);
	}

	@Test
	public void storedBlocksAfterACompressedBlock() {
		// a sync flush ends the fixed block with an empty stored block, off the byte boundary;
		// the data after it, at level 0, is stored
		byte first[] = "abcabcabcabcabcabc hello hello hello".getBytes();
		byte second[] = new byte[300];
		new Random(3).nextBytes(second);
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		byte[] packed = new byte[1000];
		deflater.setInput(first);
		int n = deflater.deflate(packed, 0, packed.length, Deflater.SYNC_FLUSH);
		deflater.setLevel(Deflater.NO_COMPRESSION);
		deflater.setInput(second);
		deflater.finish();
		while (!deflater.finished())
			n += deflater.deflate(packed, n, packed.length - n);
		deflater.end();

		CZipExpand expand = new CZipExpand();
		expand.Initialize(true);
		byte[] out = new byte[first.length + second.length];
		assertEquals(out.length, expand.Expand(Arrays.copyOf(packed, n), out));
		assertArrayEquals(first, Arrays.copyOf(out, first.length));
		assertArrayEquals(second, Arrays.copyOfRange(out, first.length, out.length));
	}

	@Test
	public void dynamicHuffmanBlocks() {
		// skewed bytes (so the codes have many lengths) and copies of every length
		// from up to 32K back
		Random random = new Random(2);
		byte[] data = new byte[200000];
		for (int i = 0; i < data.length; i++) {
			if (i > 32768 && random.nextInt(20) == 0)
				for (int from = i - 1 - random.nextInt(32768), n = random.nextInt(300); n > 0 && i < data.length - 1; n--)
					data[i++] = data[from++];
			data[i] = (byte) (Math.log(random.nextDouble()) * -12);
		}
		roundTrip(data, Deflater.DEFAULT_COMPRESSION, 2);
	}
}
