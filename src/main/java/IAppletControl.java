/**
 * Applet-level actions: show help, toggle full screen or attachment, show the display, clear
 * components.
 */
interface IAppletControl
{
   
	public void displayHelpURL();
	
	public void toggleFullScreen();
   
	public void toggleAttachDetach();

	public void showDisplay();
 
	public void clearAppletComponents();  
   
}
