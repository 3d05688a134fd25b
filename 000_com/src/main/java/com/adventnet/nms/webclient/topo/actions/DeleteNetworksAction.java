package com.adventnet.nms.webclient.topo.actions;

import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Deletes the networks checked on ViewNetworks.jsp ("Networks", /topo/DeleteNetworks.do) with
 * their sub elements, then shows the page again over the topology's networks: "NETWORKS" holds
 * a row of name and netmask for each.
 */
public class DeleteNetworksAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		String[] checked = request.getParameterValues("Networks");
		for(int i = 0; checked != null && i < checked.length; i++) {
			try {
				topo.deleteObjectAndSubElements(checked[i]);
			} catch (Exception ex) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Network not deleted: ") + checked[i], ex);
			}
		}
		Vector networks = new Vector();
		Vector names = topo.getNetworks();
		for(int i = 0; i < names.size(); i++) {
			Network net = topo.getNet((String)names.elementAt(i));
			Vector row = new Vector();
			row.add(names.elementAt(i));
			row.add(net == null ? "" : net.getNetmask());
			networks.add(row);
		}
		request.setAttribute("NETWORKS", networks);
		return mapping.findForward("success");
	}
}
