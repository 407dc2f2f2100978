// PC Anywhere session management base class - manages the network streams
// and implements the generic transmit/receive/connect/disconnect methods.

abstract class JAWSession extends Thread
{	
    private NetworkIO	streams;

    // Instance properties
    private boolean         	connected = false;              // Connection State
    protected IUIControl	    m_ui;                           // User interface interface
    protected String	      	m_HostAddress;                  // Name/IP address of the host
    private ICommLightsControl 	commLights;                     // Communications status lights

	// Constructor
    public JAWSession(IUIControl ui)
    {
        m_ui = ui;
    }

    public void transmit (byte buffer[])
    {
        NetworkIO out = streams; // disconnect() may clear it meanwhile
        if(out == null)
        	return;
        
        if ( commLights != null )
        	commLights.transmitLight(true);
        
        out.write(buffer);
        
        if ( commLights != null )
        	commLights.transmitLight(false);

    }

    public void transmit (byte b)
    {
        byte buffer[] = new byte[1];
        buffer[0] = b;
        transmit( buffer );
    }

    public int receive (byte buffer[])
    {
        if(streams == null)
        	return 0;
        
        if ( commLights != null )
        	commLights.receiveLight(false);
        
        int bytesRead = streams.read(buffer);
        
        if ( commLights != null )
        	commLights.receiveLight(true);
        
        return bytesRead;    	
    }

    public boolean connect()
    {
        int err;

        // If already connected, we're OK
        if ( streams != null )
        	return true;

        streams = new NetworkIO();
        m_ui.waitForHost(JAWConnectionUI.START_WAIT);

        if ( (err = streams.open(m_HostAddress)) != NetworkIO.NETIO_ERROR_NONE)
        {
            if (err == NetworkIO.NETIO_ERROR_HOSTBUSY)
                m_ui.hostBusy();
            else 
            	m_ui.unableToConnect();
        }
        
        if (err != NetworkIO.NETIO_ERROR_NONE) {
        	streams = null;
        	return false;
        }
        
        return true;
    }

    public void disconnect()
    {
    	// Close the socket and destroy the stream connections
        if (streams == null)
        	return;

        streams.close();
        streams = null;
    }
    
    /*
    *   Function    : isConnected()
    *   Description : returns the current connection state
    *   Input       : none
    *   Return      : true if connected, false if not
    */
    public boolean isConnected ()
    {
        return connected;
    }

    /*
    *   Function    : setConnected(boolean)
    *   Description : sets the connection state
    *   Input       : fConnected - the new connection state
    *   Return      : none
    */
    public void setConnected (boolean fConnected)
    {
        connected = fConnected;
    }
    
    public void cancel()
    {
        streams.cancel();
    }
    
    public boolean enableErrorDetection(boolean fEnable)
    {
        if(streams == null)
        	return false;     
        
        // 31 = enable error detection control code
        if ( streams.Control(31, fEnable) != 0)
        	return false;
        
        return true;
    }

    public boolean disableErrorCorrection()
    {
        if(streams == null)
        	return false;     
        // 32 = disable error correction control code
        if (streams.Control(32, false) != 0)
        	return false;
        
        return true;
    }
    
    public void setCommLights(ICommLightsControl value)
    {
        commLights = value;
    }
    
}
