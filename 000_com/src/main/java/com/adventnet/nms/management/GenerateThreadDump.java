package com.adventnet.nms.management;

import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * The BE's thread dump: every thread with its state, stack, and the locks it holds and waits on.
 * An admin tool asks for it over the BE socket (GENERATE_THREAD_DUMP); the BE's session writes it
 * out when an FE's queue piles up.
 */
public class GenerateThreadDump
{
    public static String getThreadDump(ThreadMXBean threadMXBean)
    {
        StringBuffer dump = new StringBuffer();
        ThreadInfo[] threads = threadMXBean.dumpAllThreads(threadMXBean.isObjectMonitorUsageSupported(), threadMXBean.isSynchronizerUsageSupported());
        for(int i = 0; i < threads.length; i++)
        {
            ThreadInfo info = threads[i];
            dump.append('"').append(info.getThreadName()).append("\" id=").append(info.getThreadId()).append(' ').append(info.getThreadState());
            if(info.getLockName() != null)
            {
                dump.append(" on ").append(info.getLockName());
                if(info.getLockOwnerName() != null)
                {
                    dump.append(" owned by \"").append(info.getLockOwnerName()).append('"');
                }
            }
            dump.append('\n');
            StackTraceElement[] stack = info.getStackTrace();
            for(int j = 0; j < stack.length; j++)
            {
                dump.append("\tat ").append(stack[j]).append('\n');
            }
            dump.append('\n');
        }
        return dump.toString();
    }

    /** Writes the dump to the server's error output. */
    public static void dumpThreadInfo(ThreadMXBean threadMXBean)
    {
        System.err.println(getThreadDump(threadMXBean));
    }
}
