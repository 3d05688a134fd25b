package com.adventnet.me.opmanager.webclient.util;

import com.adventnet.me.opmanager.server.hostresource.HostResourceAPI;
import com.adventnet.me.opmanager.server.util.CustomGraphInfoParser;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.validator.DynaValidatorForm;

/**
 * Adding a graph to a device from the web client: the tree of graphs to choose from, the instances
 * of a table graph read from the device, and the polled data that collects the graph's values.
 * The answers are the action forwards: "data" (choose instances), "password" (the device's
 * credentials first) and "showList" (the device's graphs).
 */
public class WebClientGraphUtil
{
    private static final WebClientGraphUtil instance = new WebClientGraphUtil();

    public static WebClientGraphUtil getInstance()
    {
        return instance;
    }

    /** The graph tree for the page ("tree"), the node clicked opened and selected ("path", "selectedNode"). */
    public void setGraphTree(HttpServletRequest request)
    {
        request.setAttribute("tree", CustomGraphInfoParser.getInstance().getGraphTree());
        String node = request.getParameter("nodeClicked");
        if(node != null)
        {
            request.setAttribute("path", node);
            request.setAttribute("selectedNode", node);
        }
    }

    public String getInstanceAppendedOID(String oid, String instance)
    {
        return oid + "." + instance;
    }

    /**
     * The instances of the graph's table column on the device, read with its SNMP settings, as
     * "datas" ("instance-name" each) for the page that picks them: "data"; "password" when the
     * device does not answer.
     */
    public String setSNMPData(HttpServletRequest request, String deviceName, String graphName, Properties deviceProps, Properties graphProps)
    {
        SnmpTarget target = new SnmpTarget();
        target.setTargetHost(deviceName);
        target.setTargetPort(Integer.parseInt(deviceProps.getProperty("snmpport", "161")));
        target.setCommunity(deviceProps.getProperty("community"));
        target.setRetries(0);
        target.setTimeout(2);
        String oid = graphProps.getProperty("oid");
        target.setObjectID(oid);
        SnmpVarBind[][] rows = target.snmpGetAllVariableBindings();
        if(rows == null || rows.length == 0)
        {
            request.setAttribute("failuremsg", NmsUtil.GetString("webclient.devices.graphs.error.snmp"));
            return "password";
        }
        List<String> datas = new ArrayList<String>();
        for(int i = 0; i < rows.length; i++)
        {
            String instance = rows[i][0].getObjectID().toString().substring(oid.length() + 1);
            datas.add(instance + "-" + graphProps.getProperty("name") + "_" + instance);
        }
        request.setAttribute("datas", datas);
        request.setAttribute("graphName", graphName);
        return "data";
    }

    /** A graph of another provider (CLI, WMI) needs the device's login: "password" until it has one, then as setNonSNMPData with it. */
    public String setNonSNMPData(HttpServletRequest request, String deviceName, String deviceType)
    {
        if(HostResourceAPI.getInstance().getObject(deviceName, deviceType) == null)
        {
            return "password";
        }
        return setNonSNMPData(request, deviceName, deviceType, HostResourceAPI.getInstance().getObject(deviceName, deviceType).getProperties());
    }

    /** With the device's login given, the session's graph (GraphsThresholdBean) is collected by its provider: "showList". */
    public String setNonSNMPData(HttpServletRequest request, String deviceName, String deviceType, Properties hostResourceProps)
    {
        DynaValidatorForm form = (DynaValidatorForm)request.getSession().getAttribute("GraphsThresholdBean");
        Properties graph = (Properties)CustomGraphInfoParser.getInstance().getSingleGraphInfo((String)form.get("graphName")).clone();
        graph.setProperty("protocol", graph.getProperty("Provider"));
        savePolledData(deviceName, graph, request);
        return "showList";
    }

    /** The polled data that collects the graph (name, oid, period, policyName, protocol) from the device, with its SNMP settings. */
    public void savePolledData(String deviceName, Properties graph, HttpServletRequest request)
    {
        try
        {
            Properties device = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getByName(deviceName).getProperties();
            Properties data = new Properties();
            for(String key : new String[] {"name", "oid", "period", "policyName", "protocol"})
            {
                if(graph.getProperty(key) != null)
                {
                    data.setProperty(key, graph.getProperty(key));
                }
            }
            data.setProperty("agent", deviceName);
            data.setProperty("community", device.getProperty("community", "public"));
            data.setProperty("port", device.getProperty("snmpport", "161"));
            data.setProperty("active", "true");
            PolledData pd = new PolledData();
            pd.setProperties(data);
            ((PollAPI)NmsUtil.getAPI("PollAPI")).addPoll(pd);
            request.setAttribute("success", NmsUtil.GetString("webclient.devices.graphs.add.success"));
        }
        catch(Exception e)
        {
            request.setAttribute("failuremsg", NmsUtil.GetString("webclient.devices.graphs.error.add") + " " + e.getMessage());
        }
    }
}
