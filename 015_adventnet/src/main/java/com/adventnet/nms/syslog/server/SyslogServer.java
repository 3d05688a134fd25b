/*
 * Listens for syslog datagrams on a UDP port and hands each message to its own SysProcessMsg
 * thread. initialize parses name/value start arguments and opens the socket through startup, which
 * starts this thread. It then touches RuntimeSyslog and, if asked, starts LocalSyslogMonitor on a
 * file. run loops on the socket and drops messages from hosts that SyslogHandler reports as
 * disabled. The loop ends when a read fails, which shutDown causes by closing the socket.
 */
package com.adventnet.nms.syslog.server;

import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * <P>This is the class where SyslogServer begins.
 * It receives the Syslog messages from the clients in the network
 * and hands each one to SysProcessMsg for processing.
 * 
 */

public class SyslogServer extends Thread
{
    /**
     * Standard syslog UDP port, used unless SYSLOG_SERVER_PORT overrides it.
     */
    private static final int SYSLOG_PORT = 514;
    /**
     * The socket receive cuts a longer datagram down to this many bytes.
     */
    private static final int IN_BUF_SZ = 8192;

    private int port = SYSLOG_PORT;

    private boolean socketOpen;
    private DatagramSocket inSock;
    private DatagramPacket inGram;
    private byte[] inBuffer;

    private String fileName = "/var/log/messages";
    private int localMonitorInterval = 10; // in seconds
    private boolean localSyslogMonitor = false;

    private UserStorageAPI storeApi = null;

    /**
     * Arguments come as name/value pairs; for example, SYSLOG_SERVER_PORT 1514 sets port to 1514
     * and moves i past the value. A known name that is the last token, with no value after it,
     * falls through to the usage message. Any parse error keeps the earlier value.
     */
    public void init( String[] args )
    {
        int i = 0;
        int len = args.length;
        for ( i = 0; i < len; i++ )
        {
            if ( args[i].equals( "SYSLOG_SERVER_PORT" ) && ( i + 1 < len ) )
            {
                try
                {
                    port = Integer.parseInt( args[++i] );
                }
                catch ( Exception e )
                {
                    NmsLogMgr.MISCERR
                            .fail(
                                    NmsUtil
                                            .GetString( "Syslog : Invalid syslog server port. setting default 514." ),
                                    null );
                }
            }
            else if ( args[i].equals( "WMI_MONITOR_INTERVAL" ) && ( i + 1 < len ) )
            {
                // Zero means no usable value, so a bad number or an explicit 0 leaves the
                // WindowsSyslogMonitor interval unchanged.
                int wmiSleepInt = 0;
                try
                {
                    wmiSleepInt = Integer.parseInt( args[++i] );
                }
                catch ( Exception e )
                {
                    NmsLogMgr
                            .MISCERR
                            .fail(
                                    NmsUtil
                                            .GetString( "Syslog : Invalid WMI Monitor Interval. default value is 300 seconds." ),
                                    null );
                }

                if ( wmiSleepInt != 0 )
                {
                    WindowsSyslogMonitor.setWMIMonitorInterval( wmiSleepInt );
                }
            }
            else if ( args[i].equals( "LOCAL_SYSLOG_FILE_NAME" ) && ( i + 1 < len ) )
            {
                fileName = args[++i];
            }
            else if ( args[i].equals( "LOCAL_SYSLOG_MONITOR_INTERVAL" ) && ( i + 1 < len ) )
            {
                try
                {
                    localMonitorInterval = Integer.parseInt( args[++i] );
                }
                catch ( Exception e )
                {
                    NmsLogMgr
                            .MISCERR
                            .fail(
                                    NmsUtil
                                            .GetString( "Syslog : Invalid local syslog monitor interval. Setting default 10 seconds." ),
                                    null );
                }
            }
            else if ( args[i].equals( "MONITOR_LOCAL_SYSLOG" ) && ( i + 1 < len ) )
            {
                // Boolean's string constructor gives true only for "true" in any letter case; any
                // other text turns local monitoring off.
                localSyslogMonitor = new Boolean( args[++i] ).booleanValue();
            }
            else
                NmsLogMgr
                        .MISCERR
                        .fail(
                                NmsUtil
                                        .GetString( "Syslog : Invalid ARGS Found in SyslogServer. Setting default values for missing arguments. \n USAGE : SyslogServer [SYSLOG_SERVER_PORT <syslog port>] [LOCAL_SYSLOG_MONITOR_INTERVAL <monitor interval>] [LOCAL_SYSLOG_FILE_NAME < file name>] [WMI_MONITOR_INTERVAL <monitor interval>]" ),
                                null );
        }
    }

