package com.adventnet.nms.provisioning.ext;

import com.adventnet.nms.util.NmsUtil;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The base of the stubs StubGenerator writes in Session mode: a call of an extension's method is
 * handed to the extension API the provisioning server registers under that name
 * (ProvisioningAPI.getExtensionAPI), in this process or through the RMI registry of the server.
 */
public class GenericExtension_SessionStub
{
    public GenericExtension_SessionStub()
    {
    }

    /**
     * Calls method of the extension API apiName with args; paramTypes holds the names of the
     * method's parameter types. Returns what the method returns; a failure comes as a
     * RemoteException.
     */
    protected Object invokeMethod(String apiName, String method, Object[] args, Vector paramTypes) throws RemoteException
    {
        try
        {
            Object provisioning = getProvisioningAPI();
            Object extension = provisioning.getClass().getMethod("getExtensionAPI", String.class).invoke(provisioning, apiName);
            Class[] types = new Class[paramTypes.size()];
            for (int i = 0; i < types.length; i++)
            {
                types[i] = typeOf((String) paramTypes.elementAt(i));
            }
            return extension.getClass().getMethod(method, types).invoke(extension, args);
        }
        catch (InvocationTargetException e)
        {
            Throwable cause = e.getCause();
            throw cause instanceof RemoteException ? (RemoteException) cause : new RemoteException(method + " of " + apiName + " failed", cause);
        }
        catch (Exception e)
        {
            throw new RemoteException(method + " of " + apiName + " can not be called", e);
        }
    }

    /** The provisioning server's API: this process's, else the one bound in the local registry. */
    protected Object getProvisioningAPI() throws Exception
    {
        Object provisioning = NmsUtil.getAPI("ProvisioningAPI");
        return provisioning != null ? provisioning : NmsUtil.lookupObjectInRegistry("localhost", "ProvisioningAPI");
    }

    private static Class typeOf(String name) throws ClassNotFoundException
    {
        if (name.endsWith("[]"))
        {
            return java.lang.reflect.Array.newInstance(typeOf(name.substring(0, name.length() - 2)), 0).getClass();
        }
        Class[] primitives = {int.class, long.class, short.class, byte.class, char.class, float.class, double.class, boolean.class};
        for (int i = 0; i < primitives.length; i++)
        {
            if (primitives[i].getName().equals(name))
            {
                return primitives[i];
            }
        }
        return Class.forName(name);
    }
}
