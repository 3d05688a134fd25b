package com.adventnet.me.opmanager.webclient.map.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class Ping extends Action {
    String hostName = "";
    String cmd;
    Process process;

    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
        throws Exception {

        String result="";
        String latter_half="";
        String former_half="";
        String last="";
        String hostName = request.getParameter("name");
        PingTraceUtil ptu=new PingTraceUtil();
        result=ptu.getResult(hostName,PingTraceUtil.Ping);
        // Off Windows, the output is split at the first and last "---" and the parts are joined
        // with HTML breaks. For example, "A---B---C" gives "A", "---B---" and "C"; output without
        // "---" (a refused host name, an unknown host) is kept whole.
        if(System.getProperty("os.name").toLowerCase().indexOf("windows")==-1){
            int index=result.indexOf("---");
            if(index!=-1){
                latter_half=result.substring(index);
                former_half=result.substring(0,index);
            }
            else {
                former_half=result;
            }
            int lastIndex = latter_half.lastIndexOf("---");
            if(lastIndex !=-1)
            {
                last = latter_half.substring(lastIndex + 3);
                latter_half = latter_half.substring(0,lastIndex + 3);
            }
            result=former_half+"<br/><br/>"+latter_half+"<br/><br/>"+last;
        }
        request.setAttribute("result",result);
        return (mapping.findForward("success"));
    }
}
