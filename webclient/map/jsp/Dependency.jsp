<%-- The device a device depends on (DependencyAction), posted to UpdateDependency. --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<html><body><form method="post" action="/map/UpdateDependency.do">
<input type="hidden" name="devicename" value="<%= h(request.getAttribute("devicename")) %>"/>
<%= h(request.getAttribute(request.getAttribute("displayname") != null ? "displayname" : "devicename")) %>
<select name="dependency"><% Object[] names = (Object[]) request.getAttribute("devicenames"), shown = (Object[]) request.getAttribute("devicedisplaynames");
  for (int i = 0; i < names.length; i++) { %><option value="<%= h(names[i]) %>"<%= names[i].equals(request.getAttribute("dependency")) ? " selected" : "" %>><%= h(shown[i]) %></option><% } %></select>
<input type="submit" value="Save"/></form></body></html>
