/*
 * Handles the credentials and data-selection pages that follow graph selection, as a
 * DispatchAction with the two entry points password and data. Both read the device, graph, device
 * type and provider from the session bean "GraphsThresholdBean". When only viewing, password fills
 * its form from the managed object and the host-resource record. On Submit, saveData writes
 * changed SNMP settings back to the managed object and stores the login settings through
 * HostResourceAPI. It then asks WebClientGraphUtil for the next page. On Save, data creates one
 * polled-data entry for each selected instance.
 */
package com.adventnet.me.opmanager.webclient.actions.graphs;

import com.adventnet.me.opmanager.server.hostresource.HostResourceAPI;
import com.adventnet.me.opmanager.server.util.CustomGraphInfoParser;
import com.adventnet.me.opmanager.webclient.util.WebClientGraphUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.apache.struts.validator.DynaValidatorForm;

public class PasswordsAction extends DispatchAction {
	
	/**
	 * Submit saves and moves on, Cancel returns to the list, and any other request fills the form
	 * with the current values.
	 */
	public ActionForward password(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception 
	{
		String forwardPage="password";
		try
		{
		HttpSession session=request.getSession();
		DynaValidatorForm formBean = (DynaValidatorForm) session.getAttribute("GraphsThresholdBean");
		String deviceName = (String) formBean.get("deviceName");
		String graphName = (String) formBean.get("graphName");
		String deviceType = (String) formBean.get("deviceType");
		DynaValidatorForm passwordForm =(DynaValidatorForm) form;
		if(request.getParameter("Submit") != null)
		{
			forwardPage=saveData(passwordForm,request);
		}
		else if(request.getParameter("Cancel") != null)
		{
			forwardPage="showList";
		}
		else
		{
			setHRDetails(deviceName ,deviceType,passwordForm,request );
		}
		// Set on every branch so the forwarded page can show the device and graph.
		request.setAttribute("graphName",graphName);
		request.setAttribute("deviceName",deviceName);
		}
		catch(Exception e)
		{
			// The exception is logged and then rethrown, so Struts still sees the failure.
			e.printStackTrace();
			throw e;
		}
		// The tree is built only when saveData's chosen forward is "tree".
		if(forwardPage.equals("tree"))
		{
			WebClientGraphUtil.getInstance().setGraphTree(request);
		}
		return mapping.findForward(forwardPage);
	}
	public ActionForward data(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception 
	{
		// Without Save or Cancel, the data page is shown again.
		String forwardPage="data";
		if(request.getParameter("Save") != null)
		{
			HttpSession session=request.getSession();
			DynaValidatorForm formBean = (DynaValidatorForm) session.getAttribute("GraphsThresholdBean");
			String deviceName = (String) formBean.get("deviceName");
			String graphName = (String) formBean.get("graphName");
			// Each selection below is cloned again from this copy, so every instance starts from
			// the unchanged graph definition.
			Properties graphProp =(Properties) CustomGraphInfoParser.getInstance().getSingleGraphInfo(graphName).clone();
			String[] dataCollections=request.getParameterValues("datas");
			String policyName=graphProp.getProperty("name");
			if(dataCollections != null)
			{
				for(int i=0;i<dataCollections.length;i++)
				{
					Properties instanceProps =(Properties) graphProp.clone();

					// Each value must be "instance-name" split at the first hyphen: "3-Disk-C"
					// gives instance "3" and name "Disk-C". A value with no hyphen makes substring
					// throw.
					int separatorIndex = dataCollections[i].indexOf("-");
					String instance= dataCollections[i].substring(0,separatorIndex);
					instanceProps.setProperty( "name",dataCollections[i].substring(separatorIndex+1 ));
					// Each instance is saved as a single-node graph under the original graph name
					// as its policy, with the instance appended to the OID.
					instanceProps.setProperty( "type","node");
					instanceProps.setProperty( "policyName",policyName);
					instanceProps.setProperty( "oid",WebClientGraphUtil.getInstance().getInstanceAppendedOID(instanceProps.getProperty( "oid" ),instance));
					WebClientGraphUtil.getInstance().savePolledData(deviceName,instanceProps,request);
				}
			}
			// Returns to the list even when no data items were selected.
			forwardPage="showList";
		}
		else if(request.getParameter("Cancel") != null)
		{
			forwardPage="showList";
		}
		return mapping.findForward(forwardPage);
	}
	private String saveData(DynaValidatorForm passwordForm,HttpServletRequest request)
	{
		String forwardPage="data";
		HttpSession session=request.getSession();
		DynaValidatorForm formBean = (DynaValidatorForm) session.getAttribute("GraphsThresholdBean");
		String deviceName = (String) formBean.get("deviceName");
		String graphName = (String) formBean.get("graphName");
		String deviceType = (String) formBean.get("deviceType");
		String provider = (String) formBean.get("provider");
		ManagedObject mo=null;
		try
		{
			TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
			mo=topo.getByName(deviceName);
			Properties properties=mo.getProperties();
			String []keyvalue= new String[3];
			keyvalue[0]="snmpport";
			keyvalue[1]="community";
			keyvalue[2]="writeCommunity";
			boolean flag=false;
			for(int i=0;i<keyvalue.length;i++)
			{
				String oldValue=keyvalue[i];
				
				String newValue=(String) passwordForm.get(oldValue);
				// Only changed settings are written, and flag records whether any changed, so an
				// unchanged device is not updated.
				if(!newValue.equals(properties.getProperty(oldValue)))
				{
					flag=true;
					properties.setProperty(oldValue,newValue);
				}
			}
			
			if(flag)
			{
				mo.setProperties( properties);
				topo.updateObject(mo);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Wrapped because this method declares no checked exceptions; password logs it and
			// rethrows it.
			throw new RuntimeException(e);
		}
		// Login settings from the form are stored for the device under its device type.
		Properties hostResInfoProperties= new Properties();
		hostResInfoProperties.setProperty("userName",(String)passwordForm.get("loginUserName"));
		hostResInfoProperties.setProperty("passWord",(String)passwordForm.get("loginPassWord"));
		hostResInfoProperties.setProperty("prompt",(String)passwordForm.get("prompt"));
		hostResInfoProperties.setProperty("loginPrompt",(String)passwordForm.get("loginPrompt"));
		hostResInfoProperties.setProperty("passWordPrompt",(String)passwordForm.get("passWordPrompt"));
		hostResInfoProperties.setProperty("protocol",(String)passwordForm.get("protocol"));
		hostResInfoProperties.setProperty("agentName",deviceName );
		hostResInfoProperties.setProperty("type", deviceType);
		HostResourceAPI.getInstance().updateObject(hostResInfoProperties,deviceType);
		HostResourceAPI.getInstance().getHRType(deviceType);
		// An empty provider means SNMP: the next page is built from the refreshed device
		// properties and the stored graph info. Otherwise the new login settings go to the
		// non-SNMP path.
		if(provider.equals(""))
		{
			Properties node =(Properties)CustomGraphInfoParser.getInstance().getSingleGraphInfo(graphName);
			forwardPage=WebClientGraphUtil.getInstance().setSNMPData(request,deviceName,graphName,mo.getProperties(),node);
		}
		else
		{
			forwardPage=WebClientGraphUtil.getInstance().setNonSNMPData(request,deviceName,deviceType,hostResInfoProperties);
		}
		// Refills the form with the values just saved, so a returning page shows them.
		setHRDetails(deviceName ,deviceType,passwordForm,request,mo.getProperties(),hostResInfoProperties );
		return forwardPage;
	}
	/**
	 * Looks up the device and its host-resource record itself. A failed device lookup is only
	 * logged and leaves deviceProps null.
	 */
	private void setHRDetails(String deviceName,String deviceType,DynaValidatorForm passwordForm,HttpServletRequest request)
	{
		Properties deviceProps=null;
		try
		{
			TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
         deviceProps=topo.getByName(deviceName).getProperties();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		setHRDetails(deviceName,deviceType,passwordForm,request,deviceProps,HostResourceAPI.getInstance().getObject(deviceName,deviceType,true).getProperties() );
	}
	
	private void setHRDetails(String deviceName,String deviceType,DynaValidatorForm passwordForm,HttpServletRequest request,Properties deviceProp,Properties hrProp )
	{
		// String.valueOf turns a missing property into the text "null" rather than a null field.
		passwordForm.set("isSNMP",String.valueOf(deviceProp.getProperty("isSNMP")));
		passwordForm.set("snmpport",String.valueOf(deviceProp.getProperty("snmpport")));
		passwordForm.set("community",String.valueOf(deviceProp.getProperty("community")));
		passwordForm.set("writeCommunity",String.valueOf(deviceProp.getProperty("writeCommunity")));
		String hrType=HostResourceAPI.getInstance().getHRType(deviceType);
		// Telnet and SSH use the same text as label and value.
		String[] protocolLists=new String[]{"Telnet","SSH"};
		String[] protocolValues=new String[]{"Telnet","SSH"};
		request.setAttribute("hrType",hrType);
		request.setAttribute("type",deviceType);
		passwordForm.set("protocolLists",protocolLists);
		passwordForm.set("protocolValues",protocolValues);
		// The login name and password are copied only when present, so otherwise the form keeps
		// its current values.
		if(hrProp.getProperty("userName") !=null)
		{
			passwordForm.set("loginUserName",hrProp.getProperty("userName"));
		}
		if(hrProp.getProperty("passWord") != null)
		{
			passwordForm.set("loginPassWord",hrProp.getProperty("passWord"));
		}
		
		// Prompts and protocol are filled only for host-resource types that are CLI.
		if(hrType.equals("CLI"))
		{
			passwordForm.set("loginPrompt",hrProp.getProperty("loginPrompt"));
			passwordForm.set("prompt",hrProp.getProperty("prompt"));
			
			passwordForm.set("passWordPrompt",hrProp.getProperty("passWordPrompt"));
			passwordForm.set("protocol",hrProp.getProperty("protocol"));
		}
	}
		
		
}
