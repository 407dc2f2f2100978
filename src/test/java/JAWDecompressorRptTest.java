import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class JAWDecompressorRptTest {

	private static byte[] b(int... values) {
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			bytes[i] = (byte) values[i];
		return bytes;
	}

	private static byte[] decompress(byte[] input, int outSize) {
		byte[] out = new byte[outSize];
		int n = new JAWDecompressorRpt().decompress(input, out);
		return n < 0 ? null : Arrays.copyOf(out, n);
	}

	@Test
	public void runsAndLiterals() {
		// F2 n x: n times x; F3: 3 zeros; F4 x: 3 times x; F5: 3 times FF; others are literals
		assertArrayEquals(b(1, 7, 7, 7, 7, 7, 0, 0, 0, 9, 9, 9, 0xff, 0xff, 0xff, 2),
			decompress(b(1, 0xf2, 5, 7, 0xf3, 0xf4, 9, 0xf5, 2), 100));
	}

	@Test
	public void literalEscape() {
		// F2 with a count above 240 stands for that byte alone
		assertArrayEquals(b(0xf5, 0xf2, 0xf1, 4), decompress(b(0xf2, 0xf5, 0xf2, 0xf2, 0xf2, 0xf1, 4), 100));
	}

	@Test
	public void outputOverflow() {
		assertEquals(null, decompress(b(0xf2, 5, 7), 4));
		assertEquals(null, decompress(b(0xf3), 2));
		assertEquals(null, decompress(b(1, 2, 3), 2));
		assertEquals(null, decompress(b(0xf2, 0xf5), 0));
	}
}
