/*
 * A custom view dialog that hands the viewer to its parent and, on each call, returns the viewer's
 * current columnFieldsVector as its column fields.
 */
package com.adventnet.nms.alertui;

import com.adventnet.nms.startclient.CustomViewFilterDialog;

import java.util.Vector;

/** The alarm viewer's custom view dialog. */
public class SpecialAlertFilter extends CustomViewFilterDialog
{
    private final AlertApplet viewer;

    public SpecialAlertFilter(AlertApplet viewer)
    {
        super(viewer);
        this.viewer = viewer;
    }

    protected Vector columnFields()
    {
        return viewer.columnFieldsVector;
    }
}
