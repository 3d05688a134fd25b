package com.adventnet.nms.admin;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Restarts the server: a new server process starts with the command line of this one (its JVM
 * options, class path, class and arguments, in the same working folder), then this one shuts down.
 */
public class ShutDownServer
{
    public static void restartService()
    {
        try
        {
            List<String> command = new ArrayList<String>();
            command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
            command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
            command.add("-cp");
            command.add(System.getProperty("java.class.path"));
            command.addAll(Arrays.asList(System.getProperty("sun.java.command").split(" ")));
            new ProcessBuilder(command).inheritIO().start();
            ShutDownAPIImpl.getInstance().shutDownNMSServer(true);
        }
        catch(Exception e)
        {
            System.err.println("Unable to restart the server. " + e.getMessage());
        }
    }
}
