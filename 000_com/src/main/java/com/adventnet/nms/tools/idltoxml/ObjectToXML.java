package com.adventnet.nms.tools.idltoxml;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes the XML document that describes how operations of IDL-generated classes are invoked:
 * one Attribute element for each operation (invokeObj = the class, its label, persistPolicy and
 * returnToUser), with one Argument for each parameter, carrying its classType and value; an array
 * parameter holds one Sub-Argument for each item and an IDL enum's value is the index of its constant.
 * Alongside, for each operation, the hashtables Screen2 edits: its labels and their persistPolicy
 * and returnToUser flags, its class types (an array item as "T[i]"), its plain values, its enum
 * values ("T::index"), and its invoke object.
 */
class ObjectToXML
{
    private Hashtable ppHash = new Hashtable();
    private Hashtable rtuHash = new Hashtable();
    private Hashtable valueHash = new Hashtable();
    private Hashtable enumHash = new Hashtable();
    private Hashtable invObjHash = new Hashtable();
    private Hashtable classTypeHash = new Hashtable();
    private Hashtable labelHash = new Hashtable();
    private StringBuffer xml = new StringBuffer();

    /**
     * Describes operationNames[i] of class classNames[i]. A name that Screen2 holds as a field is
     * written from the existing hashtables (its invoke object and label).
     */
    public void generateXML(String[] classNames, Object[] operationNames, Hashtable existing) throws Exception
    {
        xml.setLength(0);
        xml.append("<Document>\n");
        for (int i = 0; i < operationNames.length; i++)
        {
            Object key = operationNames[i];
            if (Screen2.fieldNameVec != null && Screen2.fieldNameVec.contains(key))
            {
                String inv = (String) ((Hashtable) existing.get("invObjHash")).get(key);
                Vector labels = (Vector) ((Hashtable) existing.get("labelHash")).get(key);
                startAttribute(xml, "$OBJ$" + inv, "field", String.valueOf(key), (String) labels.elementAt(0), "false", "false");
                xml.append("\t</Attribute>\n\n");
                continue;
            }
            Method method = findMethod(Class.forName(classNames[i]), String.valueOf(key));
            if (method == null)
            {
                throw new Exception("No operation " + key + " in " + classNames[i]);
            }
            Vector classTypes = new Vector();
            Vector values = new Vector();
            Vector enums = new Vector();
            startAttribute(xml, classNames[i], "operation", String.valueOf(key), String.valueOf(key), "false", "false");
            Class[] params = method.getParameterTypes();
            for (int j = 0; j < params.length; j++)
            {
                if (params[j].isArray())
                {
                    Class item = params[j].getComponentType();
                    xml.append("\t\t <Argument classType=\"").append(item.getName()).append("[]\" >\n");
                    xml.append("\t\t\t <Sub-Argument classType=\"").append(item.getName()).append("\" value=\"").append(defaultValue(item)).append("\" />\n");
                    xml.append("\t\t </Argument>\n");
                    addValue(item.getName() + "[0]", item, defaultValue(item), classTypes, values, enums);
                }
                else
                {
                    xml.append("\t\t <Argument classType=\"").append(params[j].getName()).append("\" value=\"").append(defaultValue(params[j])).append("\" />\n");
                    addValue(params[j].getName(), params[j], defaultValue(params[j]), classTypes, values, enums);
                }
            }
            xml.append("\t</Attribute>\n\n");
            put(key, classNames[i], String.valueOf(key), "false", "false", classTypes, values, enums);
        }
        xml.append("</Document>\n");
    }

    static void startAttribute(StringBuffer sb, String invokeObj, String kind, String name, String label, String pp, String rtu)
    {
        sb.append(" \t<Attribute invokeObj=\"").append(invokeObj).append("\" ").append(kind).append("=\"").append(name)
            .append("\" label=\"").append(label).append("\"  persistPolicy=\"").append(pp).append("\" returnToUser=\"").append(rtu).append("\" > \n");
    }

    /** An IDL enum: the generated class with from_int, whose value is its constant's index. */
    static boolean isEnum(Class type)
    {
        try
        {
            type.getMethod("from_int", int.class);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    static void addValue(String label, Class type, String value, Vector classTypes, Vector values, Vector enums)
    {
        classTypes.addElement(label);
        if (type != null && isEnum(type))
        {
            enums.addElement(label + "::" + value);
        }
        else
        {
            values.addElement(value);
        }
    }

    void put(Object key, String invokeObj, String label, String pp, String rtu, Vector classTypes, Vector values, Vector enums)
    {
        labelHash.put(key, vector(label));
        ppHash.put(key, vector(pp));
        rtuHash.put(key, vector(rtu));
        invObjHash.put(key, invokeObj);
        classTypeHash.put(key, classTypes);
        valueHash.put(key, values);
        enumHash.put(key, enums);
    }

    private static Vector vector(String s)
    {
        Vector v = new Vector();
        v.addElement(s);
        return v;
    }

    private static Method findMethod(Class cls, String name)
    {
        Method[] methods = cls.getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            if (methods[i].getName().equals(name))
            {
                return methods[i];
            }
        }
        return null;
    }

    private static String defaultValue(Class type)
    {
        if (type == boolean.class || type == Boolean.class)
        {
            return "false";
        }
        if (isEnum(type) || (type.isPrimitive() && type != char.class) || Number.class.isAssignableFrom(type))
        {
            return "0";
        }
        return "";
    }

    public Hashtable getAllHashtables()
    {
        Hashtable all = new Hashtable();
        all.put("ppHash", ppHash);
        all.put("rtuHash", rtuHash);
        all.put("valueHash", valueHash);
        all.put("enumHash", enumHash);
        all.put("invObjHash", invObjHash);
        all.put("classTypeHash", classTypeHash);
        all.put("labelHash", labelHash);
        return all;
    }

    public String getXMLDocument()
    {
        return xml.toString();
    }
}
