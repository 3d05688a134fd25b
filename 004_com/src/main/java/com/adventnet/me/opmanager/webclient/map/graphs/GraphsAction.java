package com.adventnet.me.opmanager.webclient.map.graphs;

import com.adventnet.me.opmanager.server.util.DataCollectionForDevice;
import com.adventnet.me.opmanager.webclient.util.OpManagerWebClientUtil;
import com.adventnet.nms.util.NmsUtil;

import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class GraphsAction extends Action {

    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded, or <code>null</code> if the response has
     * already been completed.  If an exception is thrown, it will be
     * handled by the calling servlet, so it should not be caught (unless it
     * must be passed as an argument to an exception handler).
     *
     * @param mapping The ActionMapping used to select this instance.
     * @param form The ActionForm bean for this request, if any.
     * @param request The HTTP request we are processing.
     * @param response The HTTP response we are creating.
     *
     * @return Describes where and how control should be forwarded, or
     *         <code>null</code> if the response has already been completed.
     */
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws java.lang.Exception {
        String devicename = request.getParameter("devicename");
        String requestid = request.getParameter("requestid");
        
        String dnsname = request.getParameter("dnsname");
        if (dnsname == null) {
            dnsname = request.getAttribute("dnsname") != null ? request.getAttribute("dnsname") + "" : null;
        }	//else we get dnsname from above parameter
        request.setAttribute("dnsname", dnsname);
        String category = request.getParameter("category");
        if (category == null) {
            category = request.getAttribute("category") != null ? request.getAttribute("category") + "" : null;
        } //else we get category from above parameter
        request.setAttribute("category", category);
        
        
        try {
            DynaValidatorForm gf = (DynaValidatorForm) form;
            if (gf == null) {
                gf = new DynaValidatorForm();
            }
            if (requestid == null) {
                requestid = "";
            }
            if (devicename == null) {
                devicename = (String) gf.get("deviceName");
            } else {
                gf.set("deviceName", devicename);
            }
            if (requestid.equals("SHOW_LIST")) {
                request.setAttribute("devicename", devicename);
                request.setAttribute("deviceName", devicename);
                return (mapping.findForward("showMonitor"));
            }
            if (requestid.equals("DELETE")) {
                String polledDataName = request.getParameter("polledName");
                String oid = request.getParameter("oid");
                String thresholdName = request.getParameter("thresholdName");
                Properties p = new Properties();
                p.setProperty("name", polledDataName);
                p.setProperty("oid", oid);
                p.setProperty("THRESHOLDNAME", thresholdName);
                Vector v = new Vector();
                v.add(p);
                DataCollectionForDevice.getInstance().removeAssociationsForDevice(devicename, v);
                request.setAttribute("success", NmsUtil.GetString("webclient.devices.details.delmsg"));
            }
        }catch (NullPointerException e) {e.printStackTrace(); }
        Properties deviceGraphs = (Properties)DataCollectionForDevice.getInstance().getAllDataCollPropsAssociatedWithAgent(devicename).clone();
        deviceGraphs = encode(deviceGraphs);
        request.setAttribute("assignedprofiles", deviceGraphs);
        request.setAttribute("devicename", devicename);
        return (mapping.findForward("success"));
    }

    private Properties encode(Properties prop) {
        for(Enumeration e = prop.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if(key.equals("stat")){ prop.remove(key); continue; }
            Properties p = (Properties)prop.get(key);
            String name = p.getProperty("name");
            name = OpManagerWebClientUtil.getInstance().replaceAll(name,"\\","\\\\");
            p.setProperty("nameStr" ,URLEncoder.encode(name))  ;
            p.setProperty("oidStr" ,URLEncoder.encode(p.getProperty("oid"))) ;
            prop.put(key, p) ;
        }
        return prop;
    }
}
