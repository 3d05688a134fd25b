<%-- The Tiles messagePage: the action errors and messages, the error, info, message or success of the request, and the link the action names (actionURL, msgForUrl). --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); }
    static String message(org.apache.struts.util.MessageResources res, String key) { try { return res == null ? key : res.getMessage(key); } catch (RuntimeException e) { return key; } } %>
<html><head><title>Message</title></head><body>
<% org.apache.struts.util.MessageResources res = (org.apache.struts.util.MessageResources) request.getAttribute(org.apache.struts.Globals.MESSAGES_KEY);
   for (String key : new String[] {org.apache.struts.Globals.ERROR_KEY, org.apache.struts.Globals.MESSAGE_KEY}) {
   org.apache.struts.action.ActionMessages errors = (org.apache.struts.action.ActionMessages) request.getAttribute(key);
   if (errors != null) for (java.util.Iterator i = errors.get(); i.hasNext();) { String k = ((org.apache.struts.action.ActionMessage) i.next()).getKey(); %>
<p class="error"><%= h(message(res, k)) %></p>
<% } } for (String k : new String[] {"error", "info", "message", "success"}) if (request.getAttribute(k) != null) { %>
<p class="<%= k %>"><%= h(request.getAttribute(k)) %></p>
<% } if (request.getAttribute("actionURL") != null) { %>
<a href="<%= h(request.getAttribute("actionURL")) %>"><%= h(request.getAttribute("msgForUrl")) %></a>
<% } %>
</body></html>
