package com.adventnet.nms.tools.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

/**
 * The entries of a directory that ZipTool adds: with all, every file and directory, else only the
 * files whose names end with the type ("" for any); names (or paths) in the exclude list never.
 */
public class MyFileFilter implements FilenameFilter
{
    private boolean all;

    private String type;

    private Vector excludeList;

    public MyFileFilter(boolean all, String type, Vector excludeList)
    {
        this.all = all;
        this.type = type == null ? "" : type;
        this.excludeList = excludeList;
    }

    public boolean accept(File dir, String name)
    {
        File file = new File(dir, name);
        if (excludeList != null && (excludeList.contains(name) || excludeList.contains(file.getPath())))
        {
            return false;
        }
        return all || (!file.isDirectory() && name.endsWith(type));
    }
}
