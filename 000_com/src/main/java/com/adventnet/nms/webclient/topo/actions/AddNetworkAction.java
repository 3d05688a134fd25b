/*
 * The parameters are trimmed, TopoAPI.addNetwork is called, and its boolean result, or an
 * exception, becomes a single-entry result map before the forward.
 */
package com.adventnet.nms.webclient.topo.actions;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Adds the network of the ipAddress and netmask parameters to the topology
 * (TopoAPI.addNetwork, /topo/addNetwork.do) and shows addNetworkResponse.jsp: "result" maps the
 * outcome to "success" or "failure", "netProps" holds name, ipAddress and netmask. Without an
 * address it shows the form.
 */
public class AddNetworkAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String ipAddress = request.getParameter("ipAddress");
		// A missing or blank address forwards to "addNetwork" instead of "success".
		if(ipAddress == null || ipAddress.trim().equals("")) {
			return mapping.findForward("addNetwork");
		}
		ipAddress = ipAddress.trim();
		String netmask = request.getParameter("netmask");
		// A blank netmask is passed to addNetwork as null.
		netmask = netmask == null || netmask.trim().equals("") ? null : netmask.trim();
		TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		boolean added = false;
		try {
			added = topo.addNetwork(ipAddress, netmask);
		} catch (Exception ex) {
			// An exception leaves added false, so it is reported as a failure.
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Network not added: ") + ipAddress, ex);
		}
		Properties netProps = new Properties();
		netProps.setProperty("name", ipAddress);
		netProps.setProperty("ipAddress", ipAddress);
		netProps.setProperty("netmask", netmask == null ? "255.255.255.0" : netmask);
		// The message is the key and the outcome is the value, so the map always holds exactly one
		// entry.
		HashMap result = new HashMap();
		if(added) {
			result.put(NmsUtil.GetString("Network added: ") + ipAddress, "success");
		} else {
			result.put(NmsUtil.GetString("Network not added: ") + ipAddress, "failure");
		}
		request.setAttribute("netProps", netProps);
		request.setAttribute("result", result);
		return mapping.findForward("success");
	}
}
