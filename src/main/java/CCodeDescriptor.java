/**
 * Holds one code length per symbol plus a tally of symbols per length 1 to 15 in counts[length -
 * 1], the input CCodeTree.Build reads.
 */
class CCodeDescriptor {
   private int[] counts;
   private byte[] lengths;
   private boolean isEmpty;

   public CCodeDescriptor(int maxNum) {
      counts = new int[15];
      lengths = new byte[maxNum]; //0..n;
      isEmpty = true;
   }

   /**
    * Length must be 1 to 15; each call adds to the tally, so each index is set once between
    * clears.
    */
   public void Set(int index, byte length) {
      isEmpty = false;
      lengths[index] = length;
      counts[length - 1]++;
   }

   public int Counts(int index) {return counts[index];} // index 0..14

   public byte Length(int index) {return lengths[index];} // index 0..n

   public void Clear() {
      if (isEmpty) {return;}
      CZip.ClearArray(counts, 0, counts.length);
      CZip.ClearArray(lengths, 0, lengths.length);
      isEmpty = true;
   }

}
