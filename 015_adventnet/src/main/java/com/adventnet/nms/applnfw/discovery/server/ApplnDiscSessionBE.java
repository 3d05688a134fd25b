/*
 * Answers application-framework discovery requests that arrive over the RME socket session under
 * the "APPLN_FW" domain. receive reads an int sub-domain and dispatches on it: 0 returns the bean
 * property names of ManagedObject, 1 reads a serialized node name and returns that node's resource
 * table with its IP addresses, and 2 reads serialized Properties and adds them as an inet service.
 * Replies go through sendToClient, which frames the domain name, the sub-domain and the serialized
 * payload. Request payloads pass through a deserializer that accepts only String, Properties and
 * Hashtable classes.
 */
package com.adventnet.nms.applnfw.discovery.server;

import com.adventnet.nms.applnfw.services.common.ApplnFwSessionConstants;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.services.server.RMEMainSocketSessionBE;
import com.adventnet.nms.extranet.services.server.RMESessionBE;
import com.adventnet.nms.extranet.services.server.RMESessionHandlerBE;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsUtil;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/** 
 * BE class which handles all the client requests for application framework.
 * Implements RMEMainSocketSessionBE and ApplnFwSessionConstants
 */

public class ApplnDiscSessionBE implements RMEMainSocketSessionBE, ApplnFwSessionConstants {

	/**
	 * Creating the single instance registers it with the session handler. getInstance must
	 * therefore have been called before any "APPLN_FW" request reaches this class.
	 */
	private static ApplnDiscSessionBE handle = null;

	private ApplnDiscSessionBE() {
		RMESessionHandlerBE.getInstance().register("APPLN_FW", this);
	}

	/**
	 * Gets the instance for ApplnDiscSessionBE class
	 *
	 * @return ApplnDiscSessionBE object
	 */

	public static ApplnDiscSessionBE getInstance() {

		if( handle == null ) {
			handle = new ApplnDiscSessionBE();
		}
		return handle;
	}


	/** 
	 * Called when a data from client is received.
	 */
	public void receive(RMESessionBE BE, String clientId,  ByteArrayInputStream bais) {
		try	{
			DataInputStream dis = new DataInputStream(bais);
			// Request layout is an int sub-domain, then, for 1 and 2, an int length followed by
			// that many bytes of one serialized object. Any other sub-domain gets no reply.
			int subDomainId = dis.readInt();
			if(subDomainId == 0)				
				sendToClient(BE, clientId, getObjectProperties("com.adventnet.nms.topodb.ManagedObject"), subDomainId);
			else if(subDomainId == 1) {//receive node name and send resource list to client
				int len = dis.readInt();
				byte[] data=new byte[len];
				// readFully waits for all len bytes and throws EOFException if the stream ends
				// first, which lands in the catch below.
				dis.readFully(data);
				String node = (String)deSerializeRequest(data);
				Hashtable list = new Hashtable();	

				ManagedObject manObj = NmsWrapperUtil.getTopoAPI().getByName(node);
				// An unknown node is still answered, with an empty table under the same
				// sub-domain.
				if(manObj == null) {
					sendToClient(BE, clientId, list, subDomainId);
					return;
				}
				String[] srcKeys = manObj.getChildrenKeys();
				Vector ips = null;
				if(manObj != null && manObj instanceof Node)
					ips = ((Node)manObj).getIpaddrs();
				// IP addresses are only read from Node objects. For any other managed object ips
				// stays null and the table gets no "interfaceList" entry.
				list = ApplnResource.getInstance().getHandlerImpl().getResourceHash(ips, manObj.getWebNMS());
				if(ips != null)
					list.put("interfaceList", ips);
				sendToClient(BE, clientId, list, subDomainId);
			}
			else if(subDomainId == 2)	{//receive Properties object and add it as an inet service
				int len = dis.readInt();
				byte[] data=new byte[len];
				dis.readFully(data);
				Properties prop = (Properties)deSerializeRequest(data);
				// Sub-domain 2 sends no reply.
				ApplnResource.getInstance().getHandlerImpl().addInetService(prop);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}


	/** 
	 * Sends the serialized object to the client
	 */
	public void sendToClient(RMESessionBE BE, String clientId, Object object, int subDomain) {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = null;

		try {
			// Reply frame: an int length and the serialized "APPLN_FW", an int sub-domain, then an
			// int length and the serialized payload. All of it is built in memory and sent as one
			// byte array.
			dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			byte MainDomainBytes[] = CommonUtil.serializeObject("APPLN_FW");
			int len = MainDomainBytes.length;
			
			//sending the mainDomain id
			dataOutputStream.writeInt(len);		
			dataOutputStream.write(MainDomainBytes,0,len);				

			//send the subdomain
			dataOutputStream.writeInt(subDomain);

			byte objectBytes[] = CommonUtil.serializeObject(object);
			len = objectBytes.length;

			dataOutputStream.writeInt(len);		
			dataOutputStream.write(objectBytes,0,len);

			BE.sendToClient(clientId, byteArrayOutputStream.toByteArray());
			dataOutputStream.close();
		}
		catch(Exception e) {
                    e.printStackTrace();
		}
	}

	/**
	 * Get the list of bean property names of the given class by introspection
	 * @param className Name of class whose fields to be returned
	 * @return Vector a Vector of the fields.
	 */	
	private Vector getObjectProperties(String className) {
		Vector list =null;	
		Class clazz = null;

		try {
			clazz = Class.forName(className);
		}
		catch(Exception ex) {
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Error Occured in ApplnDiscSessionBE :"), ex);
		}
		list = new Vector();
		BeanInfo beanInfo = null;
		try {
			// IGNORE_ALL_BEANINFO derives properties from the class's getter and setter methods
			// alone. Because no stop class is given, the list also includes "class", which comes
			// from getClass.
			beanInfo = Introspector.getBeanInfo(clazz,Introspector.IGNORE_ALL_BEANINFO);		
		}
		catch(IntrospectionException ex) {
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Problem introspecting the bean class ")+clazz, ex);
		}
	
		PropertyDescriptor descriptor[] = beanInfo.getPropertyDescriptors();
	
		for (int i = 0; i < descriptor.length; i++) {
			list.addElement(descriptor[i].getName());
		}
		return list;
	}

	/**
	 * Deserializes request data, accepting only the types a request carries.
	 */
	private Object deSerializeRequest(byte[] data) throws Exception {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data)) {
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				// The check runs for every class descriptor in the stream, including superclasses
				// and nested objects. Hashtable must be allowed because a serialized Properties
				// carries its Hashtable superclass descriptor. A Properties value of any other
				// non-String type fails with InvalidClassException.
				if(!name.equals("java.lang.String") && !name.equals("java.util.Properties") && !name.equals("java.util.Hashtable"))
					throw new InvalidClassException(name, "Unexpected class in request");
				return super.resolveClass(desc);
			}
		};
		try {
			// The filter does not check which allowed type arrives. A String sent where Properties
			// is expected fails at the caller's cast with ClassCastException, which receive
			// catches.
			return ois.readObject();
		}
		finally {
			ois.close();
		}
	}

}
