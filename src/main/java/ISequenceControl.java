/*
 * Declares a sequence processor: processSequence takes a slice of a received byte buffer, the
 * handlers forward local mouse and key events and end-session or reboot requests, and setters
 * attach the display and toolbar it uses.
 */
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

interface ISequenceControl {

	public void hostRebootHandler();

	public void endSessionHandler(boolean remote);

	public boolean okToCancelHost();

	public void mouseHandler(MouseEvent theEvent, Point hostLoc);

	public void keyboardHandler(KeyEvent theEvent);

	public void shutdown();

	public int processSequence(byte bufferIn[], int offset, int bufferInLength);

	public void setDisplayComponent(IRemoteDisplay remote);

	public void setToolbar(IToolbarControl toolbar);
	
	public void refreshDisplay();
}
