/*
 * Struts action that edits one graph and threshold for a device through DeviceGraphBean. Each
 * request first normalizes the checkbox, then Save stores the bean through saveData and Cancel
 * returns to the list. Otherwise, when the request has no firstTime parameter, the bean is
 * reloaded from the server's data-collection properties for the device, policy and polled name.
 * The bean's key values are then copied into request attributes and control goes to "configure",
 * which is also where any caught exception ends up.
 */
package com.adventnet.me.opmanager.webclient.map.graphs;

import com.adventnet.me.opmanager.server.util.DataCollectionForDevice;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditGraphAction extends Action {
    public ActionForward execute(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response)
     throws java.lang.Exception
     {
        try {
            request.getSession();
            String deviceName = request.getParameter("devicename");
            String policyName = request.getParameter("policyName");
            String polledName = request.getParameter("polledName");
            String disable = request.getParameter("disableEdit");
            if(disable != null) {
                request.setAttribute("disableEdit",disable);
            }
            String devicedisplay = request.getParameter("devicedisplay");
            if(devicedisplay != null){
                request.setAttribute("devicedisplay",devicedisplay);
            }
            
            //Fetch the form bean
            DeviceGraphBean graphsBean = (DeviceGraphBean) form;
            // Must run before saveData so getProperties sees "false" for an unchecked threshold
            // box.
            graphsBean.setCheckBoxValues(request.getParameterMap());
            if (request.getParameter("Save") != null) {
                // A failed save falls through to the Cancel and reload checks and then redisplays
                // the form.
                if (saveData(form, request)) {
                    return (mapping.findForward("success"));
                }
            }
            if (request.getParameter("Cancel") != null) {
                return (mapping.findForward("showList"));
            }
            if (request.getParameter("firstTime") == null) {
                // Resets the dynamic fields to their configured defaults before init and
                // setProperties fill them, so values from a previous graph do not carry over.
                graphsBean.initialize(mapping);
                graphsBean.init();
                Properties  pollProps = (Properties)DataCollectionForDevice.getInstance().getAllDataCollPropsAssociatedWithAgent(deviceName, policyName, polledName);
                String key = "";
                Properties prop= new Properties();
                // Leaves prop holding the entry visited last; with no entries it stays the empty
                // Properties created above.
                for (Enumeration en =  pollProps.keys() ;en.hasMoreElements();) {
                     key = (String) en.nextElement();
                     prop = (Properties) pollProps.get(key);
                }
                // Stored so getProperties can compare the threshold name with the policy name when
                // deciding whether to rename it.
                prop.setProperty("policyName", policyName);
                graphsBean.setProperties(prop);
            }
            request.setAttribute("oid",graphsBean.get("oid")) ;
            request.setAttribute("displayName",graphsBean.get("displayName")) ;
            request.setAttribute("graphName",graphsBean.get("name")) ;
            request.setAttribute("thresholdEnabled",graphsBean.get("thresholdEnabled")) ;
            request.setAttribute("yaxisText",graphsBean.get("yaxisText")) ;
            request.setAttribute("deviceName", deviceName);
        }catch (Exception ee) { ee.printStackTrace(); }
         return (mapping.findForward("configure"));
     }

     /**
      * Returns true when the server edit call completes and false when it throws, which makes
      * execute redisplay the form.
      */
     private boolean saveData(ActionForm  form, HttpServletRequest request)
     {
         try {
            DeviceGraphBean graphsBean = (DeviceGraphBean) form;
            String operation =  graphsBean.getOperation();
            String graphName = graphsBean.getGraphName();
            String message = null;
            Properties graphProps = graphsBean.getProperties();
            Vector v = new Vector();
            // The edit call takes a Vector of graph Properties; here it holds exactly one.
            v.add(graphProps);
            request.getSession();
            String deviceName = request.getParameter("devicename");

            DataCollectionForDevice.getInstance().editAssociationsForDevice(deviceName, v);
                // Looks up the localized success text by key; a null result leaves the "success"
                // attribute unset.
                message = NmsUtil.GetString("webclient.admin.graphsNthresholds.modify.success");
            if (message != null) {
                request.setAttribute("success", message);
            }
            return true;
        }catch (Exception e) {e.printStackTrace(); return false;}

    }
   
    /**
     * Debug dump of the form's field map to the error stream.
     */
    private void print(String str, ActionForm form) {
        System.err.println(str);
        if(form == null) {
            System.out.println("Form Bean is NULL");
            return;
        }
        DeviceGraphBean t = (DeviceGraphBean)form;
         System.err.println(" PROP "+t.getMap());
    }
    
}
