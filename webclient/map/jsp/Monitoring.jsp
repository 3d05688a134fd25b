<%-- The status polling of a device (MonitoringAction), posted to UpdateMonitoring. --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<html><body><form method="post" action="/map/UpdateMonitoring.do">
<input type="hidden" name="devicename" value="<%= h(request.getAttribute("devicename")) %>"/>
<%= h(request.getAttribute(request.getAttribute("displayname") != null ? "displayname" : "devicename")) %>
<input type="checkbox" name="pollenabled" value="true"<%= "true".equals(request.getAttribute("pollenabled")) ? " checked" : "" %>/>
<input type="text" name="interval" value="<%= h(request.getAttribute("interval")) %>"/> min
<input type="submit" value="Save"/></form></body></html>
