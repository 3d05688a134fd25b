package com.adventnet.management.config;

import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;

/** Decides whether a user may perform an operation on a task (AUTHORIZATION_INTERFACE). */
public interface AuthorizationInterface
{
    void isAuthorized(String userName, ConfigTask task, Device[] devices, String operationName) throws ConfigAuthorizationException;
}
