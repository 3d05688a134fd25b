/*
 * Acts as a server-side session module that answers each client request with whether this server
 * runs in distributed mode. The single instance registers itself with the session handler under
 * the SERVER_MODE module id when first created. A request carries a reference number that is
 * echoed back with "true" or "false" in a length-prefixed frame.
 */
package com.adventnet.nms.extranet.utils.server;

import com.adventnet.nms.extranet.services.server.RMEMainSocketSessionBE;
import com.adventnet.nms.extranet.services.server.RMESessionBE;
import com.adventnet.nms.extranet.services.server.RMESessionHandlerBE;
import com.adventnet.nms.util.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public  class UtilitySessionBE implements RMEMainSocketSessionBE{

    /**
     * Created on the first getInstance call; creation is what registers the module, so requests
     * arrive only after that call.
     */
    private static UtilitySessionBE handle=null;
    private String MODULEID = "SERVER_MODE";
    
    private UtilitySessionBE(){
    	RMESessionHandlerBE.getInstance().register(MODULEID,this);
    }
   
    public static UtilitySessionBE getInstance(){
        if(handle==null){
            handle = new UtilitySessionBE();
        }
        return handle;
    }

    // Request handled by NMS Server
    public void receive(RMESessionBE ses,String module,ByteArrayInputStream is){
  
    try{
    			  DataInputStream dis = new DataInputStream(is);
    			  // Only the leading int, the caller's reference number, is read from the request.
    			  int referenceno=dis.readInt();
      			 if(NmsWrapperUtil.isDistributed()){
        				// The answer is sent as the string "true" or "false", serialized.
        				sendToClient(ses,module,"true",referenceno);
                		}else{
                    			sendToClient(ses,module,"false",referenceno);
           		}
    			dis.close();
    	}catch(Exception e){
    			e.printStackTrace ();
    	}
    }

     // sends the response to client.
     public void sendToClient(RMESessionBE ses,String module,Object data,int referenceno){
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataOutputStream dos =null;
        try
        {
            dos = new DataOutputStream(os);
            // Frame layout: int length and the serialized module id, then the int reference
            // number, then int length and the serialized data.
            byte[] clientmodule = CommonUtil.serializeObject(MODULEID);
            int totallen = clientmodule.length;
            dos.writeInt(totallen); dos.write(clientmodule, 0, totallen);
            dos.writeInt(referenceno);
            byte[] bytes = CommonUtil.serializeObject(data);
            totallen = bytes.length;
            dos.writeInt(totallen);
            dos.write(bytes, 0, totallen);
            // The frame is sent to the module named in the request, not to MODULEID.
            ses.sendToClient(module,os.toByteArray());
            dos.close();
       }
       catch (Exception e)
       {
          e.printStackTrace();
       }
   }
}
