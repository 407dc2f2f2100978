/**
 * Inflates DEFLATE data. Initialize allocates the window, descriptors and trees and must run
 * before Expand. Expand reads 3-bit block headers until the final-block bit, copying stored blocks
 * directly and decoding Huffman blocks with either fixed tables or tables read by
 * readDynamicTables. Every output byte is also written to a 32768-byte circular window that
 * length/distance pairs copy from. Codes are looked up by an 8-bit prefix, and decodeSymbol walks
 * longer codes. Expand returns the output byte count, or -1 on malformed input.
 */
public class CZipExpand {
   private byte[] window;
   /**
    * Next write slot in window; wraps to 0 at 32768.
    */
   private int windowPos;
   private boolean hasHeader;
   /**
    * Fixed tables are reused across fixed blocks until a dynamic block overwrites the shared
    * trees.
    */
   private boolean fixedBuilt;
   private boolean tableError;
   private CCodeDescriptor codeLengthDescriptor;
   private CCodeDescriptor literalDescriptor;
   private CCodeDescriptor distanceDescriptor;
   private CCodeTree codeLengthTree;
   private CCodeTree literalTree;
   private CCodeTree distanceTree;
   /**
    * Read in pairs at 2 * (code - 16): code 16 repeats the previous length 3..6 times, 17 writes
    * 3..10 zeros, and 18 writes 11..138 zeros.
    */
   private static final byte[] REPEAT_BITS = {2, 3, 3, 3, 7, 11}; // extra bits and base count for codes 16, 17, 18

   /**
    * The subTable sizes allow two slots per branch node for the 288 literal/length and 32 distance
    * symbols.
    */
   public void Initialize(boolean useHeader) {
      hasHeader = useHeader;

      window = new byte[32768];
      windowPos = 0;
      fixedBuilt = false;

      codeLengthDescriptor = new CCodeDescriptor(19);
      literalDescriptor = new CCodeDescriptor(288);
      distanceDescriptor = new CCodeDescriptor(32);

      literalTree = new CCodeTree(2 * 288);
      distanceTree = new CCodeTree(2 * 32);
      codeLengthTree = new CCodeTree(0); //Just for Code Length Array
   }

   public int Expand(byte[] in, byte[] out) {return this.Expand(new CBitBuffer(in), new CByteBuffer(out));}

