package com.adventnet.nms.sas;

/**
 * The applet server of the clients: the port it listens on, which the BE tells the FEs
 * (SAS_PORT). No such server is started in this build, so the port stays 0.
 */
public class NMSSAServer
{
    private static int nmsSasPort = 0;

    public static int getNmsSasPort()
    {
        return nmsSasPort;
    }
}
