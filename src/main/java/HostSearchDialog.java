import java.awt.Button;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Vector;

class HostSearchDialog extends JAWDialog
	implements WindowListener, ActionListener, ItemListener, ITimerHandler {

	private Button connectButton;
	private Button cancelButton;
	private List hostList;
	private TextField hostNameField;
	private Vector hostItems = new Vector();
	private String selectedHost;
	private DatagramSocket socket;
	private Vector searchAddresses = new Vector();
	private HostSearchReceiveThread receiveThread;
	private HostSearchTransmitThread transmitThread;
	private Timer timer;

	HostSearchDialog(Frame parentFrame, String searchAddress) {

		super(parentFrame, JAWRem.PRODUCT_NAME, true);

		// Add the initial search address
		searchAddresses.addElement(searchAddress);

		// Let the surface be explicitly defined by the author.
		setLayout(null);

		// Host name
		Component label = new Label("Host Name:");
		label.setBounds(12, 50, 72, 24);
		add(label);
		hostNameField = new TextField(25);
		hostNameField.setBounds(96, 50, 192, 24);
		add(hostNameField);

		// TCP/IP hosts
		label = new Label("TCP/IP hosts");
		label.setBounds(12, 80, 150, 12);
		add(label);

		// Host list
		hostList = new List();
		hostList.setBounds(12, 95, 310, 132);
		add(hostList);

		// Status label
		label = new Label("A - Available   B - Busy   ? - Unknown");
		label.setBounds(12, 235, 276, 15);
		add(label);

		// The button panel at the bottom
		connectButton = new Button("Connect");
		connectButton.setBounds(36, 260, 96, 24);
		add(connectButton);
		cancelButton = new Button("Cancel");
		cancelButton.setBounds(168, 260, 96, 24);
		add(cancelButton);

		// Do not allow this window to be resized.
		setResizable(false);

		// Standard font for all controls
		setFont(new Font("Courier", Font.PLAIN, 12));

		// Default background.
		setBackground(SystemColor.control);

		// Dialog size
		setSize(335, 340);

		// Center the dialog
		centerDialog(CENTER_GLOBAL);

		// We care about one window event
		addWindowListener(this);

		// We care about certain button and list events
		connectButton.addActionListener(this);
		cancelButton.addActionListener(this);
		hostList.addActionListener(this);
		hostList.addItemListener(this);
		hostNameField.addActionListener(this);

		// Create a datagram socket
		try {
			socket = new DatagramSocket();
		} catch (SocketException exception) {
		}

		// Create and start the receive thread
		receiveThread = new HostSearchReceiveThread(this, socket);
		receiveThread.start();

		// Create and start the transmit thread
		startTransmit();

		// Create and start a timer that repeats the search
		timer = new Timer(this);
		timer.setRepeat(true);
		timer.setPulse(JAWRem.m_iHostSearchUpdateInterval * 1000);
		timer.start();

	}

	// We don't need to capture any of these window events
	public void windowActivated(WindowEvent theEvent) {
	}

	public void windowClosed(WindowEvent theEvent) {
        }

	// Capture close window events
	public void windowClosing(WindowEvent theEvent) {
		closeDialog();
	}

	// We don't need to capture any of these window events
	public void windowDeactivated(WindowEvent theEvent) {
	}

	public void windowDeiconified(WindowEvent theEvent) {
	}

	public void windowIconified(WindowEvent theEvent) {
	}

	// Focus to the Host Name Field
	public void windowOpened(WindowEvent theEvent) {
		hostNameField.requestFocus();
	}

	// Capture the button events
	public void actionPerformed(ActionEvent theEvent) {

		// Connect command
		if (theEvent.getSource() == connectButton) {
			connect();
			hostNameField.requestFocus();
		}

		// User clicked in host list passing to connect processor
		else if (theEvent.getSource() == hostList)
			connect();

		else if (theEvent.getSource() == hostNameField)
			connect();

		// Cancel command
		else if (theEvent.getSource() == cancelButton) {
			closeDialog();
		}

	}

	// Capture the item events
	public void itemStateChanged(ItemEvent theEvent) {

		// Determine whether is is a selection or deselection
		if (theEvent.getStateChange() == ItemEvent.SELECTED) {

			// Get the selected host index
			int selectedIndex = Integer.parseInt(theEvent.getItem().toString());

			// Get the list item associated with the index
			HostListItem item = (HostListItem) hostItems
				.elementAt(selectedIndex);

			// Put the host name in the text field
			hostNameField.setText(item.getHostName());
		}
	}

	// Connect to the selected host, or add a subnet to the search.
	private void connect() {

		String hostName = hostNameField.getText().toUpperCase();

		if (hostName != null && !"".equals(hostName)) {

			// Make sure it is not a host name of an existing host
			int index = findHostIndex(hostName);

			// The host is not identified
			if (index == -1) {

				// Subnet pattern
				if (isSubnetPattern(hostName)) {

					hostNameField.setText("");

					// See that we don't already have this address added.
					String searchAddress = hostName.substring(0, hostName
						.lastIndexOf('.') + 1);
					if (containsSearchAddress(searchAddress) == false) {

						// Append to the end of search list
						searchAddresses.addElement(searchAddress);

						// Terminate the transmit thread
						if (transmitThread != null) {
							transmitThread.stop();
							transmitThread = null;
						}

						// Stop the search timer
						if (timer != null) {
							timer.stop();
							timer = null;
						}

						// Create and start the search timer again
						timer = new Timer(this);
						timer.setRepeat(true);
						timer.setPulse(JAWRem.m_iHostSearchUpdateInterval
							* 1000);
						timer.start();

						// Create and start the transmit thread again
						startTransmit();

					}
				}

				// Enter possible hostname
				else {
					selectedHost = hostName;
					closeDialog();
				}
			}

			// The host is identified
			else {
				HostListItem item = (HostListItem) hostItems.elementAt(index);
				selectedHost = item.getHostAddress();
				closeDialog();
			}
		}
	}

	// Clean up the interface and terminate all threads.
	private void closeDialog() {

		// Set the dialog dismissed flag
		m_fDialogDismissed = true;

		// Close the dialog
		setVisible(false);

		// Terminate the transmit thread
		if (transmitThread != null && transmitThread.isAlive()) {
			transmitThread.stop();
		}

		// Terminate the listening thread
		receiveThread.stop();

		// Release the dialog resources
		dispose();

		// Close and release the receive socket
		if (socket != null)
			socket.close();

		// Stop the search timer
		timer.stop();
		timer = null;

	}

	// Add a host to the host list
	public void addHost(String hostName, String networkName) {

		// Look for duplicate entries and avoid adding duplicate hosts.
		for (int i = 0; i < hostItems.size(); i++) {
			HostListItem tmpItem = (HostListItem) hostItems.elementAt(i);
			if (networkName.equals(tmpItem.getHostAddress())) {
				// This host is a duplicate and should not be added
				return;
			}
		}

		// Sort the entries so they are always in alphabetical order
		int i = 0;
		while (i < hostItems.size()) {
			HostListItem item = (HostListItem) hostItems.elementAt(i);
			if (hostName.compareTo(item.getHostName()) >= 0) {
				i++;
			} else {
				break;
			}
		}

		// Create a new list item and store in the vector
		HostListItem item = new HostListItem(hostName, networkName);
		hostItems.insertElementAt(item, i);

		// Get the currently selected index so we do not lose it
		int selectedIndex = hostList.getSelectedIndex();

		// Update the selected index to account for new list item
		if (selectedIndex != -1) {
			if (i <= selectedIndex)
				selectedIndex++;
		}

		// Add the list item to the list display
		hostList.add(item.toString(), i);

		// Reselect the selecte host
		if (selectedIndex != -1)
			hostList.select(selectedIndex);
	}

	public void updateStatus(String networkName, int status) {

		// Find the host in the vector and update its status
		for (int i = 0; i < hostItems.size(); i++) {
			HostListItem item = (HostListItem) hostItems.elementAt(i);

			// The networkName is already in the list. Check to see if the
			// status is changed.
			if (networkName.equals(item.getHostAddress())) {

				// The status of the item has changed so we'll update the
				// display.
				if (status != item.getStatus()) {

					// Update the status of the item
					item.setStatus(status);

					// Remember the currently selected item
					int selectedIndex = hostList.getSelectedIndex();

					// Update the list with new entry.
					hostList.replaceItem(item.toString(), i);

					// Reselect the selected host
					if (selectedIndex != -1)
						hostList.select(selectedIndex);
					break;
				}
			}
		}
	}

	// Locate a host in the list
	private int findHostIndex(String hostName) {

		// If the host cannot be found, return -1
		int searchIndex = -1;

		// Search the names of all elements in the list for the host
		try {

			// Get the first list item
			int i = 0;
			HostListItem item = (HostListItem) hostItems.elementAt(i);
			String title = item.getHostName();

			// Walk the list until the names match
			while (title.equals(hostName) == false) {

				// Get the next host
				item = (HostListItem) hostItems.elementAt(++i);
				title = item.getHostName();
			}

			// The index of the host name
			searchIndex = i;
		} catch (ArrayIndexOutOfBoundsException theException) {
			searchIndex = -1;
		}

		return searchIndex;
	}

	// Determine if the host name is a subnet pattern
	private boolean isSubnetPattern(String hostName) {

		// A subnet pattern has exactly three dots and ends in .255

		int dotCount = 0;
		int dotPositions[] = new int[3];
		int dotCountIndex = 0;

		// Top of the string being searched for dots
		int i = 0;

		// Scan the whole string
		while (i < hostName.length()) {

			// Has a dot been found
			if (hostName.charAt(i) == '.') {

				// More than three dots cannot be a subnet pattern
				if (dotCount >= 3)
					return false;

				else {
					dotPositions[dotCountIndex++] = i;

					// Increase the dot count.
					dotCount++;
				}

			}
			// Increase the loop index
			i++;
		}

		// Not enough dots for a subnet pattern
		if (dotCount < 3)
			return false;

		// Make sure none of the dots are doubles
		if (dotPositions[0] + 1 == dotPositions[1]
			|| dotPositions[1] + 1 == dotPositions[2])
			return false;

		// The last octet must be 255 for this to be a valid subnet
		// pattern
		int lastOctet;
		try {
			lastOctet =
				Integer.parseInt(hostName.substring(hostName.lastIndexOf('.') + 1,
					hostName.length()));
		} catch (NumberFormatException exception) {
			return false;
		}
		if (lastOctet != 255)
			return false;

		return true;
	}

	// Get the host name
	public String getHost() {
		return selectedHost;
	}

	// Transmit thread told us it is done so we should clean up
	public void transmitDone() {
		transmitThread = null;
	}

	public void timerStopped(Timer timer) {
	}

	public void timerExpired(Timer timer) {
	}

	// Repeat the host discovery transmit on every pulse
	public void timerPulse(Timer timer) {
		startTransmit();
	}

	public void timerStarted(Timer timer) {
	}

	// Start the transmit thread
	private void startTransmit() {

		// Only run the transmit thread if it is not already running.
		if (transmitThread == null) {

			// Create and start the transmit thread
			transmitThread =
				new HostSearchTransmitThread(this, searchAddresses, socket,
					hostItems);
			transmitThread.start();

		}
	}

	// Determine if a search address is already in the list of search addresses.
	private boolean containsSearchAddress(String address) {
		for (int i = 0; i < searchAddresses.size(); i++) {
			String entry = (String) searchAddresses.elementAt(i);
			if (entry.equals(address))
				return true;
		}
		return false;
	}

}
