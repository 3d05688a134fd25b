package com.adventnet.nms.poll;

/**
 * A task that the poll schedulers make from their class name (RunPoll, ObjectScheduler) for the
 * work they hand out.
 */
interface WebNMSRunnable extends Runnable
{
}
