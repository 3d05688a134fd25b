package com.adventnet.nms.client;

/** Tells the user of the client API that its server can no longer be reached. */
public class CommonNotifier
{
    public static void notifyConnectionLoss(String message)
    {
        System.err.println(message);
    }
}
