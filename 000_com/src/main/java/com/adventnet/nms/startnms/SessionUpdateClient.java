package com.adventnet.nms.startnms;

import com.adventnet.nms.fe.common.UpdateHandlerImpl;

import java.util.Vector;

/**
 * The FE's receiver of the custom views' updates (a change to the objects a view lists), sent by the BE under CVC_UPDATE;
 * the client sessions' update handlers register with it by module.
 */
public class SessionUpdateClient extends UpdateClient
{
    public SessionUpdateClient(MainSocketClientFE msc)
    {
        super(msc, "CVC_UPDATE");
    }

    public void registerHandler(String module, UpdateHandlerImpl handler)
    {
        synchronized(handlers)
        {
            Vector ofModule = (Vector) handlers.get(module);
            if(ofModule == null)
            {
                ofModule = new Vector();
                handlers.put(module, ofModule);
            }
            ofModule.addElement(handler);
        }
    }

    public void deRegisterHandler(String module, UpdateHandlerImpl handler)
    {
        synchronized(handlers)
        {
            Vector ofModule = (Vector) handlers.get(module);
            if(ofModule != null)
            {
                ofModule.removeElement(handler);
            }
        }
    }
}
