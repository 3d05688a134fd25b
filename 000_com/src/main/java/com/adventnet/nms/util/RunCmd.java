package com.adventnet.nms.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * Runs a command (split on whitespace, no shell) on its own thread. When finished is set, stdout
 * and stderr hold the output, result tells whether the process ran and exitValue its exit code.
 */
public class RunCmd extends Thread
{
    private final String command;
    public volatile boolean finished = false;
    public boolean result = false;
    public int exitValue = -1;
    public StringBuffer stdout = new StringBuffer();
    public StringBuffer stderr = new StringBuffer();

    public RunCmd(String command)
    {
        this.command = command;
    }

    public void run()
    {
        try
        {
            StringTokenizer st = new StringTokenizer(command);
            String[] args = new String[st.countTokens()];
            for (int i = 0; st.hasMoreTokens(); i++)
            {
                args[i] = st.nextToken();
            }
            final Process p = Runtime.getRuntime().exec(args);
            Thread err = new Thread()
            {
                public void run()
                {
                    read(p.getErrorStream(), stderr);
                }
            };
            err.start();
            read(p.getInputStream(), stdout);
            exitValue = p.waitFor();
            err.join();
            result = true;
        }
        catch (Exception e)
        {
            stderr.append(e.toString());
        }
        finally
        {
            finished = true;
        }
    }

    private static void read(InputStream in, StringBuffer sb)
    {
        try
        {
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0)
            {
                synchronized (sb)
                {
                    sb.append(new String(buf, 0, n));
                }
            }
        }
        catch (IOException e)
        {
        }
    }
}
