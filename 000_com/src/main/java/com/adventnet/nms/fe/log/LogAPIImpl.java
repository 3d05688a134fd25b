package com.adventnet.nms.fe.log;

import com.adventnet.nms.util.NmsLogMgr;

/** The FE's LogAPI: the modules' lines go to the FE's own logs, tagged with the module. */
public class LogAPIImpl implements LogAPI
{
    private static LogAPIImpl api = null;

    private LogAPIImpl()
    {
    }

    public static synchronized LogAPI getAPI()
    {
        if(api == null)
        {
            api = new LogAPIImpl();
        }
        return api;
    }

    public void out(String module, String message)
    {
        NmsLogMgr.MISCUSER.log(module + ": " + message, 1);
    }

    public void err(String module, String message, Throwable thr)
    {
        NmsLogMgr.MISCERR.fail(module + ": " + message, thr);
    }
}
