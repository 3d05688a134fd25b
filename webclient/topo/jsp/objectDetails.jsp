<%-- The details of a managed object (/topo/objectdetails.do): its tabs, from the ObjectDetailsBean. --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<html><head><title><%= h(request.getParameter("name")) %></title></head><body>
<jsp:include page="/webclient/topo/jsp/addressTabDetails.jsp"/>
<jsp:include page="/webclient/topo/jsp/monitoringTabDetails.jsp"/>
<jsp:include page="/webclient/topo/jsp/networkTabDetails.jsp"/>
</body></html>
