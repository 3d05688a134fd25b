/*
 * Receives application data messages on module 4 from probes and applies them to the local store.
 * setRequest turns the XML element into properties and finds the matching CollectData by resource
 * and component name. It then rebuilds an ApplnData of the class named in the message, shifts its
 * collection time by the session's clock offset, adds or updates it, and notifies the data
 * collection API. Messages with no CollectData or no class name are logged and dropped. The
 * constructor's initialize call registers the listener, so an instance must exist before any
 * message arrives.
 */
package com.adventnet.nms.applnfw.remote.server.noc;

import com.adventnet.nms.applnfw.datacollection.server.ApplicationAPI;
import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionAPI;
import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.remote.communication.fw.ListenerRegistration;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCSession;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

import org.w3c.dom.Element;

public class NocApplnDataListener implements ModuleListener
{
	private ApplicationAPI applnAPI;
	private ApplnDataCollectionAPI dcApi;
	/**
	 * Public and mutable; getInstance is synchronized, so concurrent first calls create only one
	 * instance.
	 */
	public static NocApplnDataListener handle;

	public NocApplnDataListener() {
		this.applnAPI = null;
		this.dcApi = null;
		this.initialize();
	}

	public static synchronized NocApplnDataListener getInstance() {
		if (NocApplnDataListener.handle == null) {
			NocApplnDataListener.handle = new NocApplnDataListener();
		}
		return NocApplnDataListener.handle;
	}

	/**
	 * A failure here is only printed, and the API fields keep whatever values were assigned before
	 * the exception.
	 */
	public void initialize() {
		try {
			((ListenerRegistration)SPPNOCHandler.getInstance()).registerForNotification(4, this);
			this.applnAPI = (ApplicationAPI) NmsUtil.getAPI("ApplicationAPI");
			this.dcApi = (ApplnDataCollectionAPI) NmsUtil.getAPI("ApplnDataCollectionAPI");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setRequest(final Element element) {
		CollectData collectData = null;
		final Properties properties = XmlParseUtil.getProperties(element);
		final String resourceName = properties.getProperty("resourceName");
		final String componentName = properties.getProperty("componentName");
		try {
			collectData = this.dcApi.getCollectData(resourceName, componentName);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// A null CollectData, whether absent or caused by a failed lookup, is reported as a
		// deleted managed object.
		if (collectData == null) {
			final StringBuffer sb = new StringBuffer();
			sb.append(NmsUtil.GetString("Managed Object : ")).append(resourceName).append(NmsUtil.GetString(" deleted. Hence ApplnData updation not handled for component ")).append(componentName);
			DistributedLogManager.DISTERR.fail(sb.toString(), null);
			return;
		}
		// className, and region below, are removed so that setProperties receives only the data
		// fields.
		final String className = (String)properties.remove("className");
		if (className == null || className.equals("")) {
			final StringBuffer sb2 = new StringBuffer();
			sb2.append(NmsUtil.GetString("Cannot reconstruct this props to Object ")).append(properties);
			ApplnLogManager.APPLNERR.fail(sb2.toString(), null);
			return;
		}
		final String region = (String)properties.remove("region");
		final SPPNOCSession session = SPPNOCHandler.getInstance().getSession(region);
		// With no session for the region the offset stays 0 and the collection time is kept as
		// sent.
		long timeDiff = 0L;
		if (session != null) {
			timeDiff = session.getTimeDiff();
		}
		try {
			// The class is loaded without initialization through this class's loader and checked
			// to be an ApplnData subclass; a cast or instantiation failure falls to the catch
			// below and is logged with the element.
			final ApplnData applnData = Class.forName(className, false, NocApplnDataListener.class.getClassLoader()).asSubclass(ApplnData.class).newInstance();
			applnData.setProperties(properties);
			applnData.getResourceName();
			applnData.getComponentName();
			// Example: a sent time of 1000 with a session time difference of 250 becomes 1250.
			applnData.setCollectionTime(applnData.getCollectionTime() + timeDiff);
			// "Deleted" and any unknown type skip storage but still reach notifyApplnData.
			if (applnData.getType().equals("Added")) {
				this.applnAPI.addApplnData(applnData);
			}
			else if (applnData.getType().equals("Updated")) {
				this.applnAPI.updateApplnData(applnData);
			}
			else if (applnData.getType().equals("Deleted")) {
				ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Deleting ApplnData Object is not supported currently"), 1);
			}
			this.dcApi.notifyApplnData(applnData, collectData);
		}
		catch (Exception ex2) {
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while adding ") + element, ex2);
		}
	}

	public int getModuleID() {
		return 4;
	}

	public void shutDown() {
	}
}
