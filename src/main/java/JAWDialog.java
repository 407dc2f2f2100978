/*
 * Base dialog that lets a caller block until the user dismisses it and learn whether data was
 * collected, and that can place itself centered on the screen or on its parent frame. Subclasses
 * must set m_fDialogDismissed and m_fDataCollected and call notify while holding this dialog's
 * lock to wake waitForUser.
 */
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;

/***************************************************************************
 * This class implements a simple dialog popup
 ***************************************************************************/

abstract class JAWDialog extends Dialog
{
	// defines for how to center a dialog
	public static final int CENTER_PARENT = 1;
	public static final int CENTER_GLOBAL = 2;

	// variables for getting user's options defined
	protected boolean m_fDialogDismissed = false;
	protected boolean m_fDataCollected = false;

	JAWDialog(Frame frame, String sTitle, boolean fModal)
	{
		super(frame,sTitle,fModal);
	}

	synchronized public boolean waitForUser()
	{
		// Checking the flag first lets an already dismissed dialog answer at once; the loop
		// absorbs spurious wakeups, and an interrupt counts as no data collected.
		if(m_fDialogDismissed)
			return m_fDataCollected;

		try
		{
			while (!m_fDialogDismissed)
				wait();
			return m_fDataCollected;
		}
		catch(InterruptedException e)
		{
			return false;
		}
	}

	public void centerDialog(int centerMode)
	{

		Dimension size = getSize();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Point destPoint = new Point(0,0);

		// For a 300x200 dialog over an 800x600 parent at (100,50), the target is (350,250); it is
		// then pushed back on screen, first past the top-left edge, then past the bottom-right.
		if(centerMode == CENTER_GLOBAL)
		{
			destPoint.x = (screenDim.width - size.width) / 2;
			destPoint.y = (screenDim.height - size.height) / 2;
		}
		else // CENTER_PARENT
		{
			Component frame = JAWUtil.getParentFrame(this);
			Point frameXY = frame.getLocation();
			Dimension frameDim = frame.getSize();

			destPoint.x = frameXY.x + (frameDim.width - size.width) / 2;
			destPoint.y = frameXY.y + (frameDim.height - size.height) / 2;

			destPoint.x = Math.max(destPoint.x,0);
			destPoint.y = Math.max(destPoint.y,0);

			if((destPoint.x + size.width) > screenDim.width)
			{
				destPoint.x = screenDim.width - size.width;
			}
			if((destPoint.y + size.height) > screenDim.height)
			{
				destPoint.y = screenDim.height - size.height;
			}

		}

		setLocation(destPoint.x,destPoint.y);
	}
}
