/** 
 * This class is used to store the data received after the Connect Request packet is transmitted
 * This data describes the fixed return data from the host.
*/

class HostFixedData {

	// The expected paket header
	private byte header[] = new byte[30];

	// The longword session ID
	private int sessionId;

	// The longword host flags
	private int hostFlags;

	// Host Computer Name
	private byte computerName[] = new byte[32];

	// Flags 1, 2, 3 and 4
	private byte flags1;
	private byte flags2;
	private byte permissions;
	private byte capabilities;
	private byte productRevision;
	private byte productVersion;
    private short shortFieldA;
    private short shortFieldB;

	/**
	* Constructor
	*/
	HostFixedData(byte data[]) {

		// The packet header
		System.arraycopy(data, 0, header, 0, 30);

		// Now point to the longword session ID
		sessionId = JAWUtil.pullInt(data, 30);

		// The longword host flags
		hostFlags = JAWUtil.pullInt(data, 34);

		// The host computer name string
		System.arraycopy(data, 38, computerName, 0, 32);

		// The last 4 flags.
		int pos = 70;
		flags1 = data[pos++];
		flags2 = data[pos++];
		permissions = data[pos++];
		capabilities = data[pos++];

		productRevision = data[pos++];
		productVersion = data[pos++];
		shortFieldA = (short) ((data[pos] & 0xff) + (data[pos + 1] << 8));
        pos += 2;
		shortFieldB = (short) ((data[pos] & 0xff) + (data[pos + 1] << 8));

	}

	/**
	* The computer name
	*/
	public String getComputerName() {
		return new String(computerName);
	}

	/**
	* Get product revision
	*/
	public byte getProductRevision() {
		return productRevision;
	}

	/**
	 * Get product version
	 */
	public byte getProductVersion() {
		return productVersion;
	}

	/**
	 * Has the host has reported that it support strong encryption.
	 */
	public boolean hostSupportsEncryption() {
		// Value 8 in the capabilities byte
		if ((capabilities & 8) != 0)
			return true;
		else
			return false;
	}

	/**
	 * The host permits the user to cancel host?
	 */
	public boolean okToCancelHost() {

		// Value 1 in the permissions byte
		if ((permissions & 1) != 0)
			return true;
		else
			return false;

	}
	
	/**
	 * Can the remote host user reboot the host system?
	 */
	public boolean okToRebootHost() {
		// Value 2 in the permissions byte
		if ((permissions & 2) != 0)
			return true;
		else
			return false;
	}

	/**
	 * Can the users blank the screen on the host?
	 */
	public boolean okToBlankHostScreen() {
		// Value 8 in the permissions byte
		if ((permissions & 8) != 0)
			return true;
		else
			return false;
	}
}
