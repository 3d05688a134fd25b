<%-- The table of a performance report, included by viewPerfReports.jsp: the time and the value of each stored collection of the report's period (ReportViewAction, reportRows). --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<table class="reportTable" border="0" cellpadding="3" cellspacing="1">
<% for (Object row : (java.util.List) request.getAttribute("reportRows")) { String[] r = (String[]) row; %><tr><td><%= h(r[0]) %></td><td><%= h(r[1]) %></td></tr>
<% } %></table>
