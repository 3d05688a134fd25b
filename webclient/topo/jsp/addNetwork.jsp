<%-- The network to add (/topo/addNetwork.do), posted to the same action. --%>
<html><body><form method="post" action="/topo/addNetwork.do">
<input type="text" name="ipAddress"/> <input type="text" name="netmask" value="255.255.255.0"/>
<input type="submit" value="Add"/></form></body></html>
