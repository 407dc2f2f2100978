/**
 * The interface for the host control.
 */

interface IHostControl {
	
	// Get the number of colors the host is using
	public int getHostNumColors();
	
	// Is the keyboard locked on the host side.
	public boolean getHostKeyboardLock();

	// Lock or unlock the keyboard on the host side.
	public void setHostKeyboardLock(boolean lock);
	
	public boolean getHostScreenBlank();
	
	public void setHostScreenBlank(boolean enabled);

	public boolean okToBlankHostScreen();
	
	public int getColorScaling();
	
	public void setColorScaling(int scale);
	
	public void sendVarData();
		
	public boolean getReduceDesktopState();
	
  public void setReduceDesktopState(boolean reduceDesktop);

	public boolean getActiveWindowTrackState();
	
  public void setActiveWindowTrackState(boolean trackActiveWindow);

	/** Tell the host that the alt key has been preseed/unpressed*/
	public void altKeyHandler(boolean pressed);

	/** Tell the host that the insert key has been pressed */
	public void insertKeyHandler();

	/** Tell the host that the print screen key has been pressed */
	public void printScreenHandler();

	/** Tell the host that the scroll lock key has been pressed */
	public void scrollLockHandler();

	/** Tell the host that the pause key has been pressed */
	public void pauseHandler();
	/** Tell the host that the caps lock key has been pressed */
	public void capsLockHandler();

	/** Tell the host that the num lock key has been pressed */
	public void numLockHandler();

	/** Tell the host to do CTRL - ALT - DELETE */
	public void hostCADHandler();

	/** Tell the host to reboot */
	public void hostRebootHandler();

	/** Tell the host the window is closing */
	public void shutdown();

	/** Transfer clipboard to host */
	public void sendClipboardDataToHost();

	/** Transfer clipboard from host */
	public void getClipboardFromHost();

}
