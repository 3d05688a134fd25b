/*
 * execute rebuilds the report on every request: it publishes the period list, collects the
 * object's report types from its polls, and resolves the period through period(). It then fetches
 * the collected values and either streams a PNG from graph() or sets request attributes for the
 * page. The graph URL it builds points back to this same action with image=png and the form
 * fields, so the image request repeats the whole lookup before drawing. The report types go into
 * the session before the type is checked, so the page can list them even when no report is shown.
 */
package com.adventnet.nms.webclient.perf;

import com.adventnet.nms.poll.CollectedData;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.util.NmsUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * /ReportViewAction: the performance report of a managed object (form ReportViewForm, page
 * viewPerfReports.jsp). Its report types (session "reportTypes", polled data key to name) are the
 * data the poll module collects from the object; the values stored for the chosen one over the
 * period (application "ReportPeriodList": today, yesterday, the last 7 days, or custom from
 * startDate to endDate, "yyyy-MM-dd HH:mm") are shown as a table (graphType TableView, the page
 * includes reportPath) or as a line or area graph (graphPath: this action with image=png draws it).
 */
public class ReportViewAction extends Action
{
    /**
     * The list order is the order of the period choices.
     */
    private static final List PERIODS = Arrays.asList(new String[] {"today", "yesterday", "last7days", "custom"});

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    public ActionForward execute(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // This list is stored in application scope, so all sessions share the same list.
        request.getSession().getServletContext().setAttribute("ReportPeriodList", PERIODS);
        DynaActionForm form = (DynaActionForm) actionForm;
        String name = (String) form.get("name");
        if (name.equals(""))
        {
            // Without an object name only the period list is published; no report types are looked
            // up.
            return mapping.findForward("success");
        }
        PollAPI api = (PollAPI) NmsUtil.getAPI("PollAPI");
        // LinkedHashMap keeps the poll order. A duplicate key keeps its first position but takes
        // the last name.
        Map types = new LinkedHashMap();
        Vector polls = api.getPollsForAgent(name);
        // When there are no polls, the loop runs over an empty vector, so types stays empty and
        // every reportType fails the check below.
        for (Enumeration e = polls == null ? new Vector().elements() : polls.elements(); e.hasMoreElements();)
        {
            PolledData pd = (PolledData) e.nextElement();
            types.put(pd.getKey(), pd.getName());
        }
        request.getSession().setAttribute("reportTypes", types);
        String type = (String) form.get("reportType");
        long[] period = period((String) form.get("period"), (String) form.get("startDate"), (String) form.get("endDate"));
        // An unknown report type, or a custom period that does not parse, returns the page without
        // a report.
        if (!types.containsKey(type) || period == null)
        {
            return mapping.findForward("success");
        }
        // Element 0 of the result is the long[] of sample times. Element 1 is an array of values
        // of any element type, which is why it is read through java.lang.reflect.Array.
        Vector data = api.getCollectedValues(type, period[0], period[1]).getTheOrigVector();
        long[] times = data == null ? new long[0] : (long[]) data.get(0);
        Object values = data == null ? new long[0] : data.get(1);
        // Only a request with an image parameter gets a PNG. AreaGraph draws a filled area; any
        // other graphType draws a line.
        if (request.getParameter("image") != null)
        {
            response.setContentType("image/png");
            ImageIO.write(graph(times, values, "AreaGraph".equals(form.get("graphType"))), "png", response.getOutputStream());
            return null;
        }
        // The same pattern as custom dates is used, so a shown range can be typed back as start
        // and end.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        request.setAttribute("reportHeader", types.get(type));
        request.setAttribute("periodRange", format.format(new java.util.Date(period[0])) + " - " + format.format(new java.util.Date(period[1])));
        if ("TableView".equals(form.get("graphType")))
        {
            List rows = new ArrayList();
            for (int i = 0; i < times.length; i++)
            {
                // Array.get boxes primitive values, so a long 42 appears as "42".
                rows.add(new String[] {format.format(new java.util.Date(times[i])), String.valueOf(java.lang.reflect.Array.get(values, i))});
            }
            request.setAttribute("reportRows", rows);
            request.setAttribute("reportPath", "/webclient/perf/jsp/reportTable.jsp");
        }
        else
        {
            String[] fields = {"name", "reportType", "period", "startDate", "endDate", "graphType"};
            // For a context path "/webclient" and a mapping path "/ReportViewAction", this gives
            // "/webclient/ReportViewAction.do?image=png".
            StringBuffer path = new StringBuffer(request.getContextPath() + mapping.getPath() + ".do?image=png");
            for (int i = 0; i < fields.length; i++)
            {
                // Encoding keeps date values intact in the URL: "10:30" becomes "10%3A30" and the
                // space becomes "+".
                path.append('&').append(fields[i]).append('=').append(URLEncoder.encode((String) form.get(fields[i]), "UTF-8"));
            }
            request.setAttribute("graphPath", path.toString());
        }
        return mapping.findForward("success");
    }

