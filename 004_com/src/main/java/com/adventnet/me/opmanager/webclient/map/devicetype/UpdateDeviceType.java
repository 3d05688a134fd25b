package com.adventnet.me.opmanager.webclient.map.devicetype;

import com.adventnet.me.opmanager.server.commlayer.RequestDispatcher;
import com.adventnet.nms.util.GenericUtility;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UpdateDeviceType extends Action {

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
  public ActionForward execute(ActionMapping mapping,
                               ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response
                               )
  throws java.lang.Exception
  {
    // Extract attributes we will need
      HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");

            //Check the permission
                        if (!GenericUtility.isAuthorized(userName, "Change Category")) {
                                                    ActionErrors errors = new ActionErrors();
                                                                errors.add("authError", new ActionError("User not authorized to perform this operation"));
                                    saveErrors(request, errors);
                                                return (mapping.findForward("authError"));
        }

    //Create or fetch the form
    DeviceTypeForm af = (DeviceTypeForm) form;
    if(af == null){
      af = new DeviceTypeForm();
    }

    String deviceName = af.getDevicename();
    String devicetype = af.getDevicetype();

        if(deviceName == null){
           request.setAttribute("error", "Device Name not specified. Please specify the device name");
          return mapping.findForward("failure");
        }

        if(deviceName != null) {
           int requestid = 204;
           RequestDispatcher req =RequestDispatcher.getInstance();
           Properties reqProps = new Properties();
           Properties props = new Properties();

           reqProps.setProperty("OBJECT_NAME",deviceName);
           if(devicetype != null){
             props.setProperty("type" , devicetype);
           }

           reqProps.put("MO_PROPERTIES", props);
           props = (Properties)req.getResultForRequest(reqProps, requestid, 1);

           return mapping.findForward("success");
        }else {
           request.setAttribute("error", "Device Name not specified. Please specify the device name");
          return mapping.findForward("failure");
        }
  }
}
