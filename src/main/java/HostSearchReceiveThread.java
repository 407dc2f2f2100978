import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

import netscape.security.PrivilegeManager;

class HostSearchReceiveThread extends Thread {

	private HostSearchDialog dialog;
	private DatagramSocket socket;

	private final byte packetMarker = (byte) 0x40;

	HostSearchReceiveThread(HostSearchDialog theDialog, DatagramSocket theSocket) {

		super("HostSearchReceiveThread");

		// Save the parent
		dialog = theDialog;

		// The receive socket
		socket = theSocket;

	}

	// Receive the search replies
	public void run() {

		// Grant our permissions if we are on Netscape
		if (JAWRem.m_fOnNetscape == true) {
			try {
				PrivilegeManager.enablePrivilege(NetscapeSecurity.UNIVERSAL_CONNECT);
			} catch (Throwable t) {
				return;
			}
		}

		// This is a forever operation
		try {

			// Check and make sure the socket is still valid
			if (socket == null)
				throw (new SocketException());

			// Receive buffer
			byte receiveBuffer[] = new byte[1024];

			// Loop forever
			while (true) {

				// The receive datagram packet
				DatagramPacket inPacket =
					new DatagramPacket(receiveBuffer, receiveBuffer.length);

				try {

					// Receive the response packet
					// We will try this 10 times befor returning...
					int numTries = 10;
					while (true) {

						try {

							socket.receive(inPacket);
						} catch (Exception exception) {
							if (numTries-- == 0)
								throw exception;
							else
								continue;
						}
						break;
					}
				}

				// See if the socket has worked...
				catch (Exception exception) {
					throw (exception);
				}

				// Obtain the text data.
				String inText = new String(receiveBuffer, 0, inPacket
					.getLength());
				String networkName = inPacket.getAddress().getHostAddress();

				// Process the request.
				handleMessage(inText, networkName);

			}
		} catch (Exception exception) {
		}

	}

	// Return the socket
	public DatagramSocket getSocket() {
		return socket;
	}

	// Handle a received packet
	private void handleMessage(String messageText, String networkName) {

		// Is it a host info packet?
		if (messageText.length() > 27 && messageText.charAt(27) == 'H') {

			// Get the host name
			String hostName = messageText.substring(2, 25);
			hostName = hostName.replace('_', ' ');
			hostName = hostName.trim();

			// Add the host name info of the packet to the display list
			dialog.addHost(hostName, networkName);

		}

		// Or is it a status info packet?
		else if (messageText.length() == 5 && messageText.charAt(0) == 'S'
			&& messageText.charAt(1) == 'T') {

			// Status is ready for connection if bit 0x40 is
			// set in the mask byte of the status information
			int status;
			if ((messageText.charAt(4) & packetMarker) != 0)
				status = HostListItem.READY;
			else
				status = HostListItem.BUSY;

			// Suscessfully received status information so update status.
			dialog.updateStatus(networkName, status);
		}
	}
}
