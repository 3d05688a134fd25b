package com.adventnet.nms.appln.hostresource.datacollection.common.model;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One value a category's command gives (an ENTITY of HostResource.xml): the elements parsed from
 * the output (a PARSE each: name, line and token, 1-based, and its options: option0 cuts the text
 * at a string, option1 an expression over the element), the value stored and the one thresholds
 * apply to (expressions over the elements). With parseAll each output line from linesToSkip on is
 * an entity of its own, named by the token of the element entityName.
 */
public class EntityObject implements Serializable
{
    private String category;
    private String entityId;
    private String entityName;
    private boolean parseAll;
    private int linesToSkip;
    private String storeValue;
    private String applyThresholdOver;
    private String thresholdName;
    private boolean comparePreValue;
    private int severity = -1;
    private String unit;
    private final Vector names = new Vector();
    private final Vector lines = new Vector();
    private final Vector tokens = new Vector();
    private final Hashtable options = new Hashtable();

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getEntityId() { return entityId; }
    public void setEntityId(String entityId) { this.entityId = entityId; }
    public String getEntityName() { return entityName; }
    public void setEntityName(String entityName) { this.entityName = entityName; }
    public boolean getParseAll() { return parseAll; }
    public void setParseAll(boolean parseAll) { this.parseAll = parseAll; }
    public int getLinesToSkip() { return linesToSkip; }
    public void setLinesToSkip(int linesToSkip) { this.linesToSkip = linesToSkip; }
    public String getStoreValue() { return storeValue; }
    public void setStoreValue(String storeValue) { this.storeValue = storeValue; }
    public String getApplyThresholdOver() { return applyThresholdOver; }
    public void setApplyThresholdOver(String applyThresholdOver) { this.applyThresholdOver = applyThresholdOver; }
    public String getThresholdName() { return thresholdName; }
    public void setThresholdName(String thresholdName) { this.thresholdName = thresholdName; }
    public boolean getComparePreValue() { return comparePreValue; }
    public void setComparePreValue(boolean comparePreValue) { this.comparePreValue = comparePreValue; }
    public int getSeverity() { return severity; }
    public void setSeverity(int severity) { this.severity = severity; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }

    /** Adds an element parsed from the output, with its two options (null for none). */
    public void addParseElement(String name, int line, int token, String option0, String option1)
    {
        names.addElement(name);
        lines.addElement(Integer.valueOf(line));
        tokens.addElement(Integer.valueOf(token));
        if (option0 != null || option1 != null)
        {
            options.put(name, new String[] {option0, option1});
        }
    }

    public int getParseListCount() { return names.size(); }
    public String getName(int i) { return (String)names.elementAt(i); }
    public int getLine(int i) { return ((Integer)lines.elementAt(i)).intValue(); }
    public int getToken(int i) { return ((Integer)tokens.elementAt(i)).intValue(); }

    /** The token of the element that names each entity (parseAll); -1 when there is none. */
    public int getEntityToken()
    {
        int i = names.indexOf(entityName);
        return i == -1 ? -1 : getToken(i);
    }

    public boolean doesOptionExist(String name)
    {
        return options.containsKey(name);
    }

    /** Option 0 or 1 of the element; null when it has none. */
    public String getParseOption(String name, int option)
    {
        String[] o = (String[])options.get(name);
        return o == null ? null : o[option];
    }
}
