/**
 * Declares a session link: start and end it, transmit bytes or receive into a buffer, switch error
 * detection or correction, and reach its host id and sequence processor.
 */
interface ISessionControl {

	public void setCommLights(ICommLightsControl commLightsControl);

	public void end();

	public void transmit(byte bufferOut[]);
	
	public void transmit(byte byteOut);

	public int receive(byte bufferIn[]);
	
	public boolean enableErrorDetection(boolean enable);
	public boolean disableErrorCorrection();

	public String getHostId();
	
	public ISequenceControl getSequenceProcessor();
	
	public void start();
	public boolean isConnectionLost();

}
