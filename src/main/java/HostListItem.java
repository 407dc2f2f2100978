import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 * This is a simple data storage class used by HostSearchDialog to store
 * host names, IP addresses, and status. 
 */
class HostListItem
{
	public static final int UNKNOWN	= 0;
	public static final int READY	= 1;
	public static final int BUSY	= 2;

	private String hostName;
	private String m_HostAddress;
	private int status				= UNKNOWN;

	// Construct the list item
	HostListItem(String theHostName, String theHostAddress)
	{
		hostName = theHostName;
		m_HostAddress = theHostAddress;
	}

	public String getHostName()
	{
		return hostName;
	}

	public String getHostAddress()
	{
		return m_HostAddress;
	}

 	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getStatus()
	{
		return status;
	}

	// Convert this object to a string (used for display).
   public String toString()
    {
        String hostInfo;

        // Get an accurate width for different text
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        FontMetrics fontMetrics = toolkit.getFontMetrics(new Font("Courier", Font.PLAIN, 12));

        hostInfo = new String();
        // The icon
        switch (status)
        {
            case HostListItem.BUSY:
               hostInfo = hostInfo.concat("B");
               break;
            case HostListItem.READY:
               hostInfo = hostInfo.concat("A");
               break;
            default:
               hostInfo = hostInfo.concat("?");
               break;
        }

        // Pad the icon name
        while (fontMetrics.stringWidth(hostInfo) < 20)
        {
            hostInfo = hostInfo.concat(" ");
        }

        // Host name
        hostInfo = hostInfo.concat(hostName);

        // Pad the host name
        while (fontMetrics.stringWidth(hostInfo) < 185)
        {
            hostInfo = hostInfo.concat(" ");
        }

        // The network name
        hostInfo = hostInfo.concat(m_HostAddress);

        return hostInfo;
	}
}
