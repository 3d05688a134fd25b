<%-- The settings of one polled data of a device and its threshold (EditGraphAction), posted back to it. --%>
<%! static String h(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<% org.apache.struts.action.DynaActionForm f = (org.apache.struts.action.DynaActionForm) request.getAttribute("DeviceGraphBean"); %>
<%! static String options(org.apache.struts.action.DynaActionForm f, String labels, String values, String selected) {
      StringBuilder b = new StringBuilder(); String[] l = (String[]) f.get(labels), v = (String[]) f.get(values);
      for (int i = 0; l != null && i < l.length; i++) b.append("<option value=\"").append(h(v[i])).append('"').append(v[i].equals(f.get(selected)) ? " selected" : "").append('>').append(h(l[i])).append("</option>");
      return b.toString(); } %>
<html><body><p><%= h(request.getAttribute("deviceName")) %> : <%= h(request.getAttribute("graphName")) %></p>
<form method="post" action="/map/EditGraph.do"><input type="hidden" name="firstTime" value="false"/>
<input type="hidden" name="devicename" value="<%= h(request.getAttribute("deviceName")) %>"/>
<% for (String k : new String[] {"policyName", "name", "oid", "thresholdName", "type", "vendor"}) { %><input type="hidden" name="<%= k %>" value="<%= h(f.get(k)) %>"/>
<% } for (String k : new String[] {"displayName", "yaxisText", "interval", "active", "timeAvg", "failureThreshold"}) { %>
<%= k %> <input type="text" name="<%= k %>" value="<%= h(f.get(k)) %>"/><br/>
<% } %><input type="checkbox" name="thresholdEnabled"<%= "true".equals(f.get("thresholdEnabled")) ? " checked" : "" %>/> threshold
<select name="thresholdType"><%= options(f, "thresholdTypes", "thresholdTypeValues", "thresholdType") %></select>
<select name="severity"><%= options(f, "severityLists", "severityListValues", "severity") %></select><br/>
<% for (String k : new String[] {"thresholdValue", "rearmValue", "message", "clrMessage", "sendClear", "category"}) { %>
<%= k %> <input type="text" name="<%= k %>" value="<%= h(f.get(k)) %>"/><br/>
<% } %><input type="submit" name="Save" value="Save"/><input type="submit" name="Cancel" value="Cancel"/></form></body></html>
