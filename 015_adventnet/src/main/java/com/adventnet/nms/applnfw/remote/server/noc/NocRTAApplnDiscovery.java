/*
 * Handles application-discovery configuration updates for a probe by removing maps dropped from
 * that probe's discovery file. The singleton registers with ConfUpdnHandler under "APPLN_DISC"
 * when it is constructed. fireConfUpdate builds the probe's application conf directory from the
 * update's ID and compares the backup copy of ApplicationDiscovery.xml with the current one. For
 * each element listed as deleted, it removes that element's map through RTApplnDiscUtil and clears
 * the matching service type from the NocServiceMapFilter cache.
 */
package com.adventnet.nms.applnfw.remote.server.noc;

import com.adventnet.nms.applnfw.discovery.server.RTApplnDiscUtil;
import com.adventnet.nms.applnfw.remote.noc.NocServiceMapFilter;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnHandler;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnListener;
import com.adventnet.nms.extranet.utils.server.FileUtil;
import com.adventnet.nms.extranet.utils.server.XmlDiffUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Element;

public class NocRTAApplnDiscovery implements ConfUpdnListener
{
	private static NocRTAApplnDiscovery rtAppn;

	private NocRTAApplnDiscovery() {
		this.registerForResponse();
	}

	private void registerForResponse() {
		try {
			ConfUpdnHandler.getInstance().registerForNotification("APPLN_DISC", this);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static NocRTAApplnDiscovery getInstance() {
		if (NocRTAApplnDiscovery.rtAppn == null) {
			NocRTAApplnDiscovery.rtAppn = new NocRTAApplnDiscovery();
		}
		return NocRTAApplnDiscovery.rtAppn;
	}

	@Override
	public void fireConfUpdate(final Properties properties, final XMLNode xmlNode) {
		// The ID identifies the probe, and the value "defaultToNewProbes" is ignored.
		final String property = properties.getProperty("ID");
		if (property.equals("defaultToNewProbes")) {
			return;
		}
		final String confDirName = "conf";
		final String fileName = "ApplicationDiscovery.xml";
		// Example: ID "p1" gives AIM_ROOT/conf/probe/p1/conf/application/, built with the
		// platform's separator.
		final String applnConfDir = NmsUtil.AIM_ROOT + File.separator + "conf" + File.separator + "probe" + File.separator + property + File.separator + confDirName + File.separator + "application" + File.separator;
		final String backupFileName = fileName + ".bkp";
		// Compare the backup with the current file to find the maps that were removed
		if (new File(applnConfDir + backupFileName).exists() && new File(applnConfDir + fileName).exists()) {
			// If either file is absent, nothing is compared and no map is removed.
			final XmlDocument xmlDocument = FileUtil.getXmlDocument(applnConfDir, fileName);
			final XmlDocument xmlDocument2 = FileUtil.getXmlDocument(applnConfDir, backupFileName);
			// The backup is passed first and the current file second, and only the "Deleted" key
			// of the result is acted on.
			final Hashtable addDelElem = XmlDiffUtil.getInstance().getAddDelElem(xmlDocument2, xmlDocument);
			final Enumeration<String> keys = addDelElem.keys();
			while (keys.hasMoreElements()) {
				final String key = keys.nextElement();
				if (key.equals("Deleted")) {
					final Enumeration<Object> elements = ((Vector<Object>)addDelElem.get(key)).elements();
					while (elements.hasMoreElements()) {
						final String attribute = ((Element)elements.nextElement()).getAttribute("ID");
						// A failed map deletion is only logged; the cache entry is still cleared
						// afterwards.
						if (!RTApplnDiscUtil.getInstance().deleteMap(attribute, property)) {
							final StringBuffer sb = new StringBuffer();
							sb.append(NmsUtil.GetString("Problem in deleting the Map : ")).append(attribute);
							ApplnLogManager.APPLNERR.log(sb.toString(), 1);
						}
						// Removes the ID from the probe's cached types, so a later InetService of
						// that type makes NocServiceMapFilter create its services again.
						NocServiceMapFilter.deleteServicesCache(attribute, property);
					}
				}
			}
		}
	}
}