   public int Expand(IBitBuffer in, IByteBuffer out) {
      int nIterator;

      int len;
      int literalCount, distanceCount;

      int nSymbol;

      int nHeader;

      len = nSymbol = nIterator = literalCount = distanceCount = 0;

      // Skips a two-byte stream header.
      if (hasHeader) in.Skip(16);

      do {
         // Bit 0 marks the final block; bits 1 and 2 give the block type.
         nHeader = (int) in.Get(3); // final-block flag and block type
         switch (nHeader >>> 1) {
            case 0: // stored block
               in.GetBytes(window, windowPos, 0);   // skip to the next byte boundary
               literalCount = (int) in.Get(32);    // LEN and NLEN
               // Low 16 bits are LEN, high 16 bits NLEN.
               distanceCount = literalCount & 0xFFFF;
               if ((distanceCount ^ ~literalCount >>> 16) != 0) return -1;  // NLEN must be the complement of LEN
               // Copies in chunks that end at the window's end, so each chunk lands contiguously
               // and is written out from the window.
               while (distanceCount != 0) {
                  literalCount = 32768 - windowPos;
                  nIterator = distanceCount;
                  if (nIterator > literalCount) nIterator = literalCount;
                  if (nIterator == 0) return -1;
                  in.GetBytes(window, windowPos, nIterator);
                  out.Put(window, windowPos, nIterator);
                  windowPos += nIterator;
                  if (windowPos >= 32768) windowPos = 0;
                  distanceCount -= nIterator;
               }
               break;

            case 1:
            case 2:
               if (nHeader >>> 1 == 2) { // literalTree, distanceTree
                  readDynamicTables(in);
                  if (tableError) return -1;
               } else   // set codes for fixed trees
                  buildFixedTables(in);
               do {
                  // The 8-bit prefix indexes the first-level table; bit 15 set in the entry points
                  // into the subTable instead of holding a symbol.
                  nSymbol = (int) in.Peek(8); //8 bits 
                  len = literalTree.Value(nSymbol);
                  if ((len & 0x8000) != 0) // code longer than 8 bits
                  {
                     in.Skip(8);
                     len = decodeSymbol(in, literalTree, len);
                  } else {
                     // Consumes only the code's real length, leaving the rest of the peeked bits
                     // for the next symbol.
                     in.Skip(literalTree.Length(nSymbol));
                  }
                  if (len == 256) {   // end of block
                     break;
                  }
                  if (len > 256) {// is length, follow by dis
                     // Length symbols 257 and up index the length tables from 0; anything beyond
                     // them fails the block.
                     if (len - 257 >= CZip.nLengthExtraCode.length || len - 257 >= CZip.byLengthExtraBits.length) return -1;
                     // The length is the table base plus the symbol's extra bits, read
                     // least-significant first.
                     literalCount = CZip.nLengthExtraCode[len - 257];
                     if (CZip.byLengthExtraBits[len - 257] != 0) literalCount += (int) in.Get(
                           CZip.byLengthExtraBits[len - 257]);
                     nSymbol = (int) in.Peek(8); //8 bits 
                     nIterator = distanceTree.Value(nSymbol);
                     if ((nIterator & 0x8000) != 0) // code longer than 8 bits
                     {
                        in.Skip(8);
                        nIterator = decodeSymbol(in, distanceTree, nIterator);
                     } else {
                        in.Skip(distanceTree.Length(nSymbol));
                     }

                     if (nIterator >= CZip.nDistanceExtraCode.length || nIterator >= CZip.byDistanceExtraBits.length) return -1;
                     int distance = CZip.nDistanceExtraCode[nIterator];
                     if (CZip.byDistanceExtraBits[nIterator] != 0) distance += (int) in.Get(
                           CZip.byDistanceExtraBits[nIterator]);
                     if (distance > 32768) return -1;
                     // Source position in the circular window; e.g. windowPos 100 and distance 300
                     // give 32568.
                     nSymbol = windowPos - distance;
                     if (windowPos < distance) nSymbol += 32768;
                     nIterator = literalCount;
                     // The bulk copy is used only when neither range wraps and the source ends
                     // before the destination starts, or starts after it ends.
                     boolean isAvailable = false;
                     if (nSymbol < windowPos) {
                        if (32768 - windowPos > nIterator && nSymbol + nIterator <= windowPos) // no wrap and no overlap
                        {
                           isAvailable = true;
                        }
                     } else {
                        if (32768 - nSymbol >= nIterator && windowPos + nIterator <= nSymbol) { // no wrap and no overlap
                           isAvailable = true;
                        }
                     }

                     if (!isAvailable) {
                        // Byte-by-byte copying lets an overlapping source reuse bytes just
                        // written; e.g. distance 1 and length 4 repeat one byte four times.
                        do { // copy byte by byte
                           out.Put(window, nSymbol, 1);
                           window[windowPos] = window[nSymbol];
                           windowPos++;
                           if (windowPos == 32768) windowPos = 0;
                           nSymbol++;
                           if (nSymbol == 32768) nSymbol = 0;
                           nIterator--;
                        } while (nIterator != 0);
                     } else {
                        out.Put(window, nSymbol, nIterator);
                        System.arraycopy(window, nSymbol, window, windowPos, nIterator);
                        windowPos += nIterator;
                     }
                  } else {    // literal byte
                     // Symbols below 256 are literal bytes.
                     window[windowPos] = (byte) len;
                     out.Put(window, windowPos, 1);
                     windowPos++;
                     if (windowPos >= 32768) windowPos = 0;
                  }
               } while (true);
               break;
            case 3:
            default:
               return -1;
         }
      }
      while ((nHeader & 1) == 0);
      // Counts every byte written through out's cursor.
      return out.Used();
   }

