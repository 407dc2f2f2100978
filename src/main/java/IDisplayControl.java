/**
 * The interface for the remote control display.
 */

interface IDisplayControl {

	/** Is the host mouse tracked. */
	public boolean getTrackingState();

	/** Track the host mouse, or stop tracking it. */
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
