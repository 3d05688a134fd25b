/*
 * Shows the rediscovery interval in days and, for the "update" mapping, first stores a new one.
 * The update path checks the typed days, turns them into whole seconds and writes them as "h:m:s".
 * Both paths then read the stored value back, so the page shows what the discovery now holds
 * rather than what was typed.
 */
package com.adventnet.nms.webclient.topo.actions;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Rediscovery.jsp's two steps over the discovery's REDISCOVER_INTERVAL ("hours[:minutes:seconds]",
 * TopoAPI.getDiscoveryParameters): /topo/Rediscovery.do shows it in days ("REDISCOVER_INTERVAL");
 * /topo/UpdateRediscovery.do (parameter "update") first sets the days of "rediscoveryinterval",
 * checked as the page's checkValues does, and puts the outcome in "message".
 */
public class RediscoveryAction extends Action {

	private static final int DAY = 24 * 3600;

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		if("update".equals(mapping.getParameter())) {
			String days = request.getParameter("rediscoveryinterval");
			days = days == null ? "" : days.trim();
			String message;
			// The text must be an optional sign, digits and an optional fraction: "1.5" and "+2"
			// pass, while ".5", "1." and "abc" get the proper-value message.
			if(!days.matches("[-+]?\\d+(\\.\\d+)?")) {
				message = getResources(request).getMessage(getLocale(request), "webclient.topo.rediscovery.enterpropervalue");
			} else if(Double.parseDouble(days) <= 0) {
				// The sign that the pattern allows is caught here, so "0" and "-3" get the
				// positive-value message.
				message = getResources(request).getMessage(getLocale(request), "webclient.topo.rediscovery.enterpositivevalue");
			} else {
				// 1.5 days gives 129600 seconds, stored as "36:0:0"; hours are not wrapped into
				// days.
				long seconds = Math.round(Double.parseDouble(days) * DAY);
				Properties props = new Properties();
				props.put("REDISCOVER_INTERVAL", seconds / 3600 + ":" + seconds % 3600 / 60 + ":" + seconds % 60);
				message = NmsUtil.GetString(topo.setDiscoveryParameters(props) ? "Rediscovery interval updated" : "Rediscovery interval not updated");
			}
			request.setAttribute("message", message);
		}
		String interval = topo.getDiscoveryParameters().getProperty("REDISCOVER_INTERVAL");
		// The fields count as hours, minutes and seconds in that order, and a missing field counts
		// 0, so "36" alone is also 129600 seconds, or 1.5 days.
		int seconds = 0;
		int[] unit = {3600, 60, 1};
		StringTokenizer st = new StringTokenizer(interval, ":");
		// The days are shown with at most two decimals and an English point in any locale, so
		// "8:0:0" shows as 0.33.
		for(int i = 0; i < unit.length && st.hasMoreTokens(); i++) {
			seconds += Integer.parseInt(st.nextToken().trim()) * unit[i];
		}
		// -1: rediscovery is off
		request.setAttribute("REDISCOVER_INTERVAL", interval.equals("-1") ? interval : new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format((double) seconds / DAY));
		return mapping.findForward("success");
	}
}
