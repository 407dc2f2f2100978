/*
 * Declares the drawing surface a session updates: it takes the palette, host resolution, bitmaps,
 * fast borders, cursor shape, host mouse moves and tracked-window rectangles, and can clear, show,
 * center or close its frame.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public interface IRemoteDisplay
{
	/**
	 * Takes the palette as a byte array, together with the color count, the color scaling and
	 * flags for refreshing or reversing the palette.
	 */
	public void setColorModel(byte [] in_abyArray, boolean in_fRefreshPalette, 
										int in_nNumColors, int in_nColorScaling, boolean in_fReverseColors);
	public void setHostResolution(Dimension in_dResolution);
	public void drawFastBorder(Rectangle in_rBorderRect, int in_nLineWidth, int in_nLineHeight, Rectangle in_rScreenRect);
	public void drawBitmap(int in_nWidth,int in_nHeight, byte [] in_pbyImage, int in_x, int in_y);
	public void hostMouseMove(Point in_pMouseLocation);
	public void updateCursorShape(
		int in_nWidth,
		int in_nHeight,
		byte[] in_abyCursorShape,
		int in_nOffset,
		Point in_pHotSpot);
	public void windowTracking(Rectangle in_rRectangle);
	public void clearDisplayPanel();
	public void showDisplay();
	public void closeFrame();
  public void centerFrame();
}
