/*
 * Stand-in for the maker's management log library (com.adventnet.management.log), which no
 * registry serves: a log that writes to a file, or to the console when it has none.
 */
package com.adventnet.management.log;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DefaultLogUser implements LogUser
{
    private final String name;
    private final int level;
    private final File file;

    /**
     * @param name  the log's name, written before each line; null for none
     * @param level the most detailed level that is written
     * @param file  the file it appends to; null writes to SystemUtil.cout
     */
    public DefaultLogUser(String name, int level, File file)
    {
        this.name = name;
        this.level = level;
        this.file = file;
    }

    public int getLevel()
    {
        return level;
    }

    public File getFile()
    {
        return file;
    }

    public void log(String message, int level)
    {
        if (level <= this.level)
        {
            write(message, null);
        }
    }

    public void fail(String message, Throwable cause)
    {
        write(message, cause);
    }

    public void logException(Throwable cause, int level)
    {
        if (level <= this.level)
        {
            write(String.valueOf(cause), cause);
        }
    }

    public void logStackTrace(int level)
    {
        if (level <= this.level)
        {
            write("Stack trace", new Throwable());
        }
    }

    private synchronized void write(String message, Throwable cause)
    {
        PrintStream ps = stream();
        ps.println("[" + new SimpleDateFormat("dd MMM yyyy HH:mm:ss:SSS").format(new Date()) + "]"
                + (name == null ? "" : "|[" + name + "]") + "|" + message);
        if (cause != null)
        {
            cause.printStackTrace(ps);
        }
        ps.flush();
    }

    private PrintStream stream()
    {
        PrintStream out = file == null ? null : LogMgr.open(file);
        return out == null ? SystemUtil.cout : out;
    }
}
