/*
 * Gives the inherited custom view dialog the statistics panel's columnFieldsVector, read from the
 * panel at each call, so the dialog offers the panel's current columns.
 */
package com.adventnet.nms.pollui;

import com.adventnet.nms.startclient.CustomViewFilterDialog;

import java.util.Vector;

/** The statistics panel's custom view dialog. */
public class SpecialPollFilter extends CustomViewFilterDialog
{
    private final StatsAdminPanel statsPanel;

    public SpecialPollFilter(StatsAdminPanel statsPanel)
    {
        super(statsPanel);
        this.statsPanel = statsPanel;
    }

    protected Vector columnFields()
    {
        return statsPanel.columnFieldsVector;
    }
}
