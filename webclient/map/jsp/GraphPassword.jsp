<%-- The device's SNMP settings and login, asked before a graph is added (PasswordsAction, methodCall=password). --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<% org.apache.struts.action.DynaActionForm f = (org.apache.struts.action.DynaActionForm) request.getAttribute("PasswordsForm"); %>
<html><body><% if (request.getAttribute("failuremsg") != null) { %><p class="error"><%= h(request.getAttribute("failuremsg")) %></p><% } %>
<form method="post" action="/map/Passwords.do"><input type="hidden" name="methodCall" value="password"/>
<input type="hidden" name="deviceName" value="<%= h(request.getAttribute("deviceName")) %>"/>
<% for (String k : new String[] {"snmpport", "community", "writeCommunity", "loginUserName", "loginPassWord"}) { %>
<%= k %> <input type="<%= k.endsWith("PassWord") || k.endsWith("ommunity") ? "password" : "text" %>" name="<%= k %>" value="<%= h(f == null ? "" : f.get(k)) %>"/><br/>
<% } if ("CLI".equals(request.getAttribute("hrType"))) { for (String k : new String[] {"loginPrompt", "passWordPrompt", "prompt"}) { %>
<%= k %> <input type="text" name="<%= k %>" value="<%= h(f.get(k)) %>"/><br/>
<% } %><select name="protocol"><% String[] p = (String[]) f.get("protocolValues"); for (int i = 0; p != null && i < p.length; i++) { %><option<%= p[i].equals(f.get("protocol")) ? " selected" : "" %>><%= h(p[i]) %></option><% } %></select>
<% } %><input type="submit" name="Submit" value="Next"/><input type="submit" name="Cancel" value="Cancel"/></form></body></html>
