package com.adventnet.nms.extranet.rta.fw.server;

import com.adventnet.nms.extranet.services.server.RMEMainSocketSessionBE;
import com.adventnet.nms.extranet.services.server.RMESessionBE;
import com.adventnet.nms.extranet.services.server.RMESessionHandlerBE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Heart of data synchronization.
 * Waits for data from the client and applies the changes into
 * appropriate modules based on the ModuleID.
 * After successful update, a response is sent back to the client.
 */
public class RTASessionBE implements RMEMainSocketSessionBE
{
    private String MODULEID = "RTA_CLIENT";
    private static RTASessionBE handle = null;
	/**
	 * Inits the RTASession BE
	 */
    public RTASessionBE()
    {
        RMESessionHandlerBE.getInstance().register(MODULEID, this);
    }

	/**
	 * Gets the instance of RTASession BE
	 * @return RTASession BE instance
	 */
    public static RTASessionBE getInstance()
    {
        if(handle == null)
            handle = new RTASessionBE();
        return handle;
    }

	/**
	 * Reads the moduleID to which the data has to be applied.
	 * @param session RMESessionBE
	 * @param clientID String 
     * @param byteArrayInputStream ByteArrayInputStream
	 */
    public void receive(RMESessionBE session,String clientID,
            ByteArrayInputStream byteArrayInputStream)
    {
        try
        {
            DataInputStream inData=new DataInputStream(byteArrayInputStream);
            int requestID = inData.readInt(); 
            // sequence ID, not used
            inData.readInt();
            int operationName = inData.readInt();
            int operationType = inData.readInt();
			String xmlName = inData.readUTF();
            String userName = inData.readUTF();
            if(operationType == 500) 
            {
                Hashtable rsXml = new Hashtable();
                Properties props = new Properties();
                int length = inData.readInt();
                byte[] xmlData=new byte[length];
                inData.readFully(xmlData);
                Hashtable tab=(Hashtable)deSerializeRequest(xmlData); 
                if(tab.get("rsXml")!=null)
                    rsXml=(Hashtable)tab.get("rsXml");
                if(tab.get("Props") != null)
                {
                    props=(Properties)tab.get("Props");
                    props.put("operationName",operationName+"");
                    props.put("operationType",operationType+"");
                }
                // *Update data into different modules depending on the Class
                update(props,rsXml);
                String resStr = NmsUtil.GetString("Changes applied successfully");
                sendToClient
                (
                    session,
                    clientID,
                    requestID,
                    operationName,
                    operationType,
                    resStr
                );
            }
            else if(operationType == 504)
            {
                Properties props = new Properties();
                props.put("userName",userName);
                props.put("xmlName",xmlName);
                Object obj = ConfUpdnHandler.getInstance().getHandlerImpl().retrieveXML(props); 
                sendToClient
                (
                    session,
                    clientID,
                    requestID,
                    operationName,
                    operationType,
                    obj
                );
            }
        }
        catch(Exception exc)
        {
            NmsLogMgr.MISCERR.fail(
                NmsUtil.GetString("Exception in processing data in BE"),
                exc);
        }
    }

	/**
	 * Reads the data from the props, and uses the moduleID to 
     * get the respective modules to update the changes.
     *
	 * @param props Properties
	 * @param xmlData XMLData to update
	 */
    public void update(Properties props,Hashtable xmlData)
    {
        String moduleID = (String) props.get("moduleName");
        String xmlNameStr = (String) props.get("xmlName");
        String jarName = (String) props.get("jarName");
        String downloadFile = (String) props.get("downloadFile");
        String dtdName = (String) props.get("dtdName");
        Enumeration ids = xmlData.keys();
        while(ids.hasMoreElements())
        {
            String id = (String) ids.nextElement();
            XMLNode node = (XMLNode) xmlData.get(id);
            props.put("ID",id);
            ConfUpdnHandler.getInstance().getHandlerImpl().handleXMLUpdate(props,node);
            try
            {
                ConfUpdnHandler.getInstance().confUpdate(moduleID, props,node);
            }
            catch(Exception ex)
            {
                throw new RuntimeException(ex);
            }
        }
        
    }

	/**
	 * After successful update, the response is sent back to the client.
	 * @param session RMESessionBE
	 * @param clientID String 
     * @param eventID System eventID
     * @param opType User's operationType
     * @param opName User's operationName
     * @param data Object
	 */
    public void sendToClient(RMESessionBE session,String clientID,int eventID,
    	int opName,int opType,Object data)
    {
        ByteArrayOutputStream bOutputStream=new ByteArrayOutputStream();
        DataOutputStream outData=null;
        try
        {   
            outData=new DataOutputStream(bOutputStream);
            byte[] mID=CommonUtil.serializeObject(MODULEID); 
            int mIDLength=mID.length;
            outData.writeInt(mIDLength);
            outData.write(mID,0,mIDLength);
            // *Give requestID.
            outData.writeInt(eventID);
            outData.writeInt(opName);
            outData.writeInt(opType);
            // *Give Data e.g (MO List, Build List, Vendor List etc.)
            byte[] bData = CommonUtil.serializeObject(data);
            int length = bData.length;
            outData.writeInt(length);
            outData.write(bData,0,length);
            // *Finally send it to the client.
            session.sendToClient(clientID,bOutputStream.toByteArray());
            outData.close();
        }
        catch(Exception exc)
        {
            NmsLogMgr.MISCERR.fail( 
                NmsUtil.GetString("Exception while sending response to client")+eventID,
                exc
            );
        }
    }

	/**
	 * Deserializes the client's changes, accepting only the types of the program's messages
	 * (CommonUtil.MESSAGE_FILTER).
	 */
    private Object deSerializeRequest(byte[] data) throws Exception
    {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        in.setObjectInputFilter(CommonUtil.MESSAGE_FILTER);
        try
        {
            return in.readObject();
        }
        finally
        {
            in.close();
        }
    }
}
