import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public interface IRemoteDisplay
{
	public void setColorModel(byte [] in_abyArray, boolean in_fReverse, 
										int in_nNumColors, int in_nTransparentIndex, boolean in_fReserved);
	public void setHostResolution(Dimension in_dResolution);
	public void drawFastBorder(Rectangle in_rBorderRect, int in_nLineWidth, int in_nLineHeight, Rectangle in_rScreenRect);
	public void drawBitmap(int in_x,int in_y, byte [] in_pbyImage, int in_iImageBytes, int padPixelCount);
	public void hostMouseMove(Point in_pMouseLocation);
	public void updateCursorShape(
		int in_nWidth,
		int in_nHeight,
		byte[] in_abyCursorShape,
		int in_nHotSpotX,
		Point in_pHotSpot);
	public void windowTracking(Rectangle in_rRectangle);
	public void clearDisplayPanel();
	public void showDisplay();
	public void closeFrame();
  public void centerFrame();
}
