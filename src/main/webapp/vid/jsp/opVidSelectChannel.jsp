<%-- VidChannelAction "opVidSelectChannel" (getChannelInfo?id=&entityType=&width=): channels to place on a map; lists them with vidBindChannelAction!getAll.action --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><s:text name="vid_channel_select"/></title>
<script>
function send(form) {
	fetch(form.action, {method: 'POST', body: new URLSearchParams(new FormData(form))})
		.then(function (r) { return r.text(); })
		.then(function (t) { document.getElementById('answer').textContent = t; });
	return false;
}
</script>
</head>
<body>
<h1><s:text name="vid_channel_select"/></h1>
<table>
<tr><td><s:text name="vid_map_mapId"/></td><td><s:property value="#request.mapId"/></td></tr>
<tr><td><s:text name="vid_map_entityType"/></td><td><s:property value="#request.entityType"/></td></tr>
<tr><td><s:text name="vid_map_width"/></td><td><s:property value="#request.width"/></td></tr>
<tr><td><s:text name="vid_map_logMethod"/></td><td>${requestScope.logMethod}</td></tr>
<tr><td><s:text name="vid_channel_filterIds"/></td><td>${requestScope.filterChannelIds}</td></tr>
</table>
<%-- -1 in filterIds means that no channel is on the map yet --%>
<form action="${pageContext.request.contextPath}/vidBindChannelAction!getAll.action" method="post" onsubmit="return send(this)">
<input type="hidden" name="filterIds" value="${requestScope.filterChannelIds}">
<button type="submit"><s:text name="vid_channel_list"/></button>
</form>
<h2><s:text name="common_result"/></h2>
<pre id="answer"></pre>
</body>
</html>
