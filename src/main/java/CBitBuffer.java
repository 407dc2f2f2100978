/**
 * Reads and writes bit fields least-significant-bit first over an IByteBuffer, staging up to 64
 * bits in a long. When reading, fill() pulls whole bytes above the staged bits so the earliest
 * byte sits lowest, and Peek, Get and Skip consume from bit 0 upward. When writing, Put appends
 * bits above the staged ones and flushBytes moves complete bytes to the byte buffer, while Flush
 * also pads and writes the last partial byte. UsedBytes, AvailableBytes and PutBytes flush first
 * so pending bits reach the byte buffer before it is measured or written. GetBytes drops to a byte
 * boundary and then serves staged bytes before reading further from the byte buffer.
 */
public class CBitBuffer implements IBitBuffer {
   /**
    * Indexed by a bit count minus one, so Peek(count) uses MASKS[count - 1] and a 64-bit request
    * gets the all-ones mask.
    */
   private static final long[] MASKS =
         {
               0x0000000000000001L,
               0x0000000000000003L,
               0x0000000000000007L,
               0x000000000000000FL,
               0x000000000000001FL,
               0x000000000000003FL,
               0x000000000000007FL,
               0x00000000000000FFL,
               0x00000000000001FFL,
               0x00000000000003FFL,
               0x00000000000007FFL,
               0x0000000000000FFFL,
               0x0000000000001FFFL,
               0x0000000000003FFFL,
               0x0000000000007FFFL,
               0x000000000000FFFFL,
               0x000000000001FFFFL,
               0x000000000003FFFFL,
               0x000000000007FFFFL,
               0x00000000000FFFFFL,
               0x00000000001FFFFFL,
               0x00000000003FFFFFL,
               0x00000000007FFFFFL,
               0x0000000000FFFFFFL,
               0x0000000001FFFFFFL,
               0x0000000003FFFFFFL,
               0x0000000007FFFFFFL,
               0x000000000FFFFFFFL,
               0x000000001FFFFFFFL,
               0x000000003FFFFFFFL,
               0x000000007FFFFFFFL,
               0x00000000FFFFFFFFL,
               0x00000001FFFFFFFFL,
               0x00000003FFFFFFFFL,
               0x00000007FFFFFFFFL,
               0x0000000FFFFFFFFFL,
               0x0000001FFFFFFFFFL,
               0x0000003FFFFFFFFFL,
               0x0000007FFFFFFFFFL,
               0x000000FFFFFFFFFFL,
               0x000001FFFFFFFFFFL,
               0x000003FFFFFFFFFFL,
               0x000007FFFFFFFFFFL,
               0x00000FFFFFFFFFFFL,
               0x00001FFFFFFFFFFFL,
               0x00003FFFFFFFFFFFL,
               0x00007FFFFFFFFFFFL,
               0x0000FFFFFFFFFFFFL,
               0x0001FFFFFFFFFFFFL,
               0x0003FFFFFFFFFFFFL,
               0x0007FFFFFFFFFFFFL,
               0x000FFFFFFFFFFFFFL,
               0x001FFFFFFFFFFFFFL,
               0x003FFFFFFFFFFFFFL,
               0x007FFFFFFFFFFFFFL,
               0x00FFFFFFFFFFFFFFL,
               0x01FFFFFFFFFFFFFFL,
               0x03FFFFFFFFFFFFFFL,
               0x07FFFFFFFFFFFFFFL,
               0x0FFFFFFFFFFFFFFFL,
               0x1FFFFFFFFFFFFFFFL,
               0x3FFFFFFFFFFFFFFFL,
               0x7FFFFFFFFFFFFFFFL,
               0xFFFFFFFFFFFFFFFFL
         }; //MASKS[i] has the low i + 1 bits set

   private IByteBuffer byteBuffer;
   /**
    * Staged bits; bit 0 is the next bit to read, or the oldest bit written.
    */
   private long bitBuffer;
   /**
    * Number of valid low bits in bitBuffer; bits above it may hold leftovers, which appendBits
    * masks off before adding more.
    */
   private int bitCount;
   /**
    * Set only by Create; Flush does nothing unless it is set.
    */
   private boolean writing;

   public CBitBuffer(int size) {Create(size);}

   public CBitBuffer(byte[] buffer) {Load(buffer);}

   /**
    * Wraps an existing byte buffer for reading with nothing staged.
    */
   public CBitBuffer(CByteBuffer byteBuffer) {
      this.byteBuffer = byteBuffer;
      this.bitCount = 0;
      this.writing = false;
   }

   public void Load(byte[] buffer) {
      byteBuffer = new CByteBuffer(buffer);
      bitCount = 0;
      writing = false;
   }

   public void Create(int size) {
      byteBuffer = new CByteBuffer(size);
      bitCount = 0;
      writing = true;
   }

