package com.adventnet.management.scheduler;

/**
 *
 * Thread pool repeating thread. Primordial class for adding tasks.
 * Different implementations of scheduler can be acheived by ignoring
 * and changing methods in this class viz.,
 *      void waitUntilAsked()
 */
class WorkerThread extends Thread {
    Scheduler scheduler = null;

    public WorkerThread( Scheduler s, String name ) {
        super( name );
        scheduler = s;
    }

    synchronized void wakeUp() {
        notifyAll();
    }

    synchronized void waitUntilAsked(){
        // Checked again after every wake-up, so an early or spurious wake just waits again. It
        // exits once a task is ready and nothing is suspended, or when a stop flag is set.
        while ((scheduler.ready_tasks.size()==0 || scheduler.SUSPEND_ALL) && (!scheduler.STOP_ALL && !scheduler.STOP_THIS)) {
            try {
                this.wait(60*60*1000);  /* wait for a hour to be interrupted */
            } catch (InterruptedException e) {};
        }
    }

    public void run() {
        while (!scheduler.STOP_ALL && !scheduler.STOP_THIS) {
            try {
                this.waitUntilAsked();
                Runnable r = scheduler.getNextTask();
                if ( r != null ) {
                    synchronized (scheduler) {
                        // Both counters change in one locked block, so their sum stays the same.
                        scheduler.activeThreads++;
                        scheduler.idleThreads--;
                    }
                    try {
                        r.run();
                    } finally {
                        synchronized (scheduler) {
                            scheduler.activeThreads--;
                            scheduler.idleThreads++;
                        }
                    }
                }
            }catch(Throwable t){
                // A failing task is only logged, so this thread goes on to the next task instead
                // of ending.
                System.err.println("Exception running task: "+t);
                t.printStackTrace();
            }
        }
        synchronized (scheduler) {
            scheduler.NUM_THREADS_STOPPED++;
            scheduler.TOTAL_THREADS--;
        }
    }
}
