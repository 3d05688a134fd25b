package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * A scheduler of the server (the failover one, one thread) runs its tasks by their time, not the
 * order they were given in.
 */
class SchedulerOrderTest
{
	@Test
	void runsTasksInTheOrderTheyFallDueAndSkipsRemovedOnes() throws Exception
	{
		NmsUtil.initializeScheduler();
		Vector<String> ran = new Vector<String>();
		long now = System.currentTimeMillis();
		NmsUtil.schedulerForFailOver.scheduleTask(() -> ran.add("third"), now + 600);
		NmsUtil.schedulerForFailOver.scheduleTask(() -> ran.add("first"), now + 200);
		Runnable removed = () -> ran.add("removed");
		NmsUtil.schedulerForFailOver.scheduleTask(removed, now + 300);
		NmsUtil.schedulerForFailOver.scheduleTask(() -> ran.add("second"), now + 400);
		NmsUtil.schedulerForFailOver.removeTask(removed);
		for (int i = 0; i < 50 && ran.size() < 3; i++)
		{
			Thread.sleep(100);
		}
		Thread.sleep(200);
		assertEquals(Arrays.asList("first", "second", "third"), ran);
	}
}
