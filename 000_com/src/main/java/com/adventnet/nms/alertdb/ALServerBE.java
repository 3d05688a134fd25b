package com.adventnet.nms.alertdb;

/**
 * The alert server side of the client sessions (AlertSessionBE): the fault manager they act on
 * and the directory alerts are saved to.
 */
class ALServerBE
{
    static FaultMgr fmgr;
    String saveDir;

    ALServerBE(FaultMgr faultMgr)
    {
        fmgr = faultMgr;
    }

    void setSaveDirectory(String dir)
    {
        saveDir = dir;
    }
}
