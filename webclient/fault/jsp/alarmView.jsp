<%-- The alarm list (/fault/AlarmView.do): the result of the operation that forwarded here, then the view's header (links, paging) over the list of alarms. --%>
<html><head><title><%= request.getAttribute("pageTitle") %></title></head><body>
<% if (request.getAttribute("success") != null) { %><p class="success"><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(request.getAttribute("success").toString()) %></p><% } %>
<jsp:include page="/webclient/fault/jsp/alarmHeaderInclude.jsp"/>
<jsp:include page="/webclient/fault/jsp/alarms.jsp"/>
</body></html>
