/*
 * Keeps a single instance registered for "APPLN_DISC" configuration notifications. On each update
 * it reads ApplicationDiscovery.xml from disk and diffs it against the document buffered by
 * ApplnDiscovery. It runs discovery for added resource-type elements and removes maps and TopoDB
 * objects for deleted ones. Only after both steps does it replace the buffer, so the next
 * notification is diffed against this version.
 */
package com.adventnet.nms.applnfw.discovery.server;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnHandler;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnListener;
import com.adventnet.nms.extranet.utils.server.FileUtil;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.extranet.utils.server.XmlDiffUtil;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Element;

/**
 * This Class listens to ConfUpdnHandler for any ApplnDiscovery.xml updation
 * and performs the operations according to the changes
 *
 */
public class RuntimeApplnDiscovery implements ConfUpdnListener  {
	
	private static RuntimeApplnDiscovery handle = null;

	public static RuntimeApplnDiscovery getInstance(){
		if (handle == null)
			handle = new RuntimeApplnDiscovery();
		return handle;
	}

	/**
	 * Registration happens in the constructor, so each new instance registers itself again. A
	 * registration failure is only printed.
	 */
	public RuntimeApplnDiscovery(){
		registerForResponse();
	}
	/**
	 * Registers RuntimeApplnDiscovery with ConfUpdnHandler for any updation in ApplnDiscovery.xml
	 */
	public void registerForResponse(){
		try {
			ConfUpdnHandler.getInstance().registerForNotification("APPLN_DISC",this);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public XMLNode getApplicationDiscoveryFile(){
		// Resolves to rootDir + "conf/application/ApplicationDiscovery.xml", using the platform
		// separator.
		String fileName  = new StringBuffer().append(PureUtils.rootDir).append("conf").append(File.separator).append("application").append(File.separator).append("ApplicationDiscovery.xml").toString();
		return new XMLDataReader(fileName,false).getRootNode();
	}
	public void fireConfUpdate(Properties props,XMLNode xmlnode){

		// The props and xmlnode arguments are not read; the comparison uses the file as it is now
		// on disk.
		XmlDocument xmlDoc =  FileUtil.getXmlDocument(new StringBuffer().append(PureUtils.rootDir).append("conf").append(File.separator).append("application").toString(),"ApplicationDiscovery.xml");
		XmlDocument xml = ApplnDiscovery.getInstance().getXmlBuffer();

	 	// The returned table holds "Added" and "Deleted" vectors of resource-type elements, each
	 	// handled in turn below.
	 	Hashtable h =  XmlDiffUtil.getInstance().getAddDelElem(xml,xmlDoc);
		Vector ht =(Vector) h.get("Added");
		handleAddDiscovery(ht);
		ht = (Vector) h.get("Deleted");
		handleDeleteDiscovery(ht);
		// Replacing the buffer last keeps the old document as the baseline until both handlers
		// have run.
		ApplnDiscovery.getInstance().modifyXmlBuffer(xmlDoc);

	}

	/**
	 * Runs the discovery of each added resource type against all interface objects
	 */
	private void handleAddDiscovery(Vector h) {
		TopoAPI topoAPI = NmsWrapperUtil.getTopoAPI();
		Vector objList = new Vector();
		Element e = null;
		Properties props = new Properties();
		// Selects every object flagged as an interface, whatever its name.
		props.put("name","*");
		props.put("isInterface","true");
		try{
			objList =  topoAPI.getObjectNamesWithProps(props);
		}catch(RemoteException remoteEx){
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception Occured in RuntimeApplnDiscovery"),remoteEx);
		}catch(NmsStorageException rsException){
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception Occured in RuntimeApplnDiscovery"),rsException);
		}catch(UserTransactionException utex){
                        ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception Occured in RuntimeApplnDiscovery"),utex);
                }
		// A failed query is only logged, leaving the list empty, so no discovery runs for any
		// added type.
		if(objList.size() == 0)
			return;
		Enumeration enumeration = h.elements();
		while(enumeration.hasMoreElements()){
			Element ele = (Element)enumeration.nextElement();
			// Each element is deep-cloned so that discovery works on its own copy, apart from the
			// element held in the diff result.
			e = (Element)ele.cloneNode(true);
			ApplnDiscovery.getInstance().performApplnDiscovery(objList,e);
		}
	}

	/**
	 * For each deleted resource type:
	 * 1) Deletes the map from the RTA
	 * 2) Deletes the Managed Objects of that type from TopoDB
	 */
	private void handleDeleteDiscovery(Vector h) {
		TopoAPI topoAPI = NmsWrapperUtil.getTopoAPI();
		Vector objList = new Vector();
		// One Properties object is reused for every type; its "type" key is overwritten on each
		// pass.
		Properties props = new Properties();
		for(int i = 0 ; i < h.size() ; i++){
			Element ele = (Element)h.get(i);

			String name  = ele.getAttribute("ID");
			/**
			 * If it is Non-distributed, delete the map
			 */
			if(!NmsWrapperUtil.isDistributed()) RTApplnDiscUtil.getInstance().deleteMap(name);
			// The list is reset before the query, so a failed query leaves it empty and the type
			// is skipped.
			objList = new Vector();
			try{
				props.put("type",name);
				objList =  topoAPI.getObjectNamesWithProps(props);
			}catch(RemoteException remoteEx){
				ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception Occured in RuntimeApplnDiscovery"),remoteEx);
			}catch(NmsStorageException rsException){
				ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception Occured in RuntimeApplnDiscovery"),rsException);
			}catch(UserTransactionException utex){
		                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception Occured in RuntimeApplnDiscovery"),utex);
                		   }

			if(objList.size() == 0)
				continue;

			int size = objList.size();
			for(int j = 0 ; j < size ; j++){
				String objName = (String)objList.get(j);
				try{
					// Each deletion failure is logged and the loop moves on to the next object
					// name.
					topoAPI.deleteObject(topoAPI.getByName(objName),false,false);
				}catch(RemoteException rEx){
					ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception Occured in RuntimeApplnDiscovery"),rEx);
				}catch(NmsStorageException nsEx){
					ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception Occured in RuntimeApplnDiscovery"),nsEx);
				}catch(AccessDeniedException adEx){
					ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception Occured in RuntimeApplnDiscovery"),adEx);
				}catch(UserTransactionException utex){
				        ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception Occured in RuntimeApplnDiscovery"),utex);
				}catch(Exception ex){
					ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception Occured in RuntimeApplnDiscovery"),ex);
				}
			}
		}
	}
}
