/*
 * Receives syslog requests for the "SYSLOG" session from the RME session layer and decodes each as
 * a length-prefixed serialized object. Configure and status requests go to the SyslogHandler
 * implementation, and details requests are answered through sendToClient. A single instance,
 * created by getInstance, registers itself with RMESessionHandlerBE. deSerializeRequest limits
 * which classes the incoming bytes may deserialize to.
 */
package com.adventnet.nms.syslog.server;

import com.adventnet.nms.extranet.services.server.RMEMainSocketSessionBE;
import com.adventnet.nms.extranet.services.server.RMESessionBE;
import com.adventnet.nms.extranet.services.server.RMESessionHandlerBE;
import com.adventnet.nms.syslog.common.SyslogSessionConstants;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Properties;

public class SyslogSessionBE implements RMEMainSocketSessionBE, SyslogSessionConstants
{
    /**
     * Registration happens in the constructor, so the module receives nothing until getInstance
     * has been called once.
     */
    private SyslogSessionBE()
    {
        RMESessionHandlerBE.getInstance().register( "SYSLOG", this );
        NmsLogMgr.MISCUSER
                .log( NmsUtil.GetString( "Syslog : BE session module Initialized" ), 1 );
    }

    private static SyslogSessionBE handle = null;

    public static SyslogSessionBE getInstance()
    {
        if ( handle == null )
        {
            handle = new SyslogSessionBE();
        }

        return handle;
    }

    /**
     * The payload is an int request type, an int byte count and that many bytes of a serialized
     * object. Unknown types are read no further and get no reply. Any failure, including a
     * rejected class, is logged and not passed to the caller.
     */
    public void receive( RMESessionBE chan, String sessionID, ByteArrayInputStream data )
    {
        try
        {
            DataInputStream dis = new DataInputStream( data );

            int requestType = dis.readInt();

            // 19: configure, 20: status change, 21: fetch syslog details
            if ( requestType == 19 )
            {
                // readFully throws EOFException if fewer bytes arrive than the count says.
                byte[] temp = new byte[dis.readInt()];
                dis.readFully( temp );
                Properties props = (Properties)deSerializeRequest( temp );
                SyslogHandler.getInstance().getHandlerImpl().configureSyslog( props );
            }
            else if ( requestType == 20 )
            {
                byte[] temp = new byte[dis.readInt()];
                dis.readFully( temp );
                Properties props = (Properties)deSerializeRequest( temp );
                SyslogHandler.getInstance().getHandlerImpl().doStatusChange( props );
            }
            else if ( requestType == 21 )
            {
                byte[] temp = new byte[dis.readInt()];
                dis.readFully( temp );
                String resName = (String)deSerializeRequest( temp );
                Object obj = SyslogHandler.getInstance().getSyslogDetails( resName );

                // Only details requests get a reply, sent back with the same type code 21.
                sendToClient( chan, sessionID, obj, requestType );
            }

            dis.close();
        }
        catch ( Exception exp )
        {
            NmsLogMgr.MISCERR.fail( NmsUtil
                    .GetString( "Syslog : Exception in processing data in BE" ), exp );
        }
    }

    /**
     * Resolves only Properties, Hashtable and String. Hashtable is needed because a serialized
     * Properties also carries its superclass descriptor. Any other class name throws
     * InvalidClassException before that class is loaded.
     */
    private static Object deSerializeRequest( byte[] data ) throws IOException, ClassNotFoundException
    {
        ObjectInputStream ois = new ObjectInputStream( new ByteArrayInputStream( data ) )
        {
            protected Class resolveClass( ObjectStreamClass desc ) throws IOException, ClassNotFoundException
            {
                String name = desc.getName();
                if ( !name.equals( "java.util.Properties" ) && !name.equals( "java.util.Hashtable" )
                        && !name.equals( "java.lang.String" ) )
                {
                    throw new InvalidClassException( name, "Unexpected class in syslog request" );
                }
                return super.resolveClass( desc );
            }
        };
        try
        {
            return ois.readObject();
        }
        finally
        {
            ois.close();
        }
    }

    /**
     * The reply frame is an int length and the serialized "SYSLOG" name, then the int request
     * type, then an int length and the serialized object. Errors are printed and not reported to
     * the caller.
     */
    public void sendToClient( RMESessionBE chan, String sessionID, Object object, int requestType )
    {
        ByteArrayOutputStream bytearray = new ByteArrayOutputStream();

        DataOutputStream dos = null;
        try
        {
            dos = new DataOutputStream( bytearray );
            byte[] sessionIdentifier = CommonUtil.serializeObject( "SYSLOG" );
            int len = sessionIdentifier.length;

            dos.writeInt( len );
            dos.write( sessionIdentifier, 0, len );

            dos.writeInt( requestType );

            byte[] data = CommonUtil.serializeObject( object );
            len = data.length;

            dos.writeInt( len );
            dos.write( data, 0, len );
            chan.sendToClient( sessionID, bytearray.toByteArray() );

            dos.close();
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    /**
     * Only logs; this class holds no stream or socket of its own to release.
     */
    public void close()
    {
        NmsLogMgr.MISCUSER.log( NmsUtil.GetString( "Syslog : SyslogSessionBE is closed" ),
                4 );
    }
}
