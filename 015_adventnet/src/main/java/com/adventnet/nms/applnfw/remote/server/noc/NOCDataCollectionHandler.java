/*
 * Handles data collection on the NOC side by updating and deleting CollectData through the
 * inherited applnAPI, then notifying observers with an operation code. The one-argument update and
 * delete use codes 4 and 5, and NocCollectDataListener.update in this package forwards those codes
 * to the probe that owns the data. History-table cleanup and the mapping from resource type to
 * class are delegated to the ApplnDataDelete singleton captured at construction.
 */
package com.adventnet.nms.applnfw.remote.server.noc;

import com.adventnet.nms.applnfw.datacollection.server.AbstractApplnDataCollectionHandler;
import com.adventnet.nms.applnfw.datacollection.server.ApplnDataDelete;
import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;

import java.rmi.RemoteException;

public class NOCDataCollectionHandler extends AbstractApplnDataCollectionHandler
{
	private static NOCDataCollectionHandler handler;
	private ApplnDataDelete dcDelete;

	private NOCDataCollectionHandler() throws RemoteException {
		this.dcDelete = null;
		this.dcDelete = ApplnDataDelete.getInstance();
	}

	/**
	 * Returns null if construction throws RemoteException, because that exception is only printed.
	 */
	public static NOCDataCollectionHandler getInstance() {
		if (NOCDataCollectionHandler.handler == null) {
			try {
				NOCDataCollectionHandler.handler = new NOCDataCollectionHandler();
			}
			catch (RemoteException ex) {
				ex.printStackTrace();
			}
		}
		return NOCDataCollectionHandler.handler;
	}

	public boolean updateCollectData(final CollectData collectData) throws RemoteException {
		return this.updateCollectData(4, collectData);
	}

	public boolean deleteCollectData(final CollectData collectData) throws RemoteException {
		return this.deleteCollectData(5, collectData);
	}

	/**
	 * Returns true once applnAPI.updateCollectData succeeds, even if observer notification throws
	 * afterwards; a null input returns false and makes no calls.
	 */
	public boolean updateCollectData(final int n, final CollectData collectData) throws RemoteException {
		boolean b = false;
		if (collectData != null) {
			try {
				this.applnAPI.updateCollectData(collectData);
				b = true;
				this.notifyCollectDataObservers(n, collectData);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return b;
	}

	public void deleteFromHistoryTables(final CollectData collectData) {
		this.dcDelete.deleteFromHistoryTables(collectData);
	}

	@Override
	public void updateResourceTypeApplnClassMap(final ApplnData applnData, final CollectData collectData) {
		// Records the runtime class name of applnData against the resource type of collectData.
		this.dcDelete.updateResourceTypeApplnClassMap(collectData.getResourceType(), applnData.getClass().getName());
	}
}
