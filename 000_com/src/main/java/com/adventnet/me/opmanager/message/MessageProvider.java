package com.adventnet.me.opmanager.message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The messages the web client shows in its top band, by the action they ask for. */
public class MessageProvider
{
    private static final MessageProvider instance = new MessageProvider();
    private final Set shown = Collections.synchronizedSet(new HashSet());

    public static MessageProvider getInstance()
    {
        return instance;
    }

    public void unhideMessageForAction(String action)
    {
        shown.add(action);
    }

    public void hideMessageForAction(String action)
    {
        shown.remove(action);
    }
}