    public void initialize( String[] args )
    {
        // On a warm start, SyslogHandler restores its state before the arguments are parsed and
        // the socket opens.
        if ( !NmsUtil.isFreshStart() )
        {
            SyslogHandler.getInstance().doWarmStartInitialize();
        }
        init( args );
        init();
        // Resets socket state before startup sets it. If startup fails, the thread never starts,
        // but RuntimeSyslog and the local monitor below are still set up.
        socketOpen = false;
        inBuffer = null;
        inGram = null;
        startup();

        RuntimeSyslog.getInstance();

        if ( localSyslogMonitor )
        {
            LocalSyslogMonitor syslogMonitorObj = new LocalSyslogMonitor();
            syslogMonitorObj.monitorLocalSyslog( fileName, localMonitorInterval );
        }
    }

    public void init()
    {
        storeApi = NmsWrapperUtil.getUserStorageAPI();
    }

    public void startup()
    {
        try
        {
            // Binding a port below 1024, such as 514, usually needs administrator rights on
            // Unix-like systems; a failure is logged and the thread is never started.
            inSock = new DatagramSocket( port );
            inBuffer = new byte[IN_BUF_SZ];
            socketOpen = true;
        }
        catch ( SocketException e )
        {
            NmsLogMgr.MISCERR.fail(
                    new StringBuffer()
                            .append( NmsUtil
                                    .GetString( "Syslog : FATAL could not create input socket on port '" ) ).append(
                                    port ).append( "'\n\t" ).toString(), null );
            return;
        }

        start();
    }

    /**
     * Closing the socket makes a receive blocked in run throw, which ends the loop; socketOpen
     * keeps a second call from closing the socket again.
     */
    public void shutDown()
    {
        if ( socketOpen )
        {
            inSock.close();
            socketOpen = false;
        }
    }

    public void run()
    {
        int count = 0;
        String host;
        String inMsg;
        String msg;

        while ( true )
        {
            try
            {
                // A new packet each time resets the length to the full buffer. The buffer itself
                // is shared, so the text is copied into msg before the next receive overwrites it.
                inGram = new DatagramPacket( inBuffer, inBuffer.length );
                inSock.receive( inGram );
            }

            catch ( IOException e )
            {
                NmsLogMgr.MISCERR.fail( NmsUtil.GetString( "Syslog : ERROR reading input socket:" ), e );
                shutDown();
                break;
            }
            // The bytes are decoded with the platform default charset.
            msg = new String( inGram.getData(), 0, inGram.getLength() );
            ++count;
            host = inGram.getAddress().getHostAddress();
            if ( host == null )
                host = "localhost";

            // Messages from disabled hosts are dropped before they are logged or processed.
            if ( SyslogHandler.getInstance().isDisable( host ) )
            {
                continue;
            }
            NmsLogMgr.MISCUSER.log( new StringBuffer().append(
                    NmsUtil.GetString( "Syslog : Received message " ) ).append( msg ).append(
                    NmsUtil.GetString( "from host" ) ).append( host ).toString(), 4 );

            inMsg = msg.trim();

            // Each message gets its own thread, so a slow message does not hold up the socket
            // loop.
            new SysProcessMsg( inMsg, host ).start();

        }

    }
}
