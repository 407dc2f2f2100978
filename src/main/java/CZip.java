// DEFLATE tables of RFC 1951 for CZipExpand, CCodeTree and CCodeDescriptor
class CZip {
   // base lengths for the length codes 257..285
   static final int[] nLengthExtraCode = {
         3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31,
         35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258};
   // extra bits of the length codes 257..285
   static final byte[] byLengthExtraBits = {
         0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
         3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0};
   // base distances for the distance codes 0..29
   static final int[] nDistanceExtraCode = {
         1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193,
         257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
   // extra bits of the distance codes 0..29
   static final byte[] byDistanceExtraBits = {
         0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6,
         7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13};
   // order in which the code length code lengths are sent
   static final byte[] byBitLengthValues = {
         16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};

   static void ClearArray(int[] array, int start, int count) {
      for (int i = start; i < start + count; i++) array[i] = 0;
   }

   static void ClearArray(byte[] array, int start, int count) {
      for (int i = start; i < start + count; i++) array[i] = 0;
   }
}
