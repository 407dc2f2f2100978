/**
 * The interface for the remote control display.
 */

interface IDisplayControl {

	/** Is tracking active screen to be displayed always on the host. */
	public boolean getTrackingState();

	/** Is tracking active screen to be displayed always on the host. */
	public void setTrackingState(boolean track);

	// togle scaling on and off
	public void enableScreenScaling(boolean enabled);

	// set view focus
	public void setViewFocus();

	public boolean okToCancelHost();

	public void enableEzScroll(boolean enabled);

	public void enableEzZoom(boolean enabled);

	public void enableToolbar(boolean enable);

	public void enableScrollbars(boolean enabled);

	public int getHotKey();

	public void setHotKey(int nHotKey);

}
