package com.adventnet.nms.provisioning;

import com.adventnet.management.config.xml.InvalidTemplateException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Starts and stops the provisioning server and manages its templates. */
public interface ProvControlAPI extends Remote
{
    void start() throws RemoteException;

    void stop() throws RemoteException;

    void reloadTemplates() throws RemoteException;

    void addTemplate(String template) throws RemoteException, InvalidTemplateException;
}
