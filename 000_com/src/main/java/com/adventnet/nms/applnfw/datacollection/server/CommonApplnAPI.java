/*
 * A thin wrapper that pairs a region ID with a CommonApplnToRelational store. It forwards add,
 * update, delete and lookup calls to the store unchanged and lets the store's exceptions pass
 * through.
 */
package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.CommonApplnToRelational;

/**
 * The application framework's objects in the database of ApplnDB (CommonApplnToRelational), for
 * the server of the given region (-1: this standalone server).
 */
public class CommonApplnAPI
{
    /**
     * This field is public, so callers can use the store directly instead of going through these
     * methods.
     */
    public CommonApplnToRelational comtorel;
    private final int regionId;

    /**
     * The store is built here, so if it cannot be created the constructor throws
     * NmsStorageException and no API object exists.
     */
    public CommonApplnAPI(int regionId) throws NmsStorageException
    {
        this.regionId = regionId;
        comtorel = new CommonApplnToRelational();
    }

    public int getRegionId()
    {
        return regionId;
    }

    public void addObject(Object obj) throws NmsStorageException, UserTransactionException
    {
        comtorel.addObject(obj);
    }

    public void updateObject(Object obj) throws NmsStorageException, UserTransactionException
    {
        comtorel.updateObject(obj);
    }

    public void deleteObject(Object obj) throws NmsStorageException, UserTransactionException
    {
        comtorel.deleteObject(obj);
    }

    public Object getObject(String key) throws NmsStorageException, UserTransactionException
    {
        return comtorel.getObject(key);
    }
}