   /**
    * Reads the dynamic header and fills literalDescriptor and distanceDescriptor, then builds both
    * trees; an over-long repeat sets tableError for Expand to check.
    */
   private void readDynamicTables(IBitBuffer in) {
      fixedBuilt = false;
      tableError = false;

      // 14 bits carry 5 for literal count, 5 for distance count and 4 for code-length count; e.g.
      // a low field of 29 means 286 literal lengths.
      int iLen = (int) in.Get(14);
      int literalCount = (iLen & 31) + 257;//literal code lengths
      int distanceCount = (iLen >>>= 5) & 31;  //distance code lengths
      iLen >>>= 5;
      distanceCount++;
      iLen = (iLen & 0xF) + 4;     // number of code length codes

      int iCodeLength;
      int len;
      int nSymbol;

      codeLengthDescriptor.Clear();

      // Each 3-bit length belongs to the symbol listed at position n in CZip.byBitLengthValues;
      // zero lengths are left unset.
      for (int n = 0; n < iLen; n++)
      {
         len = (int) in.Get(3); // get 3 bits
         if (len != 0) {
            codeLengthDescriptor.Set(CZip.byBitLengthValues[n], (byte) len);
         }
      }
      codeLengthTree.Build(codeLengthDescriptor, 19);

      literalDescriptor.Clear();
      distanceDescriptor.Clear();
      int iRemain = 0;
      CCodeDescriptor currentDescriptor = literalDescriptor;
      int iIterator = 0;
      nSymbol = 0;
      iLen = literalCount + distanceCount;
      do   // Literal & Distance Vector together
      {
         // Code-length codes are at most 7 bits, so one 7-bit lookup yields both length and
         // symbol.
         int prefix = (int) in.Peek(7); //7 bits
         in.Skip(codeLengthTree.Length(prefix));
         iCodeLength = codeLengthTree.Value(prefix);
         if (iCodeLength < 16) {
            nSymbol = iCodeLength;
            len = 1;
         } else {
            iCodeLength -= 16;
            // Doubles the code offset to index the REPEAT_BITS pair; code 16 leaves nSymbol as the
            // previous length to repeat.
            len = iCodeLength += iCodeLength;
            len = (int) in.Get(REPEAT_BITS[len]) + REPEAT_BITS[len + 1]; // repeat count
            if (iCodeLength != 0) {
               nSymbol = 0;
            }
         }
         if (len > iLen - iRemain) { // repeat runs past the declared code lengths
            tableError = true;
            return;
         }
         // A zero run only advances the index; when it crosses into the distance part, the index
         // is rebased, e.g. literalCount 257 and index 250 plus 10 zeros gives 3.
         if (nSymbol == 0) {
            iIterator += len;
            iRemain += len;// accumulated nr
            if (currentDescriptor != distanceDescriptor && iRemain >= literalCount) {
               currentDescriptor = distanceDescriptor;
               iIterator -= literalCount;
            }
         } else {
            // Nonzero lengths are set one at a time so the switch to distance lengths happens
            // exactly at literalCount.
            do {
               currentDescriptor.Set(iIterator, (byte) nSymbol);
               iIterator++;
               iRemain++;
               if (currentDescriptor != distanceDescriptor && iRemain == literalCount) {
                  currentDescriptor = distanceDescriptor;
                  iIterator = 0;
               }
            } while (--len != 0);
         }
      } while (iRemain < iLen);

      literalTree.Build(literalDescriptor, literalCount);
      distanceTree.Build(distanceDescriptor, distanceCount);

   }

   /**
    * Fixed literal lengths are 8 bits for 0..143, 9 for 144..255, 7 for 256..279 and 8 for
    * 280..287. Counting down, the length switches before the decrement; e.g. at 280 index 279 gets
    * 7.
    */
   private void buildFixedTables(IBitBuffer input) {
      if (fixedBuilt) {
         return;
      }
      fixedBuilt = true;
      literalDescriptor.Clear();
      int iCodeLength;
      int iLenBits = 8;
      for (iCodeLength = 288; iCodeLength != 0; )   // fixed with code lengths 7, 8 or 9 bits: 0..287
      {
         if (iCodeLength == 280) iLenBits = 7;
         else if (iCodeLength == 256) iLenBits = 9;
         else if (iCodeLength == 144) iLenBits = 8;
         iCodeLength--;
         literalDescriptor.Set(iCodeLength, (byte) iLenBits);
      }
      literalTree.Build(literalDescriptor, 288);

      //fixed distance codes, 5 bits each: 0..31
      distanceDescriptor.Clear();
      // Every one of the 32 fixed distance codes is 5 bits.
      for (iCodeLength = 32; iCodeLength != 0; ) {
         --iCodeLength;
         distanceDescriptor.Set(iCodeLength, (byte) 5);
      }
      distanceTree.Build(distanceDescriptor, 32);
   } // buildFixedTables

   // walks the second-level tree bit by bit for codes longer than 8 bits
   private int decodeSymbol(IBitBuffer in, CCodeTree codeTree, int twoLevelTreeCode) {
      int len = twoLevelTreeCode;
      // The 7 bits after the 8 already skipped, enough to finish a code of up to 15 bits.
      int prefix = (int) in.Peek(7);    //7 bits

      int nBits = 0;
      // Each right shift exposes the next code bit in bit 0 for GetTree; once the 0x80 marker
      // shifts down to 1, all 7 bits are spent. E.g. prefix 5 gives 0x10A, then 0x85 with bit 1
      // and 0x42 with bit 0.
      int iCode = (prefix | 0x80) << 1; // 0x80 marks the end of the peeked bits
      while ((iCode >>>= 1) != 1) {
         nBits++;
         len = codeTree.GetTree(len, iCode);
         // Bit 15 clear means a symbol was reached; only the bits walked are consumed.
         if ((len & 0x8000) == 0) {   // leaf reached
            in.Skip(nBits);
            break;
         }
      }
      return len;
   }
}
