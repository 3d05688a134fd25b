/*
 * Forwards InetService additions to the peer session for a region and builds resource-type lookups
 * for a region. The lazily created singleton registers itself with ApplnResource in its
 * constructor, so registration happens when getInstance is first called.
 */
package com.adventnet.nms.applnfw.remote.server.noc;

import com.adventnet.nms.applnfw.discovery.server.ApplnResource;
import com.adventnet.nms.applnfw.discovery.server.InetServiceRequestIfc;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;

public class DistributedHandlerImpl implements InetServiceRequestIfc
{
	private static DistributedHandlerImpl handle;

	private DistributedHandlerImpl() {
		ApplnResource.getInstance().registerHandlerImpl(this);
	}

	public static DistributedHandlerImpl getInstance() {
		if (DistributedHandlerImpl.handle == null) {
			DistributedHandlerImpl.handle = new DistributedHandlerImpl();
		}
		return DistributedHandlerImpl.handle;
	}

	public void addInetService(final Properties properties) {
		final String s = "InetService";
		final String property = properties.getProperty("regionName");
		final Element nodeFromProperties = XmlParseUtil.createNodeFromProperties(properties, s);
		// The properties are wrapped in an "InetService" XML element and sent with message code 12
		// on the session keyed by the "regionName" property.
		SPPNOCHandler.getInstance().getSession(property).sendDataToPeer(nodeFromProperties, 12);
	}

	/**
	 * Returns a table holding "resourceTypeIds", looked up from ApplnResource for region s and the
	 * given vector, and "regionName" set to s.
	 */
	public Hashtable getResourceHash(final Vector vector, final String s) {
		final Hashtable hashtable = new Hashtable();
		final String regionName = s;
		hashtable.put("resourceTypeIds", ApplnResource.getInstance().getResourceTypeIds(regionName, vector));
		hashtable.put("regionName", regionName);
		return hashtable;
	}
}
