<%-- The Tiles messagePage: the action errors and the error, info, message or success of the request. --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<html><head><title>Message</title></head><body>
<% org.apache.struts.action.ActionMessages errors = (org.apache.struts.action.ActionMessages) request.getAttribute(org.apache.struts.Globals.ERROR_KEY);
   if (errors != null) for (java.util.Iterator i = errors.get(); i.hasNext();) { org.apache.struts.action.ActionMessage m = (org.apache.struts.action.ActionMessage) i.next(); %>
<p class="error"><%= h(m.getKey()) %></p>
<% } for (String k : new String[] {"error", "info", "message", "success"}) if (request.getAttribute(k) != null) { %>
<p class="<%= k %>"><%= h(request.getAttribute(k)) %></p>
<% } %>
</body></html>
