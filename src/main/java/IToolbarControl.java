/**
 * The interface for the client's remote control display toolbar
 */

interface IToolbarControl {

	/**Disable the "Reboot Host" button*/
	public void disableRebootHost();
	
	/**Disable the CAD button*/
	public void disableCAD();
	
	/**Update the cursor shape*/
	public void updateCursorShape(int intWidth, int intHeight, byte[] byteShape, int intOffset);
	
	/**Pop up the ezZoom button on the toolbar*/
	public void popEzZoomButton();
	
	/**Pop up the screen scaling button on the toolbar*/
	public void popScreenScalingButton();
	
	/**Enable screen scaling button on the toolbar*/
	public void enableScreenScalingButton();
	
	/**Enable ezScroll button on the toolbar*/
	public void enableEzScrollButton();
	
	/**Enable the toggle scroll bars button on the toolbar*/
	public void enableToggleScrollbarsButton();

}
