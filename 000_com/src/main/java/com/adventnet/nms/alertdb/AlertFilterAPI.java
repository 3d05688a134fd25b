package com.adventnet.nms.alertdb;

import com.adventnet.nms.server.FilterObject;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;

/** The alert filters of the fault manager ("AlertFilterAPI" in NmsUtil and the registry). */
public interface AlertFilterAPI extends CommonModuleAPI
{
    /** Each filter: its criteria, with name and enable, and its actions. */
    FilterObject[] getCompleteList() throws RemoteException;
}
