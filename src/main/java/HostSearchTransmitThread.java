import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;

import netscape.security.PrivilegeManager;

class HostSearchTransmitThread extends Thread {

	private Vector searchAddresses;
	private DatagramSocket socket;
	private HostSearchDialog dialog;
	private Vector hostItems = new Vector();

	HostSearchTransmitThread(HostSearchDialog theDialog, Vector searchAddresses, DatagramSocket theSocket,
						     Vector hostItems) {

		super("HostSearchTransmitThread");

		// Save the parent
		dialog = theDialog;

		// Save the search list
		this.searchAddresses = searchAddresses;

		// Save the recieve socket
		socket = theSocket;

		// Save the current host items
		this.hostItems = hostItems;

	}

	// Transmit the search packet
	public void run() {

		// Grant our permissions if we are on Netscape
		if (JAWRem.m_fOnNetscape == true) {
			try {
				PrivilegeManager.enablePrivilege(NetscapeSecurity.UNIVERSAL_CONNECT);
			} catch (Throwable t) {
				return;
			}
		}

		try {

			// Create a byte array for the transmit buffer
			byte transmitBuffer[] = {'N', 'Q'};

			// Scan through all the search addresses in the list.
			for (int i = 0; i < searchAddresses.size(); i++) {

				// Get the search address and create the transmit packet
				String address = (String) searchAddresses.elementAt(i);

				// Send out a packet to each address 1 to 254 of the subnet
				for (int j = 1; j < 255; j++) {

					// Hit each address one at a time; one that fails does not end the scan.
					try {
						InetAddress netAddress =
							InetAddress.getByName(address + Integer.toString(j));
						DatagramPacket outPacket =
							new DatagramPacket(transmitBuffer,
								transmitBuffer.length, netAddress, 5632);

						// Transmit the packet
						socket.send(outPacket);
					} catch (IOException exception) {
					}

					// Insert an interpacket delay
					Thread.sleep(JAWRem.m_iInterPacketDelay);
				}

			}

			// Scan through all the existing host items
			for (int i = 0; i < hostItems.size(); i++) {

				// Get the address
				try {
					InetAddress netAddress = InetAddress.getByName(((HostListItem)hostItems.elementAt(i)).getHostAddress());
					byte [] buffer = {'S','T'};
					DatagramPacket outPacket = new DatagramPacket(buffer, buffer.length, 
																  netAddress, 5632);
										
					// Send out the packet
					socket.send(outPacket);
				} catch (IOException exception) {
				}

				// Insert an interpacket delay
				Thread.sleep(JAWRem.m_iInterPacketDelay);
				
			}

		} catch (Exception exception) {
		}

		// Tell the dialog we are done
		dialog.transmitDone();
	}
}
