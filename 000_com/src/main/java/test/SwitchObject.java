package test;

import com.adventnet.nms.topodb.SnmpNode;

import java.util.Properties;

/**
 * A switch that the switch discovery filter made of an SNMP node: the node's properties, the
 * bridge address of the switch (table SwitchObject, column MACADDRESS), its category and the
 * encoding of its SNMP strings. Its ports are its children (PortObject, parentKey = the switch).
 */
public class SwitchObject extends SnmpNode
{
    private String macAddress;
    private String category;
    private String encoding;

    public SwitchObject()
    {
        setClassname("SwitchObject");
        setType("Switch");
        setIsContainer(true);
    }

    public String getMacAddress()
    {
        return macAddress;
    }

    public void setMacAddress(String macAddress)
    {
        this.macAddress = macAddress;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    /** The node's properties and macAddress, category, encoding. */
    public void setProperties(Properties p)
    {
        if (p == null)
        {
            return;
        }
        String s;
        if ((s = (String) p.remove("macAddress")) != null)
        {
            macAddress = s;
        }
        if ((s = (String) p.remove("category")) != null)
        {
            category = s;
        }
        if ((s = (String) p.remove("encoding")) != null)
        {
            encoding = s;
        }
        super.setProperties(p);
    }

    public Properties getProperties()
    {
        Properties p = super.getProperties();
        if (macAddress != null)
        {
            p.put("macAddress", macAddress);
        }
        if (category != null)
        {
            p.put("category", category);
        }
        if (encoding != null)
        {
            p.put("encoding", encoding);
        }
        return p;
    }
}
