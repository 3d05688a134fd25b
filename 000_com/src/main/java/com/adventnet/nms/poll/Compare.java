package com.adventnet.nms.poll;

import com.adventnet.nms.topodb.ManagedObject;

import java.io.Serializable;
import java.util.Properties;

/**
 * One MO_PROPERTIES criterion of a polling object: a managed object matches when its property
 * compares with the value by the condition. Type "string" compares text (equals, notequals,
 * contains, startswith, endswith, ignoring case); other types compare numbers (=, !=, &gt;, &lt;,
 * &gt;=, &lt;=, or equals, notequals, greaterthan, lessthan).
 */
public class Compare implements Serializable, Cloneable
{
    private String property;
    private String condition;
    private String value;
    private String type;

    public Compare(String property, String condition, String value, String type)
    {
        this.property = property;
        this.condition = condition == null ? "equals" : condition;
        this.value = value == null ? "" : value;
        this.type = type == null ? "string" : type;
    }

    public String getProperty()
    {
        return property;
    }

    public String getCondition()
    {
        return condition;
    }

    public String getValue()
    {
        return value;
    }

    public String getType()
    {
        return type;
    }

    /** Whether the managed object's property meets the criterion; a missing property does not. */
    public boolean checkProperty(ManagedObject mo)
    {
        if (mo == null)
        {
            return false;
        }
        Properties p = mo.getProperties();
        Object prop = p == null ? null : p.get(property);
        if (prop == null)
        {
            return false;
        }
        String cond = condition.toLowerCase().replace(" ", "");
        if (type.equalsIgnoreCase("string"))
        {
            String have = prop.toString().toLowerCase();
            String want = value.toLowerCase();
            if (cond.equals("equals") || cond.equals("=")) return have.equals(want);
            if (cond.equals("notequals") || cond.equals("!=")) return !have.equals(want);
            if (cond.equals("contains")) return have.indexOf(want) >= 0;
            if (cond.equals("startswith")) return have.startsWith(want);
            if (cond.equals("endswith")) return have.endsWith(want);
            return false;
        }
        double have;
        double want;
        try
        {
            have = Double.parseDouble(prop.toString().trim());
            want = Double.parseDouble(value.trim());
        }
        catch (NumberFormatException e)
        {
            return false;
        }
        if (cond.equals("=") || cond.equals("equals")) return have == want;
        if (cond.equals("!=") || cond.equals("notequals")) return have != want;
        if (cond.equals(">") || cond.equals("greaterthan")) return have > want;
        if (cond.equals("<") || cond.equals("lessthan")) return have < want;
        if (cond.equals(">=")) return have >= want;
        if (cond.equals("<=")) return have <= want;
        return false;
    }

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }
}
