import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import netscape.security.PrivilegeManager;

class HostStatusThread extends Thread {

	private boolean acquired = false;
	private boolean busy = false;
	private boolean unknown = false;

	private String m_HostAddress;
	private int port;
	private final byte packetMarker = (byte) 0x40;
	private DatagramSocket socket;
	private DatagramPacket packet;

	HostStatusThread(String theHostAddress, int thePort) {

		super("HostStatusThread");

		// Save the address and port
		m_HostAddress = theHostAddress;
		port = thePort;

		// Create the packet in the constructor
		try {

			// The host address
			InetAddress netAddress = InetAddress.getByName(m_HostAddress);

			// The packet
			byte[] sendBuffer = { 'S', 'T' };
			packet =
				new DatagramPacket(sendBuffer, sendBuffer.length, netAddress,
					port);
		} catch (UnknownHostException exception) {

			// This host name is unknown
			unknown = true;

			// But we will allow this to be set
			acquired = true;
		}

	}

	// Transmit the status
	public void run() {

		// Nothing to do
		if (packet == null)
			return;

		// Grant our permissions if we are on Netscape
		if (JAWRem.m_fOnNetscape == true) {
			try {
				PrivilegeManager.enablePrivilege(NetscapeSecurity.UNIVERSAL_CONNECT);
			} catch (Throwable t) {
				return;
			}
		}

		// Create and send the packet
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(11000); // the caller resends for ten seconds
			socket.send(packet);
		} catch (UnknownHostException exception) {
			// The unknown address was already recorded in the constructor
		} catch (SocketException exception) {
			// Thrown if the local machine has no network access
		} catch (IOException exception) {
			// Thrown if the local machine has no network access
		}

		// No socket, no answer
		if (socket == null)
			return;

		// Receive buffer
		byte receiveBuffer[] = new byte[16];

		// Listen for the receive packet
		try {

			// Create a datagram packet
			DatagramPacket inPacket = new DatagramPacket(receiveBuffer,
				receiveBuffer.length);

			// Give it time to transmit...
			try {
				this.sleep(100);
			} catch (InterruptedException exc) {
			}

			// Receive the response packet
			socket.receive(inPacket);

			// See that the packet begins with the magic 'S' and 'T' characters.
			if (!(receiveBuffer[0] == 'S' && receiveBuffer[1] == 'T'))
				return;

			// Status acquired
			acquired = true;

			// The status
			if ((receiveBuffer[4] & packetMarker) == packetMarker)
				return;

			// Host is busy
			else
				busy = true;

		} catch (SocketException exception) {

			// The socket connection was lost, we can just return from sending
			// the status packet.
			return;
		} catch (IOException exception) {

			return;
		} finally {
			socket.close();
		}

	}

	// Return the status acquired value
	public boolean statusAquired() {
		return acquired;
	}

	// Return the host status
	public int getHostStatus() {
		if (busy)
			return NetworkIO.NETIO_ERROR_HOSTBUSY;
		else if (unknown)
			return NetworkIO.NETIO_ERROR_NOCONNECTION;
		else
			return NetworkIO.NETIO_ERROR_NONE;
	}

  // Returns true if the host type is unknown
  public boolean unknownHost() {
		return unknown;
  }
  
  // Send the prepared status request packet again.
  public void reSendPacket() {
  	
  	// Can't do this.
  	if (packet == null || socket == null)
  		return;
	
	try {
   		socket.send(packet);
 	}
 	catch (IOException exception) 
 	{}
  	
  }
}
