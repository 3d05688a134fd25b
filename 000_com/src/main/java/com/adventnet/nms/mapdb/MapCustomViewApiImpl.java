package com.adventnet.nms.mapdb;

import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;

/**
 * The map module's custom views in the front end (MapFE, over the database): the maps are read
 * from the database; the front end asks for no map objects to be kept in memory.
 */
public class MapCustomViewApiImpl
{
    public MapCustomViewApiImpl(int objectsInMemory) throws NmsStorageException
    {
        if (NmsUtil.relapi == null)
        {
            throw new NmsStorageException("The front end has no database connection for the maps");
        }
    }
}
