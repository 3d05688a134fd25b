package com.adventnet.nms.server;

import com.adventnet.nms.eventdb.FilterAction;

import java.io.Serializable;
import java.util.Properties;

/** A filter as its API hands it out: its criteria (with its name) and its actions. */
public class FilterObject implements Serializable
{
    public Properties criteria;
    public FilterAction[] actions;

    public FilterObject(Properties criteria, FilterAction[] actions)
    {
        this.criteria = criteria;
        this.actions = actions;
    }
}
