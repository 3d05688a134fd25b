package com.adventnet.nms.extranet.utils.server;

import java.util.Hashtable;

/**
 * The module flags of the server: a module sets "initialized" once it is up (processes that need
 * it wait for that) and "successful" with the outcome. Modules: EXTRANET, APPLNFW, APPLNIMPL,
 * SYSLOG.
 */
public class RMEServerUtil
{
    private static final Hashtable initialized = new Hashtable();
    private static final Hashtable successful = new Hashtable();

    public static boolean getIsModuleInitialized(String module)
    {
        return Boolean.TRUE.equals(initialized.get(module));
    }

    public static void setIsModuleInitialized(String module, boolean value)
    {
        initialized.put(module, Boolean.valueOf(value));
    }

    public static boolean getIsModuleSuccessful(String module)
    {
        return Boolean.TRUE.equals(successful.get(module));
    }

    public static void setIsModuleSuccessful(String module, boolean value)
    {
        successful.put(module, Boolean.valueOf(value));
    }
}
