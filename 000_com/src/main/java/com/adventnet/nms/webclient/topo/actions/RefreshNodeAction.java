package com.adventnet.nms.webclient.topo.actions;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Refreshes the node of the "name" parameter from the network (TopoAPI.refreshObject,
 * /topo/refreshNode.do) and shows refreshNodeResponse.jsp: "result" maps the outcome to "success"
 * or "failure", "nodeProps" holds the node's properties. Without a name it shows the form.
 */
public class RefreshNodeAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String name = request.getParameter("name");
		if(name == null || name.trim().equals("")) {
			return mapping.findForward("refreshNode");
		}
		name = name.trim();
		TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		boolean refreshed = false;
		ManagedObject mo = null;
		try {
			mo = topo.getByName(name);
			refreshed = mo != null && topo.refreshObject(mo);
		} catch (Exception ex) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Node not refreshed: ") + name, ex);
		}
		HashMap result = new HashMap();
		result.put(NmsUtil.GetString(refreshed ? "Node refreshed: " : "Node not refreshed: ") + name, refreshed ? "success" : "failure");
		request.setAttribute("nodeProps", mo == null ? null : mo.getProperties());
		request.setAttribute("result", result);
		return mapping.findForward("success");
	}
}
