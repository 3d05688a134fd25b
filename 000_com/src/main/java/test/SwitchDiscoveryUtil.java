package test;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpOID;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The SNMP work of the switch discovery filter: the switch's bridge address, and its ports from
 * the interface table, each with the addresses learned on it (bridge MIB, mibs/BRIDGE-MIB of the
 * home) as rows of PortObjectToDevice. MAC addresses are kept in the spaced form (00 11 22 ...).
 */
public class SwitchDiscoveryUtil
{
    /** ifIndex, ifDescr, ifSpeed, ifPhysAddress, ifAdminStatus, ifOperStatus */
    private static final String[] PORT_COLUMNS = {".1.3.6.1.2.1.2.2.1.1", ".1.3.6.1.2.1.2.2.1.2", ".1.3.6.1.2.1.2.2.1.5",
        ".1.3.6.1.2.1.2.2.1.6", ".1.3.6.1.2.1.2.2.1.7", ".1.3.6.1.2.1.2.2.1.8"};

    private final SwitchUtil switchUtil = SwitchUtil.getInstance();

    /**
     * Sets the switch's MAC: its bridge address, else the address that the ARP table of the agent
     * or of this machine gives. False when there is none.
     */
    public boolean queryAndSetPropertiesForSwitch(SwitchObject switchObj, SnmpTarget target)
    {
        target.setSnmpOID(new SnmpOID(".1.3.6.1.2.1.17.1.1.0"));
        String mac = target.snmpGet();
        if (mac == null || mac.trim().length() == 0)
        {
            mac = switchUtil.findMacAddress(switchObj.getIpAddress(), target);
        }
        if (mac == null || mac.trim().length() == 0)
        {
            return false;
        }
        switchObj.setMacAddress(switchUtil.getSpacedPhysAddress(mac));
        return true;
    }

    /**
     * Adds (or updates) a port of the switch for each row of its interface table, named
     * switch_ifIndex, with the addresses learned on it and isForward; the ports stored.
     */
    public Vector addPortObjects(SwitchObject switchObj, TopoAPI tapi, SnmpTarget target)
    {
        Vector added = new Vector();
        target.setObjectIDList(PORT_COLUMNS);
        String[][] rows = target.snmpGetAllList();
        if (rows == null)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("No interface table from the switch ") + switchObj.getName(), null);
            return added;
        }
        Hashtable learned = new Hashtable();
        try
        {
            target.getMibOperations().loadMibModule(PureUtils.rootDir + "mibs" + File.separator + "BRIDGE-MIB");
            learned = switchUtil.getPortMacHash(switchObj.getIpAddress(), switchObj.getCommunity(), target, switchObj.getType());
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot read the bridge tables of ") + switchObj.getName(), e);
        }
        Vector[] known = switchUtil.getMacOfAllSwitchesAndPort();
        for (int i = 0; i < rows.length; i++)
        {
            String[] row = rows[i];
            PortObject port = new PortObject();
            port.setName(switchObj.getName() + "_" + row[0]);
            port.setParentKey(switchObj.getName());
            port.setOwnerName(switchObj.getOwnerName());
            port.setPortIfIndex(Integer.parseInt(row[0]));
            port.setPortIfDescr(row[1]);
            port.setPortIfSpeed((int) Math.min(Long.parseLong(row[2]), Integer.MAX_VALUE));
            port.setPortMacAddress(switchUtil.getSpacedPhysAddress(row[3] == null ? "" : row[3]));
            port.setPortAdminStatus(row[4]);
            port.setPortState(row[5]);
            Object devices = spaced(learned.get(row[0]));
            port.setIsForward(switchUtil.findIsForward(devices, known[0], known[1]));
            try
            {
                boolean stored = tapi.isManagedObjectPresent(port.getName()) ? tapi.updateObject(port) : tapi.addObject(port);
                if (stored)
                {
                    added.addElement(port);
                    SwitchUtil.removeConnectedDevices(port.getName());
                    if (devices != null)
                    {
                        SwitchUtil.addConnectedDevice(devices, port);
                    }
                }
            }
            catch (Exception e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot add the port ") + port.getName(), e);
            }
        }
        return added;
    }

    /** A learned address, or a Vector of them, in the spaced form. */
    private Object spaced(Object devices)
    {
        if (devices instanceof Vector)
        {
            Vector all = new Vector();
            for (int i = 0; i < ((Vector) devices).size(); i++)
            {
                all.addElement(switchUtil.getSpacedPhysAddress((String) ((Vector) devices).elementAt(i)));
            }
            return all;
        }
        return devices == null ? null : switchUtil.getSpacedPhysAddress((String) devices);
    }
}
