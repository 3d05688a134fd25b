<%-- The alarm list (/fault/AlarmView.do): the view's header (links, paging) over the list of alarms. --%>
<html><head><title><%= request.getAttribute("pageTitle") %></title></head><body>
<jsp:include page="/webclient/fault/jsp/alarmHeaderInclude.jsp"/>
<jsp:include page="/webclient/fault/jsp/alarms.jsp"/>
</body></html>
