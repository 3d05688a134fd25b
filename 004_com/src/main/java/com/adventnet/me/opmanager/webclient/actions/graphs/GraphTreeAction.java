/*
 * Handles the Struts request for the graph tree page and, when OK is pressed, adds the chosen
 * graph to a device. The device DNS name comes from a request parameter or attribute and is put
 * back on the request. saveData reads the device name and chosen graph from the session form bean
 * "GraphsThresholdBean". It rejects a graph whose name matches an existing data collection for the
 * device. Otherwise it either saves polled data directly or, for "multiplenode" graphs, records
 * provider and device type in that bean and lets WebClientGraphUtil choose the next page.
 */
package com.adventnet.me.opmanager.webclient.actions.graphs;

import com.adventnet.me.opmanager.server.util.CustomGraphInfoParser;
import com.adventnet.me.opmanager.server.util.DataCollectionForDevice;
import com.adventnet.me.opmanager.webclient.util.WebClientGraphUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class GraphTreeAction extends Action
{
	@Override
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
	throws Exception
	{
		// The default forward "tree" is kept when neither OK nor Cancel was sent, so a plain
		// request just shows the tree.
		String forwardPage="tree";
		String dnsname=request.getParameter("dnsname");
		if(dnsname == null){
			// Falls back to a request attribute turned into text; if neither source is present,
			// dnsname stays null.
			dnsname=request.getAttribute("dnsname") != null ? request.getAttribute("dnsname")+"" : null;
		}
		// Stored back on the request so saveData can read it from the attribute whichever source
		// supplied it.
		request.setAttribute("dnsname",dnsname);
		if(request.getParameter("OK") != null)
		{
			forwardPage=saveData(request);
		}
		else if(request.getParameter("Cancel") != null)
		{
			forwardPage="showList";
		}
		// saveData returns whatever forward WebClientGraphUtil picks, so the tree is also rebuilt
		// when that forward is "tree".
		if(forwardPage.equals("tree"))
		{
			WebClientGraphUtil.getInstance().setGraphTree(request);
		}
		return mapping.findForward(forwardPage);
	}
	private String saveData(HttpServletRequest request) 
	{
		String forwardPage=null; 
		HttpSession session=request.getSession();
		// Requires the form bean to be in the session already; the device name comes from it and
		// not from the request.
		DynaValidatorForm form = (DynaValidatorForm) session.getAttribute("GraphsThresholdBean");
		String deviceName = (String) form.get("deviceName");
		String graphName=request.getParameter("graphName");
		request.setAttribute("name",deviceName);
		if(request.getAttribute("category") != null)
		{
			request.setAttribute("category",request.getAttribute("category"));
		}
		// A non-empty graphName parameter replaces the stored one; otherwise the graph chosen
		// earlier in the form is used.
		if(graphName!=null && !graphName.equals(""))
		{
			form.set("graphName",graphName);
		}
		else
		{
			graphName=(String)form.get("graphName");	
		}
		Properties deviceGraphs= (Properties) DataCollectionForDevice.getInstance().getAllDataCollPropsAssociatedWithAgent(deviceName).clone();
		Enumeration e=deviceGraphs.keys();
		while(e.hasMoreElements())
		{
			String key=(String)e.nextElement();
			Properties p=(Properties)deviceGraphs.get(key);
			String name=p.getProperty( "name" );
			// Suffix match: graphName "Custom-CPU" counts as a duplicate of an existing collection
			// named "CPU".
			if(graphName.endsWith(name))
			{
				forwardPage="showList";
				break;
			}
		}
		if( forwardPage!=null)
		{
			// On a duplicate, nothing is saved and the list page shows the error message.
			request.setAttribute("failuremsg",NmsUtil.GetString("webclient.devices.graphs.error.exists"));
			return forwardPage;
		}
		// Cloned so that setting "dnsName" below does not change the graph info held by the
		// parser.
		Properties graphProp = (Properties) CustomGraphInfoParser.getInstance().getSingleGraphInfo(graphName).clone();
		String type=graphProp.getProperty("type");
		graphProp.setProperty( "dnsName",request.getAttribute("dnsname")+"");
		if(type.equals("multiplenode"))
		{
			 String provider="";
			 if(graphProp.getProperty( "Provider" )!=null)
			 {
				 provider=graphProp.getProperty( "Provider" );
			 }	
			 TopoAPI topo=null;
			 ManagedObject mo=null;
			 String deviceType=null;
			 try {

         topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		mo=topo.getByName(deviceName);
		Properties properties=mo.getProperties();
		deviceType=properties.getProperty("type");
   }
   catch(Exception e1) {
   	  e1.printStackTrace();
   	  return "showList";
     
   }
	// An unknown device type is inferred from the graph: CLI with vendor "Solaris Graphs" gives
	// Solaris, CLI with "Telnet Graphs" gives Linux, and WMI gives Windows 2000. Any other
	// combination leaves it unchanged.
	if(deviceType.equalsIgnoreCase( "UnKnown" ))
    {
		if(provider.equals("CLI"))
	    {	
	    	String vendor=graphProp.getProperty( "Vendor",""  );
	    	if(vendor.equals( "Solaris Graphs" ))
	    	{
	    		deviceType="Solaris";
	    	}
	    	else if(vendor.equals( "Telnet Graphs" ))
	    	{
	    		deviceType="Linux";
	    	}
	    }
	    else if(provider.equals("WMI"))
	    {
	    	deviceType="Windows 2000";
	    }
	
	}
	    // Both values go into the session bean; PasswordsAction reads "provider" and "deviceType"
	    // from it later.
	    form.set("provider",provider);
	    form.set("deviceType",deviceType);
		// An empty provider selects the SNMP path, which also gets the device and graph
		// properties.
		if(!provider.equals(""))
		{
			forwardPage=WebClientGraphUtil.getInstance().setNonSNMPData(request,deviceName,deviceType);	
		}
		else
		{
			forwardPage=WebClientGraphUtil.getInstance().setSNMPData(request,deviceName,graphName,mo.getProperties(),graphProp);
		}
			               
		}
		else
		{
		if(type.equals("node"))
		{
			// For single-node graphs, instance "0" is appended to the OID before saving.
			graphProp.setProperty( "oid",WebClientGraphUtil.getInstance().getInstanceAppendedOID( graphProp.getProperty( "oid" ),"0"));
		}
		WebClientGraphUtil.getInstance().savePolledData(deviceName,graphProp,request);
		forwardPage="showList";
		}
		return forwardPage;
	}
}
