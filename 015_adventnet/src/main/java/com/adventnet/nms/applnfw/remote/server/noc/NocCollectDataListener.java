/*
 * Relays CollectData between this server and probes in both directions. Incoming module 3 messages
 * are parsed in setRequest, which drops a message when NocTopoListener reports its managed object
 * deleted and otherwise dispatches on "requestID" to add, update or delete through the data
 * collection API. Outgoing, the class observes that API and forwards local update (4) and delete
 * (5) notifications to the probe named by the CollectData's webNMS. The private constructor
 * registers for both directions, so the singleton must be obtained through getInstance before any
 * traffic flows.
 */
package com.adventnet.nms.applnfw.remote.server.noc;

import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionAPI;
import com.adventnet.nms.applnfw.datacollection.server.CollectDataObserver;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.remote.communication.di.AbstractTopoNotifier;
import com.adventnet.nms.extranet.remote.communication.di.noc.NocTopoListener;
import com.adventnet.nms.extranet.remote.communication.fw.ListenerRegistration;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

import org.w3c.dom.Element;

public class NocCollectDataListener implements ModuleListener, CollectDataObserver
{
	private static NocCollectDataListener handle;
	/**
	 * Null when the API lookup fails, in which case observer registration is skipped.
	 */
	private ApplnDataCollectionAPI dcApi;

	private NocCollectDataListener() {
		this.dcApi = null;
		this.registerForResponse();
		this.dcApi = (ApplnDataCollectionAPI) NmsUtil.getAPI("ApplnDataCollectionAPI");
		try {
			if (this.dcApi != null) {
				// Registration exceptions are ignored; the listener then still receives probe
				// messages but does not forward local changes.
				this.dcApi.registerCollectDataObserver(this);
			}
		}
		catch (Exception ex) {}
	}

	private void registerForResponse() {
		try {
			((ListenerRegistration)SPPNOCHandler.getInstance()).registerForNotification(3, this);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static NocCollectDataListener getInstance() {
		if (NocCollectDataListener.handle == null) {
			NocCollectDataListener.handle = new NocCollectDataListener();
		}
		return NocCollectDataListener.handle;
	}

	@Override
	public void update(final int n, final CollectData collectData) {
		// Any other code is ignored, so changes applied here with codes 2 and 3 are not sent back
		// to a probe if they reach this observer.
		if (n == 4 || n == 5) {
			collectData.getResourceName();
			final String webNMS = collectData.getWebNMS();
			if (webNMS != null) {
				final Properties properties = collectData.getProperties();
				// The operation code travels as a string property named "requestID", the same key
				// setRequest reads on incoming messages.
				properties.setProperty("requestID", n + "");
				// Data is addressed to the peer by its webNMS value, and data without a webNMS is
				// not sent.
				SPPNOCHandler.getInstance().sendDataToPeer(webNMS, XmlParseUtil.createNodeFromProperties(properties, "CollectData"), 3);
			}
		}
	}

	public void setRequest(final Element element) {
		final Properties properties = XmlParseUtil.getProperties(element);
		final String resourceName = properties.getProperty("resourceName");
		// A null resourceName skips the deletion check and processing continues.
		if (resourceName != null && ((AbstractTopoNotifier)NocTopoListener.getInstance()).isManagedObjectDeleted(resourceName)) {
			final StringBuffer sb = new StringBuffer();
			sb.append(NmsUtil.GetString("Managed Object : ")).append(resourceName).append(NmsUtil.GetString(" deleted. Hence CollectData updation not handled"));
			DistributedLogManager.DISTERR.fail(sb.toString(), null);
			return;
		}
		try {
			// A missing or non-numeric requestID makes parseInt throw, and the catch below prints
			// it and drops the message.
			final String requestIdString = (String)properties.remove("requestID");
			final int requestId = Integer.parseInt(requestIdString);
			if (requestId == 1) {
				this.addDataCollection(requestId, properties);
			}
			else if (requestId == 2) {
				this.updateDataCollection(requestId, properties);
			}
			else if (requestId == 3) {
				this.deleteDataCollection(requestId, properties);
			}
			else {
				final StringBuffer sb2 = new StringBuffer();
				sb2.append(NmsUtil.GetString("NocCollectDataListener: Unknown requestID received>")).append(requestIdString);
				ApplnLogManager.APPLNERR.fail(sb2.toString(), null);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void addDataCollection(final int n, final Properties properties) {
		try {
			// className is removed before setProperties so only data fields reach the new
			// instance, which is then added as new collection data.
			final CollectData cd = Class.forName((String)properties.remove("className"), false, NocCollectDataListener.class.getClassLoader()).asSubclass(CollectData.class).newInstance();
			cd.setProperties(properties);
			this.dcApi.addCollectData(cd);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void updateDataCollection(final int n, final Properties properties) {
		// Both names are removed after serving as the lookup key, so setProperties applies only
		// the remaining fields to the existing object.
		final String resourceName = (String)properties.remove("resourceName");
		final String componentName = (String)properties.remove("componentName");
		try {
			final CollectData cd = this.dcApi.getCollectData(resourceName, componentName);
			if (cd == null) {
				final StringBuffer sb = new StringBuffer();
				sb.append(NmsUtil.GetString("Managed Object : ")).append(resourceName).append(NmsUtil.GetString(" deleted. Hence CollectData updation not handled for component ")).append(componentName);
				DistributedLogManager.DISTERR.fail(sb.toString(), null);
				return;
			}
			cd.setProperties(properties);
			this.dcApi.updateCollectData(n, cd);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void deleteDataCollection(final int n, final Properties properties) {
		final String resourceName = (String)properties.remove("resourceName");
		final String componentName = (String)properties.remove("componentName");
		try {
			final CollectData collectData = this.dcApi.getCollectData(resourceName, componentName);
			this.dcApi.deleteCollectData(n, collectData);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Matches the module number 3 used when registering with SPPNOCHandler.
	 */
	public int getModuleID() {
		return 3;
	}

	public void shutDown() {
	}
}
