<%-- VidChannelAction "opVidSelectChannel" (getChannelInfo?id=&entityType=&width=): channels to place on a map; lists them with vidBindChannelAction!getAll.action --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><s:text name="vid_channel_select"/></title>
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
<form action="${pageContext.request.contextPath}/vidBindChannelAction!getAll.action" method="post">
<input type="hidden" name="filterIds" value="${requestScope.filterChannelIds}">
<button type="submit"><s:text name="vid_channel_list"/></button>
</form>
</body>
</html>
