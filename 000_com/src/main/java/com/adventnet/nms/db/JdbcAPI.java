package com.adventnet.nms.db;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;

/** The FE's database names: a column's alias in the database and back. */
public interface JdbcAPI extends CommonModuleAPI
{
    String getAlias(String name) throws RemoteException;

    String getAntiAlias(String alias) throws RemoteException;
}
