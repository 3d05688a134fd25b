package com.adventnet.nms.util;

import java.awt.Component;

/** Hands a component's mouse wheel turns to a MouseWheelListenerWrapper. */
public class JDK14Util
{
    public static void enableMouseWheelSupport(MouseWheelListenerWrapper listener, Component component)
    {
        component.addMouseWheelListener(e -> listener.mouseWheelMoved(new MouseWheelEventWrapper(e)));
    }
}
