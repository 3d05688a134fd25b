/* Stand-in for the maker's management.scheduler library: named schedulers, each a thread that hands
   the Runnables due by time to its worker threads (WorkerThread). Thread counts come from
   conf/threads.conf of the home ("name count" lines) or the file of setConfFile. Subclasses choose the work by overriding
   getTheWork(). */
package com.adventnet.management.scheduler;

import com.adventnet.nms.util.PureUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class Scheduler extends Thread
{
    private static final int DEFAULT_THREADS = 1;
    private static final Vector<Scheduler> schedulers = new Vector<Scheduler>();
    private static String confFile = null;

    static volatile boolean SUSPEND_ALL = false;
    static volatile boolean STOP_ALL = false;
    volatile boolean STOP_THIS = false;

    /** tasks due now, taken by the workers through getNextTask */
    final Vector<Runnable> ready_tasks = new Vector<Runnable>();
    int activeThreads = 0;
    int idleThreads = 0;
    int NUM_THREADS_STOPPED = 0;
    int TOTAL_THREADS = 0;

    /** waiting tasks in the order they fall due */
    private final Vector<Task> tasks = new Vector<Task>();
    private final WorkerThread[] workers;
    private final int index;
    private int runnableControlCount = Integer.MAX_VALUE;

    private static class Task
    {
        final Runnable runnable;
        long time;
        final int priority;

        Task(Runnable runnable, long time, int priority)
        {
            this.runnable = runnable;
            this.time = time;
            this.priority = priority;
        }
    }

    protected Scheduler(String name)
    {
        this(name, DEFAULT_THREADS);
    }

    protected Scheduler(String name, int numThreads)
    {
        super(name);
        workers = new WorkerThread[Math.max(numThreads, 1)];
        for (int i = 0; i < workers.length; i++)
        {
            workers[i] = new WorkerThread(this, name + "-" + i);
        }
        synchronized (schedulers)
        {
            index = schedulers.size();
            schedulers.addElement(this);
        }
    }

    /** The scheduler of that name, made with the thread count of the conf file if it has one. */
    public static Scheduler createScheduler(String name)
    {
        return createScheduler(name, DEFAULT_THREADS);
    }

    public static Scheduler createScheduler(String name, int numThreads)
    {
        synchronized (schedulers)
        {
            Scheduler s = getScheduler(name);
            if (s == null)
            {
                int specified = getNoOfThreadsSpecified(name);
                s = new Scheduler(name, specified != -1 ? specified : numThreads);
            }
            return s;
        }
    }

    public static Scheduler getScheduler(String name)
    {
        synchronized (schedulers)
        {
            for (Scheduler s : schedulers)
            {
                if (s.getName().equals(name))
                {
                    return s;
                }
            }
            return null;
        }
    }

    public static Vector getSchedulerList()
    {
        return new Vector<Scheduler>(schedulers);
    }

    public static void setConfFile(String file)
    {
        confFile = file;
    }

    /** The thread count the conf file gives the scheduler, -1 when it gives none. */
    public static int getNoOfThreadsSpecified(String name)
    {
        String file = confFile != null ? confFile : PureUtils.rootDir + "conf/threads.conf";
        try (BufferedReader in = new BufferedReader(new FileReader(file)))
        {
            String line;
            while ((line = in.readLine()) != null)
            {
                StringTokenizer tok = new StringTokenizer(line);
                if (line.trim().startsWith("#") || tok.countTokens() != 2)
                {
                    continue;
                }
                if (tok.nextToken().equals(name))
                {
                    return Integer.parseInt(tok.nextToken());
                }
            }
        }
        catch (IOException | NumberFormatException e)
        {
            // no count for it
        }
        return -1;
    }

    public synchronized void start()
    {
        for (WorkerThread w : workers)
        {
            w.start();
            idleThreads++;
            TOTAL_THREADS++;
        }
        super.start();
    }

    public void scheduleTask(Runnable task, long time)
    {
        scheduleTask(task, time, 0);
    }

    public void scheduleTask(Runnable task, Date date)
    {
        scheduleTask(task, date.getTime(), 0);
    }

    public void scheduleTask(Runnable task, Date date, int priority)
    {
        scheduleTask(task, date.getTime(), priority);
    }

    /** Queues the task to run at the time; of tasks due at one time, the higher priority goes first. */
    public synchronized void scheduleTask(Runnable task, long time, int priority)
    {
        if (task == null)
        {
            return;
        }
        int i = 0;
        while (i < tasks.size() && (tasks.elementAt(i).time < time
            || (tasks.elementAt(i).time == time && tasks.elementAt(i).priority >= priority)))
        {
            i++;
        }
        tasks.insertElementAt(new Task(task, time, priority), i);
        notifyAll();
    }

    public synchronized void removeTask(Runnable task)
    {
        for (int i = tasks.size() - 1; i >= 0; i--)
        {
            if (tasks.elementAt(i).runnable == task)
            {
                tasks.removeElementAt(i);
            }
        }
        ready_tasks.removeElement(task);
    }

    /** The first task that is due, waiting for it a while; null when none is due yet. */
    protected synchronized Runnable getTheWork()
    {
        try
        {
            long wait = tasks.isEmpty() ? 1000 : tasks.firstElement().time - System.currentTimeMillis();
            if (wait > 0 && waitAndIntimateStopping(Math.min(wait, 1000)))
            {
                return null;
            }
        }
        catch (InterruptedException e)
        {
            return null;
        }
        if (!tasks.isEmpty() && tasks.firstElement().time <= System.currentTimeMillis())
        {
            return tasks.remove(0).runnable;
        }
        return null;
    }

    /** Waits up to the given milliseconds or until woken; true when this scheduler is stopping. */
    protected synchronized boolean waitAndIntimateStopping(long millis) throws InterruptedException
    {
        if (millis > 0)
        {
            wait(millis);
        }
        return STOP_THIS || STOP_ALL;
    }

    /** The clock went back by diff milliseconds: the waiting tasks keep their delays. */
    protected synchronized void adjustForTimeReversion(long diff)
    {
        for (Task t : tasks)
        {
            t.time -= diff;
        }
    }

    /** At most this many tasks wait for a free worker; getTheWork is not asked for more. */
    protected void setRunnableControlCount(int count)
    {
        runnableControlCount = count;
    }

    Runnable getNextTask()
    {
        synchronized (ready_tasks)
        {
            return ready_tasks.isEmpty() ? null : ready_tasks.remove(0);
        }
    }

    public void run()
    {
        long last = System.currentTimeMillis();
        while (!STOP_ALL && !STOP_THIS)
        {
            long now = System.currentTimeMillis();
            if (now < last)
            {
                adjustForTimeReversion(last - now);
            }
            last = now;
            Runnable r = null;
            if (!SUSPEND_ALL && ready_tasks.size() < runnableControlCount)
            {
                r = getTheWork();
            }
            if (r != null)
            {
                ready_tasks.addElement(r);
                wakeWorkers();
                continue;
            }
            try
            {
                waitAndIntimateStopping(50);
            }
            catch (InterruptedException e)
            {
                // looks again
            }
        }
        wakeWorkers();
    }

    private void wakeWorkers()
    {
        for (WorkerThread w : workers)
        {
            w.wakeUp();
        }
    }

    /** Stops this scheduler and its workers after the tasks they run, and waits for it to end. */
    public void stopThis()
    {
        STOP_THIS = true;
        synchronized (this)
        {
            notifyAll();
        }
        wakeWorkers();
        if (Thread.currentThread() != this && isAlive())
        {
            try
            {
                join();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Drops the tasks and the name of a stopped scheduler; false while it still runs. */
    public boolean cleanUp()
    {
        if (isAlive())
        {
            return false;
        }
        synchronized (this)
        {
            tasks.removeAllElements();
        }
        ready_tasks.removeAllElements();
        schedulers.removeElement(this);
        return true;
    }

    public static boolean suspendAll()
    {
        SUSPEND_ALL = true;
        return true;
    }

    public static void resumeAll()
    {
        SUSPEND_ALL = false;
        for (Scheduler s : new Vector<Scheduler>(schedulers))
        {
            synchronized (s)
            {
                s.notifyAll();
            }
            s.wakeWorkers();
        }
    }

    public static boolean isSuspended()
    {
        return SUSPEND_ALL;
    }

    public int getIndex()
    {
        return index;
    }

    public String getDescriptor()
    {
        return getName();
    }

    public int getNumTasks()
    {
        return tasks.size() + ready_tasks.size();
    }

    public int getNumThreads()
    {
        return workers.length;
    }

    public synchronized int getActiveThreads()
    {
        return activeThreads;
    }

    public synchronized int getIdleThreads()
    {
        return idleThreads;
    }
}
