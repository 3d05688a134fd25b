package com.adventnet.nms.mapui;

import javax.swing.JSlider;

/**
 * The zoom slider of a map, in tenths of the zoom ratio (10 is the map's own size), stepping by
 * the map's zoom interval.
 */
public class NmsSlider extends JSlider
{
    public NmsSlider(int orientation, double zoomInterval, int value)
    {
        super(orientation, 1, 50, Math.max(1, Math.min(50, value)));
        int step = Math.max(1, (int)Math.round(zoomInterval * 10));
        setMajorTickSpacing(step * 5);
        setMinorTickSpacing(step);
        setSnapToTicks(false);
        setToolTipText(com.adventnet.nms.util.NmsClientUtil.GetString("Zoom"));
    }

    /** Shows the zoom the map has now, without zooming again. */
    public void setZoomSliderValue(int value)
    {
        javax.swing.event.ChangeListener[] listeners = getChangeListeners();
        for(int i = 0; i < listeners.length; i++)
        {
            removeChangeListener(listeners[i]);
        }
        setValue(Math.max(getMinimum(), Math.min(getMaximum(), value)));
        for(int i = 0; i < listeners.length; i++)
        {
            addChangeListener(listeners[i]);
        }
    }
}
