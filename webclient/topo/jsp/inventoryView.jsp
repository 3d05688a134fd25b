<%-- The inventory list (/topo/NetworkInventory.do): the view's operations script over the rows of the view, one column a header. --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<html><head><title><%= h(request.getParameter("displayName")) %></title></head><body>
<jsp:include page="/webclient/topo/jsp/inventoryViewIncludes.jsp"/>
<% com.adventnet.nms.fe.common.TableColumn[] columns = (com.adventnet.nms.fe.common.TableColumn[]) request.getAttribute("headerList");
   java.util.Vector rows = (java.util.Vector) request.getAttribute("viewData");
   if (columns != null && rows != null) { %>
<table class="inventory"><tr><% for (com.adventnet.nms.fe.common.TableColumn c : columns) { %><th><%= h(c.getDisplayName()) %></th><% } %></tr>
<% for (Object row : rows) { %><tr><% for (com.adventnet.nms.fe.common.TableColumn c : columns) { %><td><%= h(((java.util.Properties) row).getProperty(c.getColumnName())) %></td><% } %></tr>
<% } %>
</table>
<p><%= h(request.getAttribute("RECORDS")) %></p>
<% } %>
</body></html>
