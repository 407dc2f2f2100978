public interface IByteBuffer
{
	public void Reset();
	public int Available();
	public int Used();
	public int Increment(int in_nIncrement);
	public int Decrement(int in_nDecrement);
	// Get(int in_nNumberOfBytes) returns a byte array of the requested bytes
	public byte[] Get(int in_nNumberOfBytes);
	public int Get(byte[] on_pbyArray, int in_nOffset, int io_nLength);
	public int Put(byte[] in_pbyNewBytes, int in_nStartIndex, int in_nNumberOfBytes);
	public void Load(byte [] in_pbyBuffer);
}
