<%-- The node to refresh (/topo/refreshNode.do), posted to the same action. --%>
<html><body><form method="post" action="/topo/refreshNode.do">
<input type="text" name="name"/>
<input type="submit" value="Refresh"/></form></body></html>
