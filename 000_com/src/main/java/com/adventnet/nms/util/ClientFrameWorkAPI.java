package com.adventnet.nms.util;

import java.awt.Component;
import java.util.Vector;

/**
 * What a program embedding the client registers with the main socket client: the parent of its
 * dialogs and the ServerShutDownInterfaces told when the server goes.
 */
public interface ClientFrameWorkAPI
{
    public Component getRegisteredParentComponent();

    public Vector getShutdownInterfaces();
}
