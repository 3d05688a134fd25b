/*
 * Struts action that runs a traceroute to the host given in the "name" parameter. It stores the
 * output, or the refusal or timeout message, in the "result" attribute and forwards to "success".
 */
package com.adventnet.me.opmanager.webclient.map.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TraceRoute extends Action {
    private String hostInAction = "";

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws Exception {
        String host = request.getParameter("name");
        String result = "";
        PingTraceUtil ptu = new PingTraceUtil();
        // Unlike Ping, no HTML breaks are inserted, and the text is stored as returned.
        result = ptu.getResult(host,PingTraceUtil.Trace);
        request.setAttribute("result",result);
        return (mapping.findForward("success"));
    }
}
