import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import netscape.security.PrivilegeManager;

// Socket based network I/O for the host connection

class NetworkIO
{
    public static final int NETIO_ERROR_NONE            =    0;
    public static final int NETIO_ERROR_NOCONNECTION    =   -1; // couldn't connect
    public static final int NETIO_ERROR_HOSTBUSY        =   -2; // host was busy

    // Instance properties
    private String          m_HostAddress;                 // Address of the host
        
    private int             port;                          // Socket port
    private int             statusPort;                    // port to check for host status
        
    private Socket          socket;                    // Socket object
    
    private DataInputStream input;
    private DataOutputStream output;

    private volatile boolean	running = true;                // cleared by cancel() to stop the host status check

    NetworkIO()
    {
        if (JAWRem.m_fNewPorts)
        {
            port = 5631;
            statusPort = 5632;
        }
        else
        {
            port = 65301;
            statusPort = 22;
        }
    }
    
    public int open(String hostAddress)
    {
        // Set the member name of the host address
        m_HostAddress = hostAddress;
        
        // On Netscape, request the universal connect privilege.
        if(JAWRem.m_fOnNetscape) {
            try {
                PrivilegeManager.enablePrivilege(NetscapeSecurity.UNIVERSAL_CONNECT);
            } catch (Throwable e) { 
                return NETIO_ERROR_NOCONNECTION; // (-1)
            }
        }
        
        // Skip the host status check for Mac IE and Solaris.
        if (!JAWRem.m_fOnMacIE && !JAWRem.m_fOnSolaris)
        {        
            // Check to see if the host is free or busy.
            int hostStatus = checkHostStatus();
            if (hostStatus != NETIO_ERROR_NONE)
                return hostStatus;
        }

        // Start new socket connection
        boolean success = false;
        try{
            socket = new Socket(m_HostAddress, port);
            if (socket == null) throw new IOException();
            input = new DataInputStream(socket.getInputStream());
            output = new DataOutputStream(socket.getOutputStream());
            if (input != null && output != null)
                    success=true;
        }catch (IOException e){
        }
        if (success){
            // write the initialization sequence to the socket connection.
            byte[] initialtransmit = {0,0,0,0};    // Initialization sequence
            write(initialtransmit);
            success = output != null; // write() closes a broken connection
        }else{
            // not connected abort
            this.close();

        }

        if (success)
            return NETIO_ERROR_NONE; // 0
        else
            return NETIO_ERROR_NOCONNECTION; // -1
    }
    
    public void write(byte buffer[])
    {
        int nBytesToWrite = buffer.length;
        if (nBytesToWrite <= 0)
            return;
        DataOutputStream out = output; // close() may clear it meanwhile
        try {
            if (out == null)
                return;
            out.write(buffer,0,nBytesToWrite);
            out.flush();
        }catch (IOException e){
            // The stream has broken; close this connection, as read() does.
            this.close();
        }
    }

    public int read(byte buffer[])
    {
        int nBytesRead;
        
        try{
            if (input == null)
                nBytesRead = -1;
            else
                nBytesRead = input.read(buffer);
        }catch (IOException e){
            nBytesRead = -1;
        }
        
        if (nBytesRead == -1) {
            // The stream has ended or broken; close this connection.
            this.close();
        }
        
        return nBytesRead;
    }
    
    public synchronized void close() // write() and read() may both close on a broken stream
    {
        try{
            if (input!=null){
                input.close();
                input=null;
            }
            if (output!=null){
                output.close();
                output=null;
            }
            if (socket==null) return;
            socket.close();
            socket = null;
        }catch (IOException e){
        }
    }

    private int checkHostStatus()
    {
        int packetTimeout = 1000;
        int maxTries = 10;
        int timesTried = 0;
        
        HostStatusThread hsThread = new HostStatusThread(m_HostAddress, statusPort);
        hsThread.start();
        try {
            while((hsThread.statusAquired() == false) && running) {
                if(timesTried++ < maxTries) {
                    Thread.sleep(packetTimeout);
                    hsThread.reSendPacket();
                }
                else 
                    break;
            }

        }
        catch( InterruptedException e){}
        hsThread.stop();
        
        return(hsThread.getHostStatus());
    }

    public void cancel()
    {
        running = false;
    }

    // 31 = error detection, 32 = error correction: a TCP stream already has
    // both, so they are accepted; any other control code is refused
    public int Control(int code, boolean enable)
    {
        if (code == 31 || code == 32)
            return 0;
        return -1;
    }
}
