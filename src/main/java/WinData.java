/*
 * Holds host display and capability values that are set from outside and answers capability
 * questions by testing bits of the stored host options word. The DEV_CAPS constants are the bits
 * tested against hostOptions, while the WINOPT constants are a separate set of option masks that
 * this class never reads. The resolution is returned as a Dimension built from the stored
 * horizontal and vertical values.
 */
import java.awt.Dimension;

// This class stores and allows access to certain windows data
// like host capabilities.

class WinData {

    // Device capability bits.
    public final static int DEV_CAPS_RPT		= 0x0001; 
    public final static int DEV_CAPS_PK			= 0x0002; 
    public final static int DEV_CAPS_LOGICAL		= 0x0004; 

    public final static int DEV_CAPS_PKZIP		= 0x0010; 
    public final static int DEV_CAPS_CLIPBOARD		= 0x0020; 
    public final static int DEV_CAPS_DIBENG		= 0x0040; 
    public final static int DEV_CAPS_4BYTEPAL		= 0x0080; 
    public final static int DEV_CAPS_COLORCURSORS	= 0x0100; 
    public final static int DEV_CAPS_HIGHCOLOR		= 0x0200; 
    public final static int DEV_CAPS_PCACHE		= 0x0400; 

    /**
     * Combines WINOPT_CACHESIZE, WINOPT_DOUBLECACHE and WINOPT_CACHEFILE: 0x000f | 0x0020 | 0x8000
     * = 0x802f.
     */
    public final static int WINOPT_CACHEBITS	= 0x802f;
    public final static int WINOPT_CACHESIZE	= 0x000f;
    public final static int WINOPT_PCACHE	= 0x0080;
    public final static int WINOPT_COLORCURSORS	= 0x0040;
    public final static int WINOPT_DOUBLECACHE	= 0x0020;
    public final static int WINOPT_INFLATE	= 0x0010;
    public final static int WINOPT_MEGACACHE	= 0x0100;
    /**
     * A three-bit field covering bits 9 to 11 rather than a single flag.
     */
    public final static int WINOPT_COMPRESSION	= 0x0e00;
    public final static int WINOPT_CACHEFILE	= 0x8000;
    public final static int WINOPT_SOUND	= 0x4000;
    public final static int WINOPT_NOSSB	= 0x2000;
    public final static int WINOPT_4BYTEPAL	= 0x1000;

    /**
     * Written by setSeqSize and read back by getMaxSeqSize.
     */
    private int seqSize;
    private int hostOptions;
    private int hostVertRes;
    private int hostHorizRes;
    private int hostNumColors;
    private int planes;
    private int bitsPixel;
    private int cacheSignature;

    public void setSeqSize(int size) {seqSize = size;}
    public int getMaxSeqSize() {return seqSize;}

    public void setHostOptions(int hostOptions) {
	this.hostOptions = hostOptions;
    }

    public void setHostNumColors(int hostNumColors) {
	this.hostNumColors = hostNumColors;
    }

    public void setHostHorizRes(int hostHorizRes) {
	this.hostHorizRes = hostHorizRes;
    }

    public void setHostVertRes(int hostVertRes) {
	this.hostVertRes = hostVertRes;
    }

    public Dimension getHostRes() {
	// Width comes from the horizontal resolution and height from the vertical one, in a new
	// Dimension on each call.
	return new Dimension(hostHorizRes, hostVertRes);
    }

    public boolean isHostHighColor() {
 	if ((hostOptions & WinData.DEV_CAPS_HIGHCOLOR) != 0)
 	    return true;
 	else
 	    return false;
    }

    public void setPlanes(int planes) {
	this.planes = planes;
    }

    public int getPlanes() {
	return planes;
    }

    public void setBitsPixel(int bitsPixel) {
	this.bitsPixel = bitsPixel;
    }

    public int getBitsPixel() {
	return bitsPixel;
    }

    public int getHostNumColors() {return hostNumColors;}

    public boolean hostSupportsDeflate32K() {
	// Tests bit 3 (0x0008), which no DEV_CAPS constant names and which lies between
	// DEV_CAPS_LOGICAL and DEV_CAPS_PKZIP.
	if ((hostOptions & 0x0008) != 0)
	    return true;
	else
	    return false;
    }

    public boolean hostSupportsDeflate5K() {
	// The 5K deflate check relies on the DEV_CAPS_PKZIP bit.
	if ((hostOptions & DEV_CAPS_PKZIP) != 0)
	    return true;
	else
	    return false;
    }

    public boolean hostSupportsRepeat() {
	if ((hostOptions & DEV_CAPS_RPT) != 0)
	    return true;
	else
	    return false;
    }

    public boolean isSignaturePresent() {
	// Presence is read from the DEV_CAPS_PCACHE bit of hostOptions, not from cacheSignature, so it
	// does not depend on the value given to setCacheSignature.
	if ((hostOptions & DEV_CAPS_PCACHE) == 0)
	    return false;
	else
	    return true;
    }

    public void setCacheSignature(int sig) {cacheSignature = sig;}
    public int getCacheSignature() {return cacheSignature;}

}
