<%-- The notification profiles of a device (NotificationAction): each profile, its kind, checked when assigned. --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<html><body><form method="post" action="/map/Notification.do">
<input type="hidden" name="devicename" value="<%= h(request.getAttribute("devicename")) %>"/><input type="hidden" name="firsttime" value="false"/>
<% java.util.Map kinds = (java.util.Map) request.getAttribute("props1"), checked = (java.util.Map) request.getAttribute("props2");
   for (Object p : kinds.keySet()) { %><input type="checkbox" name="assignedprofiles" value="<%= h(p) %>" <%= checked.get(p) %>/><%= h(p) %> (<%= h(kinds.get(p)) %>)<br/><% } %>
<input type="submit" value="Save"/></form></body></html>
