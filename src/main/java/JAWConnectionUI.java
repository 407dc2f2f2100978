/*
 * Shows connection progress and errors as AWT dialogs over the given frame. Most notices first
 * close the wait-for-host dialog, then show a MessageBox and block the calling thread until the
 * user dismisses it. The wait dialog is created with whatever session setSession last stored.
 */
import java.awt.Frame;

/*******************************************************
 * This class implements the UI control
 ******************************************************/
class JAWConnectionUI implements IUIControl
{
	public static final int START_WAIT = 0;
	public static final int END_WAIT = 1;

	private Frame frame;

	private ISessionControl session;
	private WaitForHostDialog waitDialog   = null;

	JAWConnectionUI(Frame frame)
	{
		this.frame = frame;
	}

	public void waitForHost(int action)
	{
		// On Mac IE the wait dialog is never shown, so both actions do nothing.
		if(JAWRem.m_fOnMacIE)
			return  ;

		if(action == START_WAIT)
		{
			// Only one wait dialog exists at a time; a START_WAIT while one is open is ignored.
			if(waitDialog == null)
			{
				waitDialog = new WaitForHostDialog(frame, session);
				waitDialog.show();
			}
		}
		else if(action == END_WAIT)
		{
			if(waitDialog != null)
			{
				// CLOSE_EVENT tells the wait dialog to close
				CustomEvent causeEndWait = new CustomEvent(this, CustomEvent.CLOSE_EVENT);
				waitDialog.dispatchEvent(causeEndWait);
				// Clearing the field lets the next START_WAIT build a fresh dialog.
				waitDialog = null;
			}
		}
	}

	public void hostBusy()
	{
		waitForHost(END_WAIT);

		MessageBox dialog = new MessageBox(frame,"Host is busy!");
		dialog.show();
		dialog.waitForUser();
	}

	public boolean getUserSecurityData(SecurityData secData, boolean showRecoverPkts)
	{
		waitForHost(END_WAIT);

		SecurityDialog securityDialog = new SecurityDialog(frame,secData, showRecoverPkts);
		securityDialog.show();
		boolean bDataCollected = securityDialog.waitForUser();
		// The wait dialog is reopened only when the security dialog reports collected data; after
		// a cancel it stays closed and false is returned.
		if(bDataCollected)
		{
			waitForHost(START_WAIT);
		}
		return bDataCollected;
	}

	public void oldHost()
	{
		waitForHost(END_WAIT);

		MessageBox dialog = new MessageBox(frame,"pcANYWHERE Host Ver 8.0 or higher is required!");
		dialog.show();
		dialog.waitForUser();
	}

	public void unableToConnect()
	{
		waitForHost(END_WAIT);
		MessageBox dialog = new MessageBox(frame,"Unable To Connect");
		dialog.show();
		dialog.waitForUser();
	}

	public void setSession(ISessionControl session)
	{
		this.session = session;
	}

	public boolean noFileTransfer()
	{
		// When MessageBox.addInstance refuses, nothing is shown and false is returned; otherwise
		// the box is handed to a DialogThread and the method returns once that thread is started.
		if(!MessageBox.addInstance())
			return false;
		MessageBox dialog = new MessageBox(frame,"File Transfer not supported!");
		DialogThread dialogThread = new DialogThread("No File Transfer Thread", dialog);
		dialogThread.start();
		return true;
	}

	public void connectionLost()
	{
		waitForHost(END_WAIT);
		MessageBox dialog = new MessageBox(frame,"Connection Lost");
		dialog.show();
		dialog.waitForUser();
	}

	public String hostSearch(String sSearchSubnet)
	{
		HostSearchDialog hostSearchDialog = new HostSearchDialog(frame,sSearchSubnet);
		hostSearchDialog.show();
		hostSearchDialog.waitForUser();
		return hostSearchDialog.getHost();
	}

}
