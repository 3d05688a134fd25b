package com.adventnet.nms.webclient.topo.actions;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;

import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.DynaProperty;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * The details of the managed object named by the "name" parameter (/topo/objectdetails.do):
 * its properties in the ObjectDetailsBean that the tab pages read, and for a network the nodes
 * and interfaces in it (as the topology keeps them) and its subnets, each list separated by spaces.
 */
public class ObjectDetailsAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String name = request.getParameter("name");
		TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		ManagedObject mo = name == null ? null : topo.getByName(name.trim());
		if(mo == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, name);
			return null;
		}
		DynaActionForm details = (DynaActionForm)form;
		Properties props = mo.getProperties();
		if(mo instanceof Network) {
			Network net = (Network)mo;
			// a node is listed once for each of its interfaces in the network: the page lists it once
			Vector nodes = topo.getNodesOfNetwork(net.getName());
			props.put("NodeList", join(nodes == null ? null : new Vector(new LinkedHashSet(nodes))));
			props.put("InterfaceList", join(topo.getInterfacesOfNetwork(net.getName())));
			props.put("subNets", join(net.getSubNets()));
			props.put("subNetNetmasks", join(net.getSubNetMasks()));
		}
		DynaProperty[] fields = details.getDynaClass().getDynaProperties();
		for(int i = 0; i < fields.length; i++) {
			details.set(fields[i].getName(), props.getProperty(fields[i].getName()));
		}
		return mapping.findForward("objectDetails");
	}

	private static String join(Vector values) {
		StringBuffer list = new StringBuffer();
		for(int i = 0; values != null && i < values.size(); i++) {
			list.append(i == 0 ? "" : " ").append(values.elementAt(i));
		}
		return list.toString();
	}
}
