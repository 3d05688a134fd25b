<%-- An alarm's details (/fault/AlarmActions.do): the result of the operation, the alarm's properties, its events and its notes. --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<html><head><title>Alarm <%= h(request.getAttribute("entity")) %></title></head><body>
<% for (String k : new String[] {"success", "failure"}) if (request.getAttribute(k) != null) { %>
<p class="<%= k %>"><%= h(request.getAttribute(k)) %></p>
<% } java.util.Properties prop = (java.util.Properties) request.getAttribute("prop");
   if (prop != null) { %>
<table class="properties">
<% for (String k : new java.util.TreeSet<String>(prop.stringPropertyNames())) { %>
<tr><td><%= h(k) %></td><td><%= h(prop.getProperty(k)) %></td></tr>
<% } %>
</table>
<% } com.adventnet.nms.fe.common.TableColumn[] columns = (com.adventnet.nms.fe.common.TableColumn[]) request.getAttribute("eventHeaderList");
   java.util.Vector events = (java.util.Vector) request.getAttribute("eventViewData");
   if (columns != null && events != null) { %>
<table class="events"><tr><% for (com.adventnet.nms.fe.common.TableColumn c : columns) { %><th><%= h(c.getDisplayName()) %></th><% } %></tr>
<% for (Object e : events) { %><tr><% for (com.adventnet.nms.fe.common.TableColumn c : columns) { %><td><%= h(((java.util.Properties) e).getProperty(c.getColumnName())) %></td><% } %></tr>
<% } %>
</table>
<% } java.util.Properties notes = (java.util.Properties) request.getAttribute("noteProp");
   if (notes != null && notes.get("collection") != null) { %>
<h3><%= h(notes.getProperty("title")) %></h3>
<table class="notes">
<% for (Object n : (java.util.Vector) notes.get("collection")) { java.util.Properties p = (java.util.Properties) n; %>
<tr><td><%= h(p.getProperty("modTime")) %></td><td><%= h(p.getProperty("who")) %></td><td><%= h(p.getProperty("notes")) %></td></tr>
<% } %>
</table>
<% } %>
</body></html>
