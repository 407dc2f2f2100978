/**
 * This interface provides methods which allow the ComLights object in the
 * controller toolbar to be updated. ComLights appears as a receive and a transmit lights on
 * the remote control toolbar.
*/
interface ICommLightsControl {

	/** Indicates data is being transmitted */
	public void transmitLight(boolean onOff);

	/** Indicates data is being receieved */
	public void receiveLight(boolean onOff);

}
