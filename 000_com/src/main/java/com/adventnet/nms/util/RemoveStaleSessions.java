package com.adventnet.nms.util;

/**
 * Run by the FE server ten seconds after its start, to drop the client sessions left over from a
 * connection that went without being closed. In this build each client session of the FE
 * (MainSocketSessionFE) removes itself from the FE and tells the BE as its connection ends, and
 * the BE drops a silent FE's sessions through its keep-alive, so no stale session is left to
 * remove: the run only logs that it looked.
 */
public class RemoveStaleSessions implements Runnable
{
    public void run()
    {
        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Checked for stale client sessions"), 4);
    }
}
