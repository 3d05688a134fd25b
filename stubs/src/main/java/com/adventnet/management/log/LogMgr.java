/*
 * Stand-in for the maker's management log library (com.adventnet.management.log), which no
 * registry serves: the log users named in a configuration file, each writing to its file.
 */
package com.adventnet.management.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads the log configuration: one log a line, {@code NAME=file level}, the file relative to the
 * root directory; '#' starts a comment. Logs that share a file share its stream.
 */
public class LogMgr
{
    private static final Hashtable users = new Hashtable();
    private static final Hashtable streams = new Hashtable();
    private static final Vector relativeDirs = new Vector();
    private static final StringBuffer header = new StringBuffer();

    public static synchronized void init(String rootPath, String fileName) throws IOException
    {
        File root = new File(rootPath == null ? "." : rootPath);
        File conf = new File(fileName);
        if (!conf.isAbsolute())
        {
            conf = new File(root, fileName);
        }
        BufferedReader reader = new BufferedReader(new FileReader(conf));
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.length() == 0 || line.startsWith("#") || eq < 1)
                {
                    continue;
                }
                String name = line.substring(0, eq).trim();
                StringTokenizer st = new StringTokenizer(line.substring(eq + 1));
                if (!st.hasMoreTokens())
                {
                    continue;
                }
                String path = st.nextToken();
                int level = st.hasMoreTokens() ? Integer.parseInt(st.nextToken()) : 3;
                File file = new File(path).isAbsolute() ? new File(path) : new File(root, path);
                users.put(name, new DefaultLogUser(name, level, file));
                String dir = new File(path).getParent();
                if (dir != null && !relativeDirs.contains(dir))
                {
                    relativeDirs.addElement(dir);
                }
            }
        }
        finally
        {
            reader.close();
        }
    }

    /** The log of that name from the configuration, or null when it names none. */
    public static LogUser getLogUser(String name)
    {
        return (LogUser) users.get(name);
    }

    public static Vector getRelativeLogDirectories()
    {
        return (Vector) relativeDirs.clone();
    }

    public static synchronized void appendHeaderInfo(String info)
    {
        header.append(info);
    }

    public static synchronized String getHeaderInfo()
    {
        return header.toString();
    }

    /** Closes every log file; a log written to afterwards opens its file again. */
    public static synchronized void stop()
    {
        for (java.util.Enumeration e = streams.elements(); e.hasMoreElements();)
        {
            ((PrintStream) e.nextElement()).close();
        }
        streams.clear();
        users.clear();
    }

    static synchronized PrintStream open(File file)
    {
        String key = file.getAbsolutePath();
        PrintStream ps = (PrintStream) streams.get(key);
        if (ps == null)
        {
            try
            {
                file.getAbsoluteFile().getParentFile().mkdirs();
                boolean fresh = !file.exists() || file.length() == 0;
                ps = new PrintStream(new FileOutputStream(file, true), true);
                if (fresh && header.length() > 0)
                {
                    ps.println(header);
                }
                streams.put(key, ps);
            }
            catch (IOException e)
            {
                SystemUtil.cerr.println("Cannot open log file " + file + ": " + e);
            }
        }
        return ps;
    }
}
