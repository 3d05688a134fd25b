/*
 * Builds and shows the chart entirely in the constructor. It asks the poll session synchronously
 * for the statistic's collected data over the PERIOD ending now. Element 0 of the answer is taken
 * as the sample times and element 1 as the values, both long arrays, and seconds since the
 * period's start are plotted against value. A failed request, a null answer or values that are not
 * a long array leave the chart empty with a message. The frame is visible when the constructor
 * returns.
 */
package com.adventnet.nms.pollui;

import com.adventnet.beans.charts.AdventNetPlotChart;
import com.adventnet.nms.poll.CollectedData;
import com.adventnet.nms.util.NmsClientUtil;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The values the server collected for a statistic over the last day, asked through the poll
 * session by its key (name, agent, oid and owner joined by "__tab__"), plotted against time.
 */
public class Statistics extends JFrame
{
    /**
     * 24 hours in milliseconds: 86,400,000.
     */
    static final long PERIOD = 24L * 60 * 60 * 1000;

    public Statistics(String key, String title, Applet applet, String multiple)
    {
        super(title);
        AdventNetPlotChart chart = new AdventNetPlotChart();
        chart.setHeaderText(title);
        chart.setXAxisAnnotationMethod(2);
        JLabel status = new JLabel(" ");
        getContentPane().add(chart, BorderLayout.CENTER);
        getContentPane().add(status, BorderLayout.SOUTH);
        long end = System.currentTimeMillis();
        long start = end - PERIOD;
        CollectedData collected = null;
        try
        {
            collected = StatsAdminPanel.pollclient.sendSyncReqForCollectedData(null, key, start, end);
        }
        catch(Exception e)
        {
            System.err.println(NmsClientUtil.GetString("Cannot get the collected data: ") + e);
        }
        Vector data = collected == null ? null : collected.getTheOrigVector();
        if(data == null || !(data.elementAt(1) instanceof long[]))
        {
            status.setText(NmsClientUtil.GetString("No data collected for the statistic"));
        }
        else
        {
            long[] times = (long[])data.elementAt(0);
            long[] values = (long[])data.elementAt(1);
            double[] x = new double[times.length];
            double[] y = new double[values.length];
            for(int i = 0; i < x.length; i++)
            {
                // A sample taken one hour after start gets x = 3600.0.
                x[i] = (times[i] - start) / 1000.0;
                y[i] = values[i];
            }
            chart.getXAxis().setTimeBase(new Date(start));
            // The axis is fixed at 0 to 86400 seconds, so the whole day shows even when the
            // samples cover only part of it.
            chart.setXAxisMinMax("0," + (PERIOD / 1000));
            chart.setResult(x, y);
            status.setText(values.length + " " + NmsClientUtil.GetString("values"));
        }
        setSize(600, 400);
        NmsClientUtil.centerWindow(this);
        setVisible(true);
    }
}
