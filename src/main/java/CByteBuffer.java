/**
 * Wraps a byte array with one cursor shared by reads and writes; Get copies from the cursor,
 * clamped at the array end, Put copies to it, and both advance it.
 */
public class CByteBuffer implements IByteBuffer {
   private byte[] bytes;
   private int position;

   public CByteBuffer(byte[] buffer) {Load(buffer);}

   public CByteBuffer(int size) {Load(new byte[size]);}

   public void Reset() {position = 0;}

   public int Available() {return bytes.length - position;}

   public int Used() {return position;}

   public int Increment(int count) {
      position += count;
      return position;
   }

   public int Decrement(int count) {
      position -= count;
      return position;
   }

   /**
    * The array always has the requested length; when fewer bytes remain, its tail stays zero.
    */
   public byte[] Get(int count) {
      byte[] buffer = new byte[count];
      Get(buffer, 0, count);
      return buffer;
   }

   public int Get(byte[] buffer, int offset, int count) {
      if (position + count > bytes.length) count = bytes.length - position;
      System.arraycopy(bytes, position, buffer, offset, count);
      position += count;
      return count;
   }

   public int Put(byte[] buffer, int offset, int count) {
      System.arraycopy(buffer, offset, bytes, position, count);
      position += count;
      return count;
   }

   /**
    * Adopts the given array itself and restarts the cursor at 0.
    */
   public void Load(byte[] buffer) {
      bytes = buffer;
      position = 0;
   }
}
