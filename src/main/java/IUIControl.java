/*******************************************************
 * This is the interface for the UI control
 ******************************************************/
interface IUIControl
{

	/****************************************************************
	 * Shows or hides the wait-for-host dialog; action is START_WAIT or END_WAIT.
	 ***************************************************************/
	void waitForHost(int action);

	void setSession(ISessionControl session);

	boolean getUserSecurityData(SecurityData secData, boolean showRecoverPkts);

	void oldHost();

	void unableToConnect();

	boolean noFileTransfer();

	void hostBusy();

	void connectionLost();

	String hostSearch(String sSearchSubnet);
}
