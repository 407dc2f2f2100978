/**
 * Declares a bit-level buffer: values are peeked, read, skipped or written by bit count as longs,
 * with byte-level loading, copying and counts of used and available bytes.
 */
public interface IBitBuffer
{
	public void Load(byte [] in_pbyBuffer);
	public void Create(int in_iBufferSize);
	public void Skip(int in_iBits);
	public long Peek(int in_iBits);
	public long Get(int in_iBits);
	public void Put(long in_lValue, int in_iBits);
	public void Flush();
	public int GetBytes(byte [] on_pbyBuffer, int in_iOffset, int io_iLength);
	public void PutBytes(byte [] in_pbyBuffer, int in_iOffset, int in_iLength);
	public int UsedBytes();
	public int AvailableBytes();
}
