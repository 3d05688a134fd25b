<%-- The monitored services of a device (ServicesAction), posted to UpdateServices. --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<html><body><%= h(request.getAttribute("message")) %><form method="post" action="/map/UpdateServices.do">
<input type="hidden" name="devicename" value="<%= h(request.getAttribute("devicename")) %>"/>
<select name="assignedprofiles" multiple><% for (Object s : (Object[]) request.getAttribute("AssignedProfiles")) { %><option selected><%= h(s) %></option><% }
  for (Object s : (Object[]) request.getAttribute("NotSelectedProfiles")) { %><option><%= h(s) %></option><% } %></select>
<input type="submit" value="Save"/></form></body></html>
