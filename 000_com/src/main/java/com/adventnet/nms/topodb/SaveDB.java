package com.adventnet.nms.topodb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Writes TopoDB's tables away a while after a change (saveTopoDBState), once for any number of
 * changes that come within that while.
 */
public class SaveDB implements Runnable
{
	/** Milliseconds from the request to the save. */
	static long SAVE_DELAY = 10000;

	private static final Timer timer = new Timer("SaveDB", true);

	public volatile boolean scheduleSave = true;
	private final TopoDB topodb;
	private boolean pending = false;

	public SaveDB(TopoDB topodb)
	{
		this.topodb = topodb;
		schedule();
	}

	public synchronized void schedule()
	{
		if (!pending && scheduleSave)
		{
			pending = true;
			timer.schedule(new TimerTask() {
				public void run()
				{
					SaveDB.this.run();
				}
			}, SAVE_DELAY);
		}
	}

	public void run()
	{
		synchronized (this)
		{
			pending = false;
			scheduleSave = false;
		}
		try
		{
			topodb.saveTopoDBState();
		}
		catch (Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while saving the topology state "), e);
		}
	}
}
