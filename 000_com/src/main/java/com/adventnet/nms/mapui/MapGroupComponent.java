package com.adventnet.nms.mapui;

import com.adventnet.nms.severity.SeverityInfo;

import java.util.Vector;

/**
 * A group of symbols of a map, shown as one symbol in the group view: its members (their
 * groupName is the group's name), the links among them, and its status, the most critical of
 * its members'.
 */
public class MapGroupComponent extends MapContainerComponent
{
    /** Members keep their own parent: a group gathers them without holding them. */
    public boolean addSymbol(MapSymbolComponent symbol)
    {
        if(symbol == null || symbols.contains(symbol))
        {
            return false;
        }
        symbols.addElement(symbol);
        symbol.setGroupName(getName());
        updateStatus(symbol);
        return true;
    }

    public void addSymbols(Vector members)
    {
        for(int i = 0; members != null && i < members.size(); i++)
        {
            if(members.elementAt(i) instanceof MapGroupComponent)
            {
                continue;
            }
            addSymbol((MapSymbolComponent)members.elementAt(i));
        }
    }

    public boolean deleteSymbol(MapSymbolComponent symbol)
    {
        if(!symbols.removeElement(symbol))
        {
            return false;
        }
        symbol.setGroupName("");
        updateStatus(symbol);
        return true;
    }

    public void deleteLinks(Vector groupLinks)
    {
        for(int i = 0; groupLinks != null && i < groupLinks.size(); i++)
        {
            deleteLink((MapLinkComponent)groupLinks.elementAt(i));
        }
    }

    /** The group's status again, after a member's changed: the most critical of the members' (clear when none has one). */
    public void updateStatus(MapSymbolComponent changed)
    {
        SeverityInfo severities = SeverityInfo.getInstance();
        int worst = severities.getClear();
        for(int i = 0; i < symbols.size(); i++)
        {
            int status = ((MapSymbolComponent)symbols.elementAt(i)).getStatus();
            if(severities.contains(status) && !severities.isNoCriticality(status) && !severities.isNoCriticality(worst)
                && severities.compare(status, worst) > 0)
            {
                worst = status;
            }
        }
        setStatus(worst);
    }
}
