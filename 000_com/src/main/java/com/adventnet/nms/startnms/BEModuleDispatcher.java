package com.adventnet.nms.startnms;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.util.Queue;

/**
 * Hands one module's requests of one FE session to the module's session handler, in the order
 * they came, on a thread of its own, so that a slow module holds up neither the socket nor the
 * other modules.
 */
public class BEModuleDispatcher extends Thread
{
    private final SocketSessionConnectionBE handler;
    private final Queue requests = new Queue();
    private volatile boolean running = true;

    public BEModuleDispatcher(String id, SocketSessionConnectionBE handler)
    {
        super("BEModuleDispatcher - " + id);
        this.handler = handler;
        setDaemon(true);
        start();
    }

    public void addRequest(String uniqueID, byte[] data)
    {
        synchronized(requests)
        {
            requests.enQ(new Object[]{uniqueID, data});
            requests.notifyAll();
        }
    }

    public void shutDown()
    {
        running = false;
        synchronized(requests)
        {
            requests.notifyAll();
        }
    }

    public void run()
    {
        while(running)
        {
            Object[] request = null;
            synchronized(requests)
            {
                if(requests.size() == 0)
                {
                    try
                    {
                        requests.wait();
                    }
                    catch(InterruptedException ie)
                    {
                        return;
                    }
                    continue;
                }
                request = (Object[]) requests.deQFirstElement();
            }
            try
            {
                handler.receive((String) request[0], (byte[]) request[1]);
            }
            catch(Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while processing the request of ") + getName(), e);
            }
        }
    }
}
