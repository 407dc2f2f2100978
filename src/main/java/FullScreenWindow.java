import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/*******************************************************************
 * This window covers the whole screen in full screen mode.
 * JAWRem puts the JAWMainPanel into it.
 *******************************************************************/
class FullScreenWindow extends Window implements WindowListener
{
	private HostCanvas hostCanvas;

	FullScreenWindow(Frame frame, HostCanvas hostCanvas)
		{
			super(frame);
			this.hostCanvas = hostCanvas;

			setBounds(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
			addWindowListener(this);

			// a Window takes the focus only if it holds a component that
			// says it is focusable: on X11 a Canvas must be told so
			hostCanvas.setFocusable(true);
		}

	// Give the host canvas the focus when the window shows, and back
	// in the main frame when it is gone
	public void windowOpened(WindowEvent e)
	{
		hostCanvas.requestFocus();
	}

	public void windowClosed(WindowEvent e)
	{
		hostCanvas.requestFocus();
	}

	// We don't care about any of these window events
	public void windowActivated(WindowEvent e)
	{
	}

	public void windowClosing(WindowEvent e)
	{
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}
}
