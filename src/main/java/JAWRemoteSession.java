/*
 * Runs one remote session. Except on Mac VMs, run first checks an expiry date and licence
 * acceptance and, on Netscape, gets a connect privilege; it then takes the configured host or asks
 * the UI to search the subnet. After that it loops over Slice, which connects once and passes each
 * received block to the sequence processor, until end clears running. In application mode, end and
 * most failure paths exit the VM.
 */
import java.awt.Frame;
import java.util.Date;

import netscape.security.PrivilegeManager;

class JAWRemoteSession extends JAWSession implements ISessionControl {

	/**
	 * Reused for every receive; ProcessData reads only up to the count that receive returns.
	 */
	private byte[] receiveBuffer = new byte[9216];
	private boolean connectAttempted = false;
	private boolean running = false;
	private ISequenceControl sequenceProcessor;
	private String configuredHost;
	private String searchSubnet;
	private Frame parentFrame;
	private IAppletControl appletControl;
	private boolean connectionLost = false;

	public JAWRemoteSession(String hostAddress, String searchSubnet, IUIControl ui, Frame parentFrame,
													IAppletControl appletControl) {
		super(ui);
		configuredHost = hostAddress;
		this.searchSubnet = searchSubnet;
		m_ui = ui;
		this.parentFrame = parentFrame;
		this.appletControl = appletControl;
		m_ui.setSession(this);
		sequenceProcessor = new JAWSequenceProcessor(this, m_ui);
	}

	public void run() {
		if (JAWRem.m_fOnMacIE != true) {
			Date today = new Date();
			if (JAWRem.expirationDate != null && today.after(JAWRem.expirationDate)) {
				MessageBox mb = new MessageBox(parentFrame, JAWRem.EXPIRED_MESSAGE);
				mb.show();
				mb.waitForUser();
				if (!JAWRem.m_fApplication) {
					return;
				}
				System.exit(0);
			}

			boolean licenceOK = JAWRem.m_fLicenceAccepted;
			if (licenceOK == false) {

				LicenseDialog dialog = new LicenseDialog(parentFrame, appletControl);
				dialog.show();
				licenceOK = dialog.waitForUser();
			}

			if (licenceOK == false) {
				if (JAWRem.m_fApplication) {
					System.exit(0);
				}
				return;
			}

			if (JAWRem.m_fOnNetscape == true) {
				try {
					PrivilegeManager.enablePrivilege("UniversalConnect");
				}
				catch (Throwable e) {
					return; }
			}
		}

		if (configuredHost == null) {
			if (searchSubnet == null) {
				if (JAWRem.m_fApplication) {
					System.exit(0);
				}
				return;
			}

			m_HostAddress = m_ui.hostSearch(searchSubnet);
			if (m_HostAddress == null || "".equals(m_HostAddress)) {
				if (JAWRem.m_fApplication) {
					System.exit(0);
				}
				return;
			}
		} else {
			m_HostAddress = configuredHost;
		}
		running = true;
		while (running) {
			Slice();
			Thread.yield();
		}
	}

	public void end() {
		running = false;
		disconnect();
		if (JAWRem.m_fApplication) {
			System.exit(0);
		}
	}

	public boolean Slice() {
		if (!GetConnected()) return false;
		if (!isConnected()) return true;
		if (!ProcessData()) return false;
		return true;
	}

	public boolean GetConnected() {
		if (!isConnected()) {
			// Only one connection attempt is made per session. After the link drops, Slice keeps
			// returning false until end clears running.
			if (connectAttempted) {
				return false;
			}

			if (!connect()) {
				end();
				return false;
			}
			setConnected(true);
			connectAttempted = true;
		}
		return true;
	}

	public boolean ProcessData() {
		int sequenceStart = 0;

		int valueRead = receive(receiveBuffer);
		if (valueRead == -1) {
			// Loss is reported only while running, so an end requested locally shows no
			// lost-connection message.
			if (running) {
				connectionLost = true;
				m_ui.connectionLost();
			}
			sequenceProcessor.shutdown();
			end();
			return false;
		}
		// processSequence returns the offset where the next sequence starts; it must advance past
		// sequenceStart, or this loop never ends.
		while (sequenceStart < valueRead) {
			sequenceStart = sequenceProcessor.processSequence(receiveBuffer, sequenceStart, valueRead);
		}
		return true;
	}

	public ISequenceControl getSequenceProcessor() {
		return sequenceProcessor;
	}

	public String getHostId() {
		return m_HostAddress;
	}

	public boolean isActive() {
		return running;
	}

	public boolean isConnectionLost() {
		return connectionLost;
	}
}
