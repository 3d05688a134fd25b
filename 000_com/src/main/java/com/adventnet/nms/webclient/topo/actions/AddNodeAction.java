/*
 * The form's fields are trimmed, the SNMP port is parsed, and TopoAPI.addNodeToTopoDB is called.
 * The outcome goes into one of two request attributes before the same page is shown again.
 */
package com.adventnet.nms.webclient.topo.actions;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Adds the node of addNode.jsp's form to the topology (TopoAPI.addNodeToTopoDB) and shows the
 * page again with the result in "success" or "failure"; without an address it only shows the page.
 */
public class AddNodeAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		AddNodeForm node = (AddNodeForm)form;
		// A null or blank address only shows the page, without calling TopoAPI.
		String ipAddress = node.getIpAddress() == null ? "" : node.getIpAddress().trim();
		if(ipAddress.equals("")) {
			return mapping.findForward("success");
		}
		String netmask = node.getNetmask() == null || node.getNetmask().trim().equals("") ? null : node.getNetmask().trim();
		boolean added = false;
		try {
			// The port is parsed inside the try block, so a null or non-numeric port (for example
			// "abc") is logged and reported as a failure. " 161 " is trimmed to 161.
			int port = Integer.parseInt(node.getSnmpport().trim());
			TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
			// The community is passed as entered, without trimming.
			added = topo.addNodeToTopoDB(ipAddress, netmask, node.getCommunity(), port);
		} catch (Exception ex) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding node to TopoDB : ") + ipAddress, ex);
		}
		if(added) {
			// Exactly one of "success" or "failure" is set.
			request.setAttribute("success", ipAddress + " " + NmsUtil.GetString("Successfully Added to Database"));
		} else {
			request.setAttribute("failure", NmsUtil.GetString(" Cannot Add This Node ") + ipAddress);
		}
		return mapping.findForward("success");
	}
}
