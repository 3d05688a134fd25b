package com.adventnet.nms.commonbe;

import java.io.Serializable;

/** A file of the back end's home as sent to a client: its name, whether it is a folder, its bytes. */
public class FileData implements Serializable
{
    private String fileName = null;
    private boolean directory = false;
    private byte[] fileContents = null;

    public FileData(String fileName, boolean directory, byte[] fileContents)
    {
        this.fileName = fileName;
        this.directory = directory;
        this.fileContents = fileContents;
    }

    public String getFileName()
    {
        return fileName;
    }

    public boolean isDirectory()
    {
        return directory;
    }

    public byte[] getFileContents()
    {
        return fileContents;
    }
}
