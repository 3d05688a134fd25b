package com.adventnet.nms.util;

/**
 * A process module that runs an executable beside the server: its ARGS in the processes conf are
 * the command line, the executable first (RunApacheExeModule names the web server's). The
 * command's output goes to the server's; shutDown ends the command if it still runs.
 */
public class RunExeModule implements RunProcessInterface
{
    protected boolean initialized = false;
    private Process process = null;

    public void callMain(String[] args)
    {
        main(args, true);
        initialized = true;
    }

    /** Runs the command line of args, split at blanks; in the background, or else till it ends. */
    public void main(String[] args, boolean background)
    {
        StringBuffer command = new StringBuffer();
        for (int i = 0; i < args.length; i++)
        {
            command.append(args[i]).append(' ');
        }
        try
        {
            process = new ProcessBuilder(command.toString().trim().split("\\s+")).inheritIO().start();
            if (!background)
            {
                process.waitFor();
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Cannot run ") + command, e);
        }
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public void shutDown()
    {
        if (process != null)
        {
            process.destroy();
        }
    }
}