    /** Start and end (ms) of the period; null for a custom period whose dates don't parse. */
    static long[] period(String period, String startDate, String endDate)
    {
        // midnight is the start of today in the default time zone.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        // A day is 86,400,000 ms.
        long day = 24L * 60 * 60 * 1000;
        if (period.equals("yesterday"))
        {
            // Yesterday runs from the previous midnight to today's midnight.
            return new long[] {midnight.getTimeInMillis() - day, midnight.getTimeInMillis()};
        }
        if (period.equals("last7days"))
        {
            // The last 7 days is a rolling window that ends now, not at midnight.
            return new long[] {now - 7 * day, now};
        }
        if (period.equals("custom"))
        {
            try
            {
                SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
                // Both dates must match "yyyy-MM-dd HH:mm". If either one fails to parse, the
                // result is null.
                return new long[] {format.parse(startDate).getTime(), format.parse(endDate).getTime()};
            }
            catch (ParseException e)
            {
                return null;
            }
        }
        // "today", and any period string not matched above, covers midnight until now.
        return new long[] {midnight.getTimeInMillis(), now};
    }

    /** The values over time as a line (or the area under it), scaled to the image. */
    private static BufferedImage graph(long[] times, Object values, boolean area)
    {
        // The fixed 20 px margin leaves a plot area of 460 by 210 pixels.
        int width = 500, height = 250, margin = 20;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.black);
        // The x axis runs along the bottom margin and the y axis along the left margin.
        g.drawLine(margin, height - margin, width - margin, height - margin);
        g.drawLine(margin, margin, margin, height - margin);
        // Without samples, the 0 and 1 bounds give the x scaling a non-zero span.
        long minTime = times.length == 0 ? 0 : times[0], maxTime = times.length == 0 ? 1 : times[times.length - 1];
        // max starts at 1, so values that are all 1 or less are scaled against 1. For example, 0.5
        // is drawn halfway up, at y = 230 - 105 = 125.
        double max = 1;
        for (int i = 0; i < times.length; i++)
        {
            max = Math.max(max, ((Number) java.lang.reflect.Array.get(values, i)).doubleValue());
        }
        Polygon line = new Polygon();
        for (int i = 0; i < times.length; i++)
        {
            double value = ((Number) java.lang.reflect.Array.get(values, i)).doubleValue();
            // Sample times are assumed sorted, because the first and last give the span. With
            // times from 0 to 1000, a sample at 500 lands at x = 20 + 500*460/1000 = 250. A value
            // of 50 against a max of 100 lands at y = 125. Math.max(1, ...) guards a single
            // sample, which is drawn at x = 20.
            line.addPoint(margin + (int) ((times[i] - minTime) * (width - 2 * margin) / Math.max(1, maxTime - minTime)),
                height - margin - (int) (value * (height - 2 * margin) / max));
        }
        g.setColor(Color.blue);
        if (area && times.length > 0)
        {
            // The polygon is closed down to the x axis under the last point and back to the left
            // margin, where the first point also sits, so the fill covers the area under the line.
            line.addPoint(line.xpoints[line.npoints - 1], height - margin);
            line.addPoint(margin, height - margin);
            g.fillPolygon(line);
        }
        else
        {
            // With no samples the polyline has zero points and nothing is drawn.
            g.drawPolyline(line.xpoints, line.ypoints, line.npoints);
        }
        g.dispose();
        return image;
    }
}
