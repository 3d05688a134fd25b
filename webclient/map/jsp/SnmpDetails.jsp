<%-- The SNMP settings and host resource login of a device (SnmpDetailsAction), posted back to it. --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<% org.apache.struts.action.DynaActionForm f = (org.apache.struts.action.DynaActionForm) request.getAttribute("SnmpDetailsForm"); %>
<html><body><%= h(request.getAttribute("success")) %><%= h(request.getAttribute("failure")) %>
<form method="post" action="/map/SnmpDetails.do"><input type="hidden" name="submit" value="true"/>
<input type="hidden" name="devicename" value="<%= h(f.get("devicename")) %>"/><input type="hidden" name="type" value="<%= h(request.getAttribute("type")) %>"/>
<% for (String k : new String[] {"snmpport", "community", "writeCommunity", "loginUserName", "loginPassWord"}) { %>
<%= k %> <input type="<%= k.endsWith("PassWord") || k.endsWith("ommunity") ? "password" : "text" %>" name="<%= k %>" value="<%= h(f.get(k)) %>"/><br/>
<% } if ("CLI".equals(request.getAttribute("hrType"))) { for (String k : new String[] {"loginPrompt", "passWordPrompt", "prompt"}) { %>
<%= k %> <input type="text" name="<%= k %>" value="<%= h(f.get(k)) %>"/><br/>
<% } %><select name="protocol"><% String[] p = (String[]) f.get("protocolValues"); for (int i = 0; i < p.length; i++) { %><option<%= p[i].equals(f.get("protocol")) ? " selected" : "" %>><%= h(p[i]) %></option><% } %></select>
<% } %><input type="submit" value="Save"/></form></body></html>
