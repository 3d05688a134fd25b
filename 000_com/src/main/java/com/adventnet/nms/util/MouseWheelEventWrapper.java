package com.adventnet.nms.util;

import java.awt.event.MouseWheelEvent;

/** A turn of the mouse wheel: its rotation, and a scroll by units (type 0, by amount) or by block (type 1). */
public class MouseWheelEventWrapper
{
    private final MouseWheelEvent event;

    public MouseWheelEventWrapper(MouseWheelEvent event)
    {
        this.event = event;
    }

    public int getWheelRotation()
    {
        return event.getWheelRotation();
    }

    public int getScrollType()
    {
        return event.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL ? 0 : 1;
    }

    public int getScrollAmount()
    {
        return event.getScrollAmount();
    }
}
