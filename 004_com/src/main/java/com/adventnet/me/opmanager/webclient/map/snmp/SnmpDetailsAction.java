/*
 * Struts action that shows and saves the SNMP and host-resource login settings of one device. Each
 * call first fills the protocol choice lists on the form. When the request carries a "submit"
 * parameter, it then writes the form's values back through update, and only after that does it
 * load the current values. Loading starts from the "devicename" request parameter: the device's
 * managed-object properties supply the port and communities, and the host-resource object for the
 * device's type supplies the login name, the password and, for the CLI type, the prompts and
 * protocol. Results reach the page as "success" or "failure" request attributes, and control
 * always goes to the "success" forward.
 */
package com.adventnet.me.opmanager.webclient.map.snmp;

import com.adventnet.me.opmanager.server.commlayer.RequestDispatcher;
import com.adventnet.me.opmanager.server.hostresource.HostResourceAPI;
import com.adventnet.me.opmanager.server.util.DeviceDetailsUtil;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class SnmpDetailsAction extends Action
{
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) {
        // The mapping must bind a DynaValidatorForm here, since any other form type fails this
        // cast.
        DynaValidatorForm dynaForm = (DynaValidatorForm)form;
        // The choice lists are set on every request, before any update or loading, so the protocol
        // selector has its entries even when loading fails.
        this.init(dynaForm);

        // Saving comes before loading, so the values read back below include the update just made;
        // update takes the device name from the form, not from this request's parameter.
        if (request.getParameter("submit") != null) {
            this.update(dynaForm, request);
        }

        String deviceName = request.getParameter("devicename");
        // The name is copied to the request even when it is null, so the page and the form see the
        // same name.
        request.setAttribute("devicename", deviceName);

        if (deviceName != null) {
            dynaForm.set("devicename", deviceName);

            try {
                Properties props = null;
                // Only these three keys are copied, and only when present, so a missing key leaves
                // the form's current value in place.
                String[] keys = {"snmpport", "community", "writeCommunity"};
                props = DeviceDetailsUtil.getMOProperties(deviceName);

                for (int i = 0; i < keys.length; i++) {
                    String key = keys[i];
                    if (props.getProperty(key) != null) {
                        dynaForm.set(key, props.getProperty(key));
                    }
                }

                // The "type" property of the managed object selects both the host-resource object
                // and its HR type.
                String type = props.getProperty("type");
                Properties hrProps = HostResourceAPI.getInstance().getObject(deviceName, type, true).getProperties();
                String hrType = HostResourceAPI.getInstance().getHRType(type);
                request.setAttribute("hrType", hrType);
                request.setAttribute("type", type);

                if (hrProps.getProperty("userName") != null) {
                    dynaForm.set("loginUserName", hrProps.getProperty("userName"));
                }

                if (hrProps.getProperty("passWord") != null) {
                    dynaForm.set("loginPassWord", hrProps.getProperty("passWord"));
                }

                // Prompt and protocol fields are set only for the CLI type, and unlike the login
                // fields they are copied even when null.
                if (hrType.equals("CLI")) {
                    dynaForm.set("loginPrompt", hrProps.getProperty("loginPrompt"));
                    dynaForm.set("prompt", hrProps.getProperty("prompt"));
                    dynaForm.set("passWordPrompt", hrProps.getProperty("passWordPrompt"));
                    dynaForm.set("protocol", hrProps.getProperty("protocol"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                request.setAttribute("failure", NmsUtil.GetString("webclient.devices.details.unabletofetch"));
            }
        } else {
            // Without a device name nothing is loaded and the same failure message is shown.
            request.setAttribute("failure", NmsUtil.GetString("webclient.devices.details.unabletofetch"));
        }
        return mapping.findForward("success");
    }


    /**
     * The labels and submitted values are the same two strings, so the saved "protocol" is
     * "Telnet" or "SSH".
     */
    private void init(DynaValidatorForm form)
    {
        String[] protocolLists = {"Telnet", "SSH"};
        String[] protocolValues = {"Telnet", "SSH"};
        form.set("protocolLists", protocolLists);
        form.set("protocolValues", protocolValues);
    }

    /**
     * Sends the form's values to the server in two steps: the SNMP settings go through the request
     * dispatcher as managed-object properties of the named device, then the login settings go to
     * HostResourceAPI under the type from the request. A null device name skips both steps and
     * sets the failure message.
     */
    public void update(DynaValidatorForm form, HttpServletRequest request)
    {
        Properties serverProps = null;
        Properties snmpProps = null;
        String devicename = (String)form.get("devicename");

        if (devicename != null) {
            serverProps = new Properties();
            snmpProps = new Properties();

            // The device name is keyed "OBJECT_NAME" in the outer request and "name" inside the
            // nested MO_PROPERTIES.
            serverProps.setProperty("OBJECT_NAME", devicename);
            snmpProps.setProperty("name", devicename);
            // Properties.setProperty throws NullPointerException on a null value, so each form
            // field copied here and below must hold a string.
            snmpProps.setProperty("snmpport", (String)form.get("snmpport"));
            snmpProps.setProperty("community", (String)form.get("community"));
            snmpProps.setProperty("writeCommunity", (String)form.get("writeCommunity"));
            // put is used rather than setProperty because the value is a nested Properties object,
            // not a string.
            serverProps.put("MO_PROPERTIES", snmpProps);

            // The dispatch result is not examined; success is reported once the host-resource
            // update returns.
            RequestDispatcher.getInstance().getResultForRequest(serverProps, 204, 1);

            Properties hostResourceProps = new Properties();
            hostResourceProps.setProperty("userName", (String)form.get("loginUserName"));
            hostResourceProps.setProperty("passWord", (String)form.get("loginPassWord"));
            hostResourceProps.setProperty("prompt", (String)form.get("prompt"));
            hostResourceProps.setProperty("loginPrompt", (String)form.get("loginPrompt"));
            hostResourceProps.setProperty("passWordPrompt", (String)form.get("passWordPrompt"));
            hostResourceProps.setProperty("protocol", (String)form.get("protocol"));
            hostResourceProps.setProperty("agentName", (String)form.get("devicename"));

            // Unlike the other values, the type comes from the request parameter rather than from
            // the form.
            String type = request.getParameter("type");
            hostResourceProps.setProperty("type",type);

            HostResourceAPI.getInstance().updateObject(hostResourceProps, type);
                request.setAttribute("success", NmsUtil.GetString("webclient.action.message"));
        } else {
            request.setAttribute("failure", NmsUtil.GetString("webclient.action.failuremessage"));
        }
    }
}
