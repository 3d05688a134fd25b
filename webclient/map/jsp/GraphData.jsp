<%-- The instances of a table graph read from the device, to pick those to collect (PasswordsAction, methodCall=data). --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<% java.util.List datas = (java.util.List) request.getAttribute("datas"); %>
<html><body><p><%= h(request.getAttribute("graphName")) %></p>
<form method="post" action="/map/Passwords.do"><input type="hidden" name="methodCall" value="data"/>
<input type="hidden" name="deviceName" value="<%= h(request.getAttribute("deviceName") != null ? request.getAttribute("deviceName") : request.getAttribute("name")) %>"/>
<% for (int i = 0; datas != null && i < datas.size(); i++) { String d = (String) datas.get(i); %>
<input type="checkbox" name="datas" value="<%= h(d) %>"/><%= h(d.substring(d.indexOf('-') + 1)) %><br/>
<% } %><input type="submit" name="Save" value="Save"/><input type="submit" name="Cancel" value="Cancel"/></form></body></html>
