package com.adventnet.nms.util;

/** Told of the mouse wheel over a component (JDK14Util.enableMouseWheelSupport). */
public interface MouseWheelListenerWrapper
{
    public void mouseWheelMoved(MouseWheelEventWrapper event);
}
