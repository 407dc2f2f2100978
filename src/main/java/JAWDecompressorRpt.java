/*
	This file provides a class that decompresses data with RPT encoding.
*/

class JAWDecompressorRpt
{
	public int decompress(byte[] input, byte[] outBuff)
	{
		int inI, outI, repCount;
		byte element;

		inI = 0;
		outI = 0;

		while (inI < input.length)
		{
			switch (input[inI++])
			{
				case (byte)0xf5:
					repCount = 0x3;
					element = (byte)0xff;
					break;
				case (byte)0xf3:
					repCount = 0x3;
					element = (byte)0x0;
					break;
				case (byte)0xf4:
					repCount = 0x3;
					element = input[inI++];
					break;
				case (byte)0xf2:
					repCount = 0xff & input[inI++];
					if (repCount > 240)
					{
						// not a run: the count byte is copied as a literal
						if (outI >= outBuff.length)
							return -1;
						outBuff[outI++] = input[inI - 1];
						continue;
					}
					element = input[inI++];
					break;
				default:
					if (outI >= outBuff.length)
						return -1;
					outBuff[outI++] = input[inI - 1];
					continue;

			}
			if ((outI + repCount) > outBuff.length)
				return -1;
			JAWUtil.arraySet(outBuff, outI, element, repCount);
			outI += repCount;
		}
		return outI;
	}

}