   /**
    * If the skip reaches all staged bits, they are dropped and a refill follows before the rest is
    * shifted off; e.g. 3 bits staged and Skip(5) drops those 3, fill stages 8 bytes, then 2 more
    * bits go.
    */
   public void Skip(int count) {
      if (count == 0) {return;}
      if ((bitCount <= count)) {
         count -= bitCount;
         bitCount = 0;
         fill();
      }
      if (count == 0) {return;}
      bitBuffer >>>= count;
      bitCount -= count;
   }

   /**
    * Refills only when fewer than count bits are staged, and does not consume anything.
    */
   public long Peek(int count) {
      if (count == 0) {return 0;}
      if ((bitCount < count)) {fill();}
      return bitBuffer & MASKS[count - 1];
   }

   /**
    * Peeks, then shifts the returned bits off; e.g. with low bits 1011 staged, Get(3) returns 3
    * and leaves the 1 at bit 0.
    */
   public long Get(int count) {
      long result = Peek(count);
      if (count == 0) return result;
      bitBuffer >>>= count;
      bitCount -= count;
      return result;
   }

   /**
    * Makes room first when the new bits would not fit: with 60 bits staged, a 10-bit Put drains 7
    * whole bytes, keeps 4 bits, then appends to 14; no padding is added.
    */
   public void Put(long bits, int count) {
      if ((count > 64 - bitCount)) {flushBytes(false);}
      appendBits(bits, count);
   }

   public void Flush() {
      if (!writing || (bitCount == 0)) {return;}
      flushBytes(true);
   }

   /**
    * Returns how many bytes were copied. A count of 0 only aligns to the next byte boundary.
    */
   public int GetBytes(byte[] buffer, int offset, int count) {
      int resultLength = 0;
      Skip(bitCount & 7); // the rest of a partly read byte
      // Whole bytes already staged by fill were taken from the byte buffer, so they must be
      // returned before reading further from it.
      if (bitCount != 0) resultLength = drainBytes(buffer, offset, count, true);
      if (count > resultLength) resultLength += byteBuffer.Get(buffer, offset + resultLength, count - resultLength);
      return resultLength;
   }

   /**
    * Flushing first keeps pending bits ahead of the raw bytes in the output.
    */
   public void PutBytes(byte[] buffer, int offset, int count) {
      Flush();
      byteBuffer.Put(buffer, offset, count);
   }

   public int UsedBytes() {
      Flush();
      return byteBuffer.Used();
   }

   public int AvailableBytes() {
      Flush();
      return byteBuffer.Available();
   }

   /**
    * Pulls as many whole bytes as fit in the free space, (64 - bitCount) / 8; e.g. 13 staged bits
    * leave room for 6 bytes. Byte i lands at bit 8*i before being appended above the staged bits.
    * Above 56 staged bits no whole byte fits.
    */
   private void fill() {
      if (bitCount > 56) return;
      byte[] buffer = byteBuffer.Get((64 - bitCount) / 8);

      long bits = 0;
      for (int i = 0; i < buffer.length; i++) {
         long add = buffer[i] & 0xFF;
         bits |= add << (i * 8);
      }
      appendBits(bits, buffer.length * 8);
   }

   /**
    * With leftAlignBoundary, bitCount is rounded up so a partial last byte goes out whole; e.g. 13
    * bits become 16 and yield 2 bytes. The result is limited by both the room in buffer and count,
    * lowest byte first.
    */
   private int drainBytes(byte[] buffer, int offset, int count, boolean leftAlignBoundary) {
      if (leftAlignBoundary && (bitCount & 7) != 0) {bitCount += 8 - (bitCount & 7);}  //long 的邊界放在 byte 邊界

      int resultLength = bitCount / 8;
      if (resultLength > buffer.length - offset) {resultLength = buffer.length - offset;}
      if (resultLength > count) {resultLength = count;}

      for (int i = 0; i < resultLength; i++) {
         buffer[offset + i] = (byte) (bitBuffer & 0xff);
         bitBuffer >>>= 8;
         bitCount -= 8;
      }
      return resultLength;
   }

   /**
    * At most 8 bytes can be staged, so an 8-byte scratch array holds them all.
    */
   private void flushBytes(boolean rightAlignByteBoundary) {
      byte[] buffer = new byte[8];
      int resultLength = drainBytes(buffer, 0, buffer.length, rightAlignByteBoundary);
      byteBuffer.Put(buffer, 0, resultLength);
   }

   /**
    * Callers must keep bitCount + count within 64. Example: 0b101 staged with bitCount 3, then
    * appending 0b11 with count 2 gives 0b11101 and bitCount 5.
    */
   private void appendBits(long bits, int count) {
      long mask = 0;
      if (bitCount != 0) mask = MASKS[bitCount - 1];
      if (bitCount != 0) {
         bitBuffer &= mask;
         bitBuffer |= bits << bitCount; // 後面已有的
      } else {
         bitBuffer = 0;
         bitBuffer |= bits; // bitBuffer clear 0, 離 InputStream 最近的放前面
      }
      bitCount += count;
   }
}
