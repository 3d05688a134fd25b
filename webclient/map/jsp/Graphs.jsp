<%-- The data collected from a device (GraphsAction): each polled data with its period and thresholds (and why a graph was not added), and a link that stops collecting it. --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<% String device = (String) request.getAttribute("devicename"); java.util.Properties all = (java.util.Properties) request.getAttribute("assignedprofiles"); %>
<html><head><title><%= h(device) %></title></head><body>
<% if (request.getAttribute("success") != null) { %><p class="success"><%= h(request.getAttribute("success")) %></p><% } %>
<% if (request.getAttribute("failuremsg") != null) { %><p class="error"><%= h(request.getAttribute("failuremsg")) %></p><% } %>
<table class="graphs"><tr><th>name</th><th>oid</th><th>period</th><th>thresholds</th><th></th></tr>
<% for (Object o : new java.util.TreeMap<Object, Object>(all).values()) { java.util.Properties p = (java.util.Properties) o; %>
<tr><td><%= h(p.getProperty("name")) %></td><td><%= h(p.getProperty("oid")) %></td><td><%= h(p.getProperty("period")) %></td><td><%= h(p.getProperty("THRESHOLDNAME")) %></td>
<td><a href="/map/Graphs.do?requestid=DELETE&amp;devicename=<%= h(java.net.URLEncoder.encode(device, "UTF-8")) %>&amp;polledName=<%= h(p.getProperty("nameStr")) %>&amp;oid=<%= h(p.getProperty("oidStr")) %>&amp;thresholdName=<%= h(java.net.URLEncoder.encode(p.getProperty("THRESHOLDNAME"), "UTF-8")) %>">delete</a></td></tr>
<% } %>
</table></body></html>
