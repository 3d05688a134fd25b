package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;

/** All the properties of the object selected in the inventory list (as the server gave them). */
public class ListFullProp
{
    private final NmsListView list;

    public ListFullProp(NmsListView list)
    {
        this.list = list;
    }

    /** which: "entire" for all the properties. */
    public void showDetails(String which)
    {
        if(list.selectedProp != null)
        {
            ListObjectProp.show(list, NmsClientUtil.GetString("Managed Object Properties"), list.selectedProp);
        }
    }
}
