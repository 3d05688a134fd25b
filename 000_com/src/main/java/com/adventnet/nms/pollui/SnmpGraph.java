/*
 * Plots one SNMP value live. start launches a daemon thread whose run loop calls poll and then
 * sleeps for the poller's interval. Each poll reads one varbind and converts it to a long. Counter
 * types become the change since the previous reading, unless the poller keeps absolute counters.
 * The point is appended to the times and values vectors, which hold at most MAX_POINTS entries,
 * and copies of them are handed to the chart on the Swing event thread. poll and the instance
 * list's listener lock the same frame, so a change of instance clears the history between polls,
 * never during one.
 */
package com.adventnet.nms.pollui;

import com.adventnet.beans.charts.AdventNetPlotChart;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.snmp.beans.SnmpPoller;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The current value of a statistic, polled from its agent by the client itself (the poller is set
 * to the agent, community, port, oid and interval) and plotted against time until the frame is
 * closed. Counters are plotted as the change since the last poll unless the poller keeps absolute
 * counters. For a table statistic (mulOid: the base oid, then the instance suffixes) an instance
 * is chosen in a list.
 */
public class SnmpGraph extends JFrame implements Runnable
{
    /**
     * When a poll adds the 101st point, the oldest point is dropped, so the chart shows the latest
     * 100 polls.
     */
    static final int MAX_POINTS = 100;

    private final SnmpPoller poller;
    private final AdventNetPlotChart chart = new AdventNetPlotChart();
    private final JLabel status = new JLabel(" ");
    private final Vector times = new Vector();
    private final Vector values = new Vector();
    /**
     * Each point's x is the number of seconds since this moment, which is also the time base of
     * the chart's axis.
     */
    private final long startTime = System.currentTimeMillis();
    private Thread thread;
    private String key;
    /**
     * The previous raw counter reading. It is null until the first counter poll and again after an
     * instance change, so that poll only records a baseline.
     */
    private Long lastCounter;

    public SnmpGraph(String title, SnmpPoller poller, Applet applet, Vector mulOid)
    {
        super(title);
        this.poller = poller;
        chart.setHeaderText(title);
        chart.setXAxisAnnotationMethod(2);
        chart.getXAxis().setTimeBase(new Date(startTime));
        getContentPane().add(chart, BorderLayout.CENTER);
        getContentPane().add(status, BorderLayout.SOUTH);
        if(mulOid != null && mulOid.size() > 1)
        {
            final String base = (String)mulOid.elementAt(0);
            final JComboBox instances = new JComboBox(new Vector(mulOid.subList(1, mulOid.size())));
            instances.addActionListener(e -> {
                // Uses the same monitor as poll, so points and the baseline from the old instance
                // never mix with the new instance's.
                synchronized(this)
                {
                    poller.setObjectID(base + instances.getSelectedItem());
                    times.removeAllElements();
                    values.removeAllElements();
                    lastCounter = null;
                }
            });
            JPanel north = new JPanel();
            north.add(new JLabel(NmsClientUtil.GetString("Instance")));
            north.add(instances);
            getContentPane().add(north, BorderLayout.NORTH);
        }
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Clearing the field ends the run loop at its next check, after the current sleep.
                thread = null;
                dispose();
            }
        });
        setSize(600, 400);
    }

    /** The statistic's key (name, agent, oid and owner joined by tabs) this graph shows. */
    public void setKey(String key)
    {
        this.key = key;
        setName(key);
    }

    public void start()
    {
        NmsClientUtil.centerWindow(this);
        setVisible(true);
        // The thread name includes key, so setKey should be called before start.
        thread = new Thread(this, "SnmpGraph " + key);
        thread.setDaemon(true);
        thread.start();
    }

    public void run()
    {
        while(thread == Thread.currentThread())
        {
            poll();
            try
            {
                // The interval is in seconds with a floor of one, so an interval of 0 or less
                // polls every 1000 ms instead of spinning.
                Thread.sleep(Math.max(1, poller.getPollInterval()) * 1000L);
            }
            catch(InterruptedException e)
            {
                return;
            }
        }
    }

    synchronized void poll()
    {
        SnmpVarBind varbind = poller.snmpGetVariableBinding();
        if(varbind == null)
        {
            SwingUtilities.invokeLater(() -> status.setText(NmsClientUtil.GetString("No answer from the agent")));
            return;
        }
        long value;
        try
        {
            // Parsing through BigDecimal accepts decimal text: "12.7" gives 12, because longValue
            // drops the fraction.
            value = new java.math.BigDecimal(varbind.getVariable().toString().trim()).longValue();
        }
        catch(NumberFormatException e)
        {
            SwingUtilities.invokeLater(() -> status.setText(NmsClientUtil.GetString("The value is not a number")));
            return;
        }
        byte type = varbind.getVariable().getType();
        boolean counter = type == 65 || type == 70;
        long plotted = value;
        if(counter && !poller.isAbsoluteCounters())
        {
            Long last = lastCounter;
            lastCounter = value;
            if(last == null)
            {
                // The first counter reading only sets the baseline, and nothing is plotted.
                return;
            }
            // Readings of 1000 and then 1250 plot 250.
            plotted = value - last;
        }
        times.addElement((System.currentTimeMillis() - startTime) / 1000.0);
        values.addElement((double)plotted);
        if(times.size() > MAX_POINTS)
        {
            times.removeElementAt(0);
            values.removeElementAt(0);
        }
        // The copies are taken under the lock, so the event-thread task reads only these arrays
        // and never the vectors.
        final double[] x = new double[times.size()];
        final double[] y = new double[values.size()];
        for(int i = 0; i < x.length; i++)
        {
            x[i] = (Double)times.elementAt(i);
            y[i] = (Double)values.elementAt(i);
        }
        final String text = NmsClientUtil.GetString("Last value") + " : " + plotted;
        SwingUtilities.invokeLater(() -> {
            chart.setResult(x, y);
            status.setText(text);
        });
    }
}
