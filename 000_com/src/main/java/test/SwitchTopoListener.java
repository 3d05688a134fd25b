package test;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoListener;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Told of bulk deletes of topology objects (registered by the switch discovery filter), before the
 * rows go: the devices learned on the ports of each switch among them (PortObjectToDevice) go
 * too. The ports are the switch's children and go with it.
 */
public class SwitchTopoListener implements TopoListener
{
    public boolean deleteObject(XMLNode node)
    {
        TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        Vector parts = node.getChildNodes();
        for (int i = 0; topo != null && i < parts.size(); i++)
        {
            XMLNode part = (XMLNode) parts.elementAt(i);
            Vector keys = "KEYS".equals(part.getNodeName()) ? (Vector) part.getAttribute("KEYS") : null;
            for (int k = 0; keys != null && k < keys.size(); k++)
            {
                // each batch is a list of quoted names: 'a','b'
                StringTokenizer names = new StringTokenizer((String) keys.elementAt(k), ",");
                while (names.hasMoreTokens())
                {
                    String name = names.nextToken().trim();
                    name = name.startsWith("'") && name.endsWith("'") && name.length() > 1 ? name.substring(1, name.length() - 1) : name;
                    try
                    {
                        if (topo.getByName(name) instanceof SwitchObject)
                        {
                            SwitchUtil.removeConnectedDevices(name);
                        }
                    }
                    catch (Exception e)
                    {
                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot remove the devices learned on the ports of ") + name, e);
                    }
                }
            }
        }
        return true;
    }
}
