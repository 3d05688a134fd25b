package com.adventnet.nms.util;

import java.util.Hashtable;

/** A DataFormCustomizer whose properties come in named groups (group name → Vector of FormObjects). */
public interface GroupedDataFormCustomizer extends DataFormCustomizer
{
    public void setGroupFormProperties(Hashtable groups);

    public Hashtable getGroupFormProperties();
}
