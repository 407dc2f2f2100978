class CCodeTree {
   private int[] valueBits;   // symbol for each 8-bit prefix, or inverted subTable index when bit 15 is set
   private byte[] lengths;   // code length for each 8-bit prefix
   private int[] subTable;   // second-level tree for codes longer than 8 bits
   private int[] nextCode;   // next code for each bit length
   private int[] codes;   // bit-reversed code of each used symbol

   public CCodeTree(int codeTreeTableRange) {
      this.valueBits = new int[256];
      this.lengths = new byte[256];
      if (codeTreeTableRange > 0) {subTable = new int[codeTreeTableRange];}
      this.nextCode = new int[16];
      this.codes = new int[288];
   }

   public int Value(int index) {return valueBits[index];}

   public byte Length(int index) {return lengths[index];}

   public void Build(CCodeDescriptor codeLengths, int length) {
      if (length == 0) {return;}
      length--; // highest symbol index
      int numCodes;
      {
         int iLeft = 1; // unused codes remaining at each length
         for (int i = 0; i < 15; i++) {
            iLeft = (iLeft << 1) - codeLengths.Counts(i);
            if (iLeft < 0) return; // over-subscribed code set
         }
      }
      {
         nextCode[0] = 0;
         int iLen;
         for (iLen = 0; iLen < 15; iLen++) {nextCode[iLen + 1] = (nextCode[iLen] + codeLengths.Counts(iLen)) << 1 & 0xFFFF;}

         if (nextCode[iLen] != 0) {  // an incomplete code set is accepted only for a single code
            numCodes = 0;
            for (iLen = 0; iLen < 15; iLen++) numCodes += codeLengths.Counts(iLen);
            if (numCodes > 1) return;
         }
      }
      CZip.ClearArray(valueBits, 0, valueBits.length);
      CZip.ClearArray(lengths, 0, lengths.length);
      CZip.ClearArray(codes, 0, length + 1);

      int iSym = 0;
      int n = 0;
      {
         byte len;
         int iCode;
         int iRemain = length;
         do {
            len = codeLengths.Length(n);
            n++;
            if (len == 0) continue; // unused symbol
            numCodes = len - 1;
            iCode = nextCode[numCodes];
            nextCode[numCodes]++;
            {
               int iShort = 0;
               do {
                  iShort <<= 1;
                  iShort |= iCode & 1;
                  iCode >>>= 1;
               } while (--numCodes >= 0);
               codes[iSym] = iShort; // codes are stored bit-reversed
            }
            iSym++;
         } while (--iRemain >= 0);
      }

      {
         int iNext = 0; // next free slot in subTable
         int iBase, iCode, iSymCode, iShort;
         int iLen;
         do {
            n--;
            iLen = codeLengths.Length(n);

            if (iLen == 0) continue;
            iSym--;
            iSymCode = codes[iSym];
            int cBits;
            iCode = iSymCode & 0xFF;
            if (iLen >= 9) {// codes longer than 8 bits continue in subTable
               cBits = iLen - 8;
               if (valueBits[iCode] != 0) {
                  iBase = (valueBits[iCode] & 0xFFFF) ^ 0xFFFF; // follow existing branch
               } else {/* create new branch */
                  valueBits[iCode] = ~iNext & 0xFFFF;
                  iBase = iNext;
                  subTable[iNext++] = 0;
                  subTable[iNext++] = 0;
               }
               iSymCode >>>= 1;
               if ((iSymCode & 0x80) != 0) {
                  iBase++;
               }
               for (iLen = cBits - 1; iLen > 0; iLen--) {
                  if (subTable[iBase] != 0) {
                     iBase = (subTable[iBase] & 0xFFFF) ^ 0xFFFF;
                  } else {
                     subTable[iBase] = ~iNext & 0xFFFF;
                     iBase = iNext;
                     subTable[iNext++] = 0;
                     subTable[iNext++] = 0;
                  }
                  iSymCode >>>= 1;
                  if ((iSymCode & 0x80) != 0) iBase++;
               }
               subTable[iBase] = length; // leaf holds the symbol
               continue;
            }
            // short code: fill every 8-bit prefix that starts with it
            cBits = 1 << iLen;
            byte len = (byte) iLen;
            iShort = iCode;
            do {
               lengths[iShort] = len;
               valueBits[iShort] = length;
               iShort += cBits;
            } while (iShort < lengths.length);
         } while (--length >= 0);
      }
   }

   public int GetTree(final int iBase, final int iSTNode) {
      return subTable[(~(iBase | 0xFFFF0001) | iSTNode & 1) & 0xFFFF];
   }
}
