package com.adventnet.me.opmanager.webclient.i18n;

import org.apache.struts.util.MessageResources;
import org.apache.struts.util.MessageResourcesFactory;

/** Hands Struts the web client's messages (struts-config's message-resources factory). */
public class OpManagerMessageResourcesFactory extends MessageResourcesFactory
{
    public MessageResources createResources(String config)
    {
        return new OpManagerMessageResources();
    }
}
