package com.adventnet.nms.startnms;

import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Tells the front ends' custom views of a change to the objects they list: the view type, the
 * action (Update, BulkDelete, RefreshView), the object's key and its properties before and after.
 * The change goes to each FE that has clients (CLIENTS_UP_TRUE) as a PDU whose id is the action
 * and whose uniqueID is CVC_UPDATE (the FE's SessionUpdateClient), the data a serialized
 * {viewType, key, old properties, new properties}; an FE in the BE's own JVM registers its
 * update client here and is called directly.
 */
public class CvcMaintainer
{
	private static UpdateClient localUpdateClient = null;

	public static void registerLocalUpdateClient(UpdateClient client)
	{
		localUpdateClient = client;
	}

	public static void update(String viewType, String action, String key, Properties props)
	{
		update(viewType, action, key, props, null);
	}

	public static void update(String viewType, String action, String key, Properties oldProps, Properties newProps)
	{
		Vector fes = UpdateMaintainer.getListOfFEsWithClients();
		if(fes.isEmpty() && localUpdateClient == null)
		{
			return;
		}
		Vector change = new Vector(4);
		change.addElement(viewType);
		change.addElement(key == null ? "" : key);
		change.addElement(oldProps == null ? new Properties() : oldProps);
		change.addElement(newProps == null ? new Properties() : newProps);
		byte[] data = NmsUtil.serializeObject(change);
		for(Enumeration e = fes.elements(); e.hasMoreElements();)
		{
			((MainSocketSessionBE) e.nextElement()).send(action, "CVC_UPDATE", data);
		}
		if(localUpdateClient != null)
		{
			localUpdateClient.send(action, "CVC_UPDATE", data);
		}
	}
}
