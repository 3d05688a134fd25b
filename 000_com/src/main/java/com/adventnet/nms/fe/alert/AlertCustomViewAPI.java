package com.adventnet.nms.fe.alert;

import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * The alert views' counts ("AlertCustomViewAPI", AlertCVAPIImpl over AlertCustomViewUtility): the
 * alerts by category and severity, of an owner (null: all) or within a user's scope.
 */
public interface AlertCustomViewAPI extends CommonModuleAPI
{
    AlertCountData getAlertCountData(String ownerName, String[] categoryList) throws RemoteException, NmsStorageException;

    AlertCountData getUserAlertCountData(String userName, String[] categoryList) throws RemoteException, NmsStorageException;

    int getTotalAlertCount(String ownerName) throws RemoteException, SQLException;

    int getAlertCount(String ownerName, String category, int severity) throws RemoteException, SQLException;
}
