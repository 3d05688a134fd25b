<%-- The category of a device (DeviceTypeAction), posted to UpdateDeviceType. --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<html><body><form method="post" action="/map/UpdateDeviceType.do">
<input type="hidden" name="devicename" value="<%= h(request.getAttribute("devicename")) %>"/>
<%= h(request.getAttribute(request.getAttribute("displayname") != null ? "displayname" : "devicename")) %>
<select name="devicetype"><% for (Object t : (Object[]) request.getAttribute("devicetypes")) { %><option<%= t.equals(request.getAttribute("selectedtype")) ? " selected" : "" %>><%= h(t) %></option><% } %></select>
<input type="submit" value="Save"/></form></body></html>
