import java.awt.Container;
import java.awt.Frame;

class JAWUtil {

    /*
    *   Function    : getParentFrame(Container)
    *   Description : returns a frame object from the container passed in.
    *   Input       : Container c - container to obtain the frame object from
    *   Return      : Frame - returns an actual frame object
    */
    public static Frame getParentFrame (Container c)
    {
	    Container parent;
	    Frame objFrame = null;
	    
	    // search until the root container is reached.
	    parent = c;
	    while (parent != null) 
        {
		    if (parent instanceof Frame)
			    objFrame = (Frame) parent;
        	
		    // get the container's parent.
		    parent = parent.getParent();
	    }
        
        // No Frame ancestor was found, so fall back to a new Frame
        // upon which to center the dialog.
        if ( objFrame == null )
            objFrame = new Frame();
        
        return objFrame;
    }
    
    /*
    *   Function    : pullInt(byte[], int)
    *   Description : pulls a little-endian 16-bit value out of the array at the offset indicated
    *   Input       : data - the byte array the value is coming out of
    *               : offset - the offset into the array to start pulling
    *   Return      : int - the value from the array
    */
    public static int pullInt(byte[] data, int offset)
    {
        int result;

        result = pullByte(data, offset);
        result += pullByte(data, offset + 1) << 8;
 
        return result;
    }
    
    /*
    *   Function    : pullByte(byte[], int)
    *   Description : pulls a byte out of the array at the offset indicated
    *   Input       : data - the byte array the byte is coming out of
    *               : offset - the offset into the array to grab the byte
    *   Return      : int - the byte as an unsigned value (0-255)
    */
    public static int pullByte(byte[] data, int offset)
    {
        return data[offset] & 0xff;
    }
    
    /*
    *   Function    : pullDWord(byte[], int)
    *   Description : pulls a little-endian 32-bit int out of the array at the offset indicated
    *   Input       : data - the byte array the int is coming out of
    *               : offset - the offset into the array to start pulling
    *   Return      : int - the int value from the array
    */
    public static int pullDWord(byte[] data, int offset)
    {
        int result;

        result = pullInt(data, offset);
        result += pullInt(data, offset + 2) << 16;

        return result;
    }
    
    /*
    *   Function    : pullWord(byte[], int)
    *   Description : pulls a short out of the array at the offset indicated
    *   Input       : data - the byte array the word is coming out of
    *               : offset - the offset into the array to start pulling
    *   Return      : short - the word value from the array
    */
    public static short pullWord(byte[] data, int offset)
    {
        int result;

        result = pullByte(data, offset);
        result += pullByte(data, offset + 1) << 8;

        return (short)result;
    }
    
    /*
    *   Function    : putDWord(byte[], int, int)
    *   Description : puts an int value into the byte array
    *   Input       : data - the byte array to put the int into
    *               : offset - the offset into the array to start the int
    *               : value - the int to insert into the array
    *   Return      : none
    */
    public static void putDWord(byte[] data, int offset, int value)
    {
        data[offset] = (byte)(value & 0xff);
        data[offset + 1] = (byte)((value >> 8) & 0xff);
        data[offset + 2] = (byte)((value >> 16) & 0xff);
        data[offset + 3] = (byte)((value >> 24) & 0xff);
    }
    
    /*
    *   Function    : arraySet(byte[], int, byte, int)
    *   Description : sets all the bytes in the array to the value passed in
    *   Input       : data - the byte array
    *               : offset - the starting offset into the array (usually zero)
    *               : value - the value to set all the bytes to
    *               : length - the number of bytes in the array to set (usually full length)
    *   Return      : none
    */
    public static void arraySet(byte[] data, int offset, byte value, int length)
    {
        for (int i = offset; i < offset + length; i++)
            data[i] = value;
    }
    
    /*
    *   Function    : arrayConst(byte[], int, byte, int)
    *   Description : see if all the values in an array match the one passed in
    *   Input       : data - the byte array
    *               : offset - the starting offset into the array (usually zero)
    *               : check_value - the check value
    *               : length - the number of bytes in the array to check (usually full length)
    *   Return      : boolean - returns if every byte in the array matches the check value
    */
    public static boolean arrayConst(byte[] data, int offset, byte check_value, int length)
    {
        for (int i = offset; i < offset + length; i++)
            if (data[i] != check_value)
                return false;

        return true;
    }

    /*
    *   Function    : arrayContains(byte[], byte)
    *   Description : checks to see if an array of bytes contains the check value passed in
    *   Input       : data - the byte array
    *               : check_value - the check value
    *   Return      : true if check_value is found, false if not
    */
    public static boolean arrayContains(byte[] data, byte check_value)
    {
        for(int i = 0; i < data.length; i++)
            if(data[i] == check_value)
                return true;
        
        return false;
        
    }

    /*
    *   Function    : arrayContains(int[], int)
    *   Description : checks to see if an array of ints contains the check value passed in
    *   Input       : values - the int array
    *               : value - the check value
    *   Return      : true if value is found, false if not
    */
    public static boolean arrayContains(int[] values, int value)
    {
        for(int i = 0; i < values.length; i++)
            if(values[i] == value)
                return true;
        
        return false;
    }

}
