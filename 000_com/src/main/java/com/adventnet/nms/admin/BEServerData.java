package com.adventnet.nms.admin;

import java.util.Hashtable;

/**
 * One back end server as the failover classes see it: its host address, BE and RMI registry ports,
 * the heartbeat count last seen, the intervals (milliseconds) and retries of the heartbeat, the
 * standby's monitor and its back-up of the primary's files, and the primary's web server.
 */
public class BEServerData
{
    private String hostAddress = null;
    private int bePort = 0;
    private int rmiRegPort = 0;
    private long lastCount = 0;
    // one minute, the heartbeat's interval when FailOver.xml gives none
    private int failOverInterval = 60 * 1000;
    private int retryCount = 0;
    private int backUpInterval = 60 * 1000;
    private Hashtable backUpDirsFiles = new Hashtable();
    private int webServerPort = -1;
    private String webProtocol = "http";

    public String getHostAddress()
    {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress)
    {
        this.hostAddress = hostAddress;
    }

    public int getBePort()
    {
        return bePort;
    }

    public void setBePort(int bePort)
    {
        this.bePort = bePort;
    }

    public int getRmiRegPort()
    {
        return rmiRegPort;
    }

    public void setRmiRegPort(int rmiRegPort)
    {
        this.rmiRegPort = rmiRegPort;
    }

    public long getLastCount()
    {
        return lastCount;
    }

    public void setLastCount(long lastCount)
    {
        this.lastCount = lastCount;
    }

    public int getFailOverInterval()
    {
        return failOverInterval;
    }

    public void setFailOverInterval(int failOverInterval)
    {
        this.failOverInterval = failOverInterval;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }

    public int getBackUpInterval()
    {
        return backUpInterval;
    }

    public void setBackUpInterval(int backUpInterval)
    {
        this.backUpInterval = backUpInterval;
    }

    public Hashtable getBackUpDirsFiles()
    {
        return backUpDirsFiles;
    }

    public void setBackUpDirsFiles(Hashtable backUpDirsFiles)
    {
        this.backUpDirsFiles = backUpDirsFiles;
    }

    public int getWebServerPort()
    {
        return webServerPort;
    }

    public void setWebServerPort(int webServerPort)
    {
        this.webServerPort = webServerPort;
    }

    public String getWebProtocol()
    {
        return webProtocol;
    }

    public void setWebProtocol(String webProtocol)
    {
        this.webProtocol = webProtocol;
    }
}
