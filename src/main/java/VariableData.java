// This class stores the connect variable parameters.
// It is used to package those variables together and provide
// parsing for creating and accessing them.

class VariableData {

    /**
     * The eight byte fields below are read and written in this order by setData and getData, so
     * their order here fixes the byte order of the packed block.
     */
    private byte mode;
    private byte options;
    private byte field2;
    private byte field3;
    private byte field4;
    private byte screenFlags;
    private byte colorScaling;
    private byte action;

    public void setData(byte[] byteArray) {
	// Arrays shorter than eight bytes are ignored and leave every field unchanged, while longer
	// arrays have only their first eight bytes read.
	if (byteArray.length < 8)
	    return;

	int index = 0;

	mode = byteArray[index++];
	options = byteArray[index++];
	field2 = byteArray[index++];
	field3 = byteArray[index++];
	field4 = byteArray[index++];
	screenFlags = byteArray[index++];
	colorScaling = byteArray[index++];
	action = byteArray[index++];
    }

    public void clearData() {
	mode = 0;
	options = 0;
	field2 = 0;
	field3 = 0;
	field4 = 0;
	screenFlags = 0;
	colorScaling = 0;
	action = 0;
    }

    /**
     * Adds all eight bytes as signed ints and keeps the low eight bits, so overflow wraps: bytes 1
     * through 8 give 36, and two bytes of 0x80 give 0.
     */
    public byte getChecksum() {
	return ((byte)(mode +
		     options +
		     field2 +
		     field3 +
		     field4 +
		     screenFlags +
		     colorScaling +
		     action));
    }

    public void setAction(byte action) {
	this.action = action;
    }

    /**
     * Matches the length of the array built by getData and the minimum length setData accepts.
     */
    public byte getSize() {
	return ((byte)8);
    }

    /**
     * Builds a new array on each call, so setData(getData()) restores the same field values.
     */
    public byte[] getData() {
	byte b[] = new byte[8];

	int index = 0;

	b[index++] = mode;
	b[index++] = options;
	b[index++] = field2;
	b[index++] = field3;
	b[index++] = field4;
	b[index++] = screenFlags;
	b[index++] = colorScaling;
	b[index++] = action;

	return b;
    }

    public void setColorScaling(int cs) {
	// The int mask is narrowed back to byte by the compound assignment, keeping bits 7-5 and bit 0
	// and clearing the slot for the new value.
	colorScaling &= 0xe1;  // binary 11100001 clear bits 4-1
	// Multiplying by two shifts cs up one bit into bits 4-1, e.g. cs = 3 gives 6 (binary
	// 00000110), and values 0 to 15 fit wholly in that slot.
	colorScaling |= (byte)(cs*2);  
    }

    /************************************************/
    /* Screen flags methods.			    */
    /************************************************/

    public boolean getBlankHostScreen() {
	// Bit 2 is inverted: a set bit means the host screen is not blanked, so the cleared default
	// from clearData reads as true.
	if ((screenFlags & 0x04) != 0)
	    return false;
	else
	    return true;
    }

    public void setBlankHostScreen(boolean bool) {
	// True clears the bit and false sets it, matching the inverted read in getBlankHostScreen.
	if (bool)
	    screenFlags &= 0xfb;  // binary 11111011
	else
	    screenFlags |= 0x04;  // binary 00000100
    }

    public boolean getLockHostKeyboard() {
	// Bit 3 is also inverted, so a cleared bit reports a locked keyboard.
	if ((screenFlags & 0x08) == 0)
	    return true;
	else
	    return false;
    }

    public void setLockHostKeyboard(boolean bool) {
	if (bool)
	    screenFlags &= 0xf7;  // binary 11110111
	else
	    screenFlags |= 0x08;  // binary 00001000
    }

    /************************************************/
    /* Options methods.				    */
    /************************************************/

    public boolean isMouseButtonSync() {
	// Unlike the screen flags, the options bits are direct: a set bit means the feature is on.
	if ((options & 0x01) != 0)
	    return true;
	else
	    return false;
    }

    public void setMouseButtonSync(boolean bool) {
	if (bool)
	    options |= 0x01;    // binary 00000001
	else
	    options &= 0xfe;    // binary 11111110
    }

    public boolean getReduceDesktopState() {
	if ((options & 0x04) != 0)
	    return true;
	else
	    return false;
    }

    public void setReduceDesktopState(boolean bool) {
	if (bool)
	    options |= 0x04;    // binary 00000100
	else
	    options &= 0xfb;    // binary 11111011
    }

    public boolean getActiveWindowTrackState() {
	if ((options & 0x08) != 0)
	    return true;
	else
	    return false;
    }

    public void setActiveWindowTrackState(boolean bool) {
	if (bool)
	    options |= 0x08;    // binary 00001000
	else
	    options &= 0xf7;    // binary 11110111
    }

}
