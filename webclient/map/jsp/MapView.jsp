<%-- The map view (/map/MapView.do): the map's picture, then its objects (status, icon, label, link) with the objects within each, and its links. --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); }
    static void row(javax.servlet.jsp.JspWriter out, java.util.Properties p) throws java.io.IOException {
        out.print("<tr style=\"background:" + h(p.getProperty("bgColor")) + "\"><td><img src=\"" + h(p.getProperty("statusImage")) + "\"></td><td><img src=\""
            + h(p.getProperty("iconName")) + "\"></td><td>" + (p.getProperty("link") != null ? "<a href=\"" + h(p.getProperty("link")) + "\">" : "")
            + h(p.getProperty("smartLabel", p.getProperty("name"))) + (p.getProperty("link") != null ? "</a>" : "") + "</td><td>" + h(p.getProperty("stringStatus")) + "</td></tr>");
    } %>
<% String viewId = (String) request.getAttribute("viewId"); java.util.Properties map = (java.util.Properties) request.getAttribute("mapProps"); %>
<html><head><title><%= h(map.getProperty("label", viewId)) %></title></head><body>
<img src="/map/JGraphMap.do?viewId=<%= h(java.net.URLEncoder.encode(viewId, "UTF-8")) %>" alt="<%= h(viewId) %>">
<table class="symbols">
<% java.util.Hashtable children = (java.util.Hashtable) request.getAttribute("parentVsChild");
   for (Object o : (java.util.Vector) request.getAttribute("objectsInView")) { java.util.Properties p = (java.util.Properties) o; row(out, p);
     java.util.Vector within = (java.util.Vector) children.get(p.getProperty("name"));
     if (within != null) for (Object c : within) { out.print("<tr><td></td><td colspan=\"3\"><table class=\"within\">"); row(out, (java.util.Properties) c); out.print("</table></td></tr>"); } } %>
</table>
<table class="links">
<% for (Object o : (java.util.Vector) request.getAttribute("mapLinks")) { java.util.Properties p = (java.util.Properties) o; %>
<tr><td><%= h(p.getProperty("source")) %></td><td><%= h(p.getProperty("label", p.getProperty("name"))) %></td><td><%= h(p.getProperty("dest")) %></td><td><%= h(p.getProperty("stringStatus")) %></td></tr>
<% } %>
</table>
</body></html>
