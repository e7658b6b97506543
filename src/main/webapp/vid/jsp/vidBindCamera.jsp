<%-- VidBindChannelAction "bindCamera" (getChannelByEntityId?id=&entityName=): channels bound to a record of another module; posts to vidChannel2EntityAction!bindOrUnbindChannel.action --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><s:text name="vid_bind_title"/></title>
</head>
<body>
<h1><s:text name="vid_bind_title"/></h1>
<table>
<tr><td><s:text name="vid_bind_entityId"/></td><td><s:property value="#request.entityId"/></td></tr>
<tr><td><s:text name="vid_bind_entityName"/></td><td><s:property value="#request.entityName"/></td></tr>
<tr><td><s:text name="vid_channel_filterIds"/></td><td>${requestScope.filterChannelIds}</td></tr>
</table>
<h2><s:text name="vid_bind_bound"/></h2>
<%-- one record per channel, single-quoted JSON, records joined with "$" --%>
<pre><s:property value="#request.channelJsonArray"/></pre>
<p><a href="${pageContext.request.contextPath}/vidBindChannelAction!getAll.action"><s:text name="vid_channel_list"/></a></p>
<form action="${pageContext.request.contextPath}/vidChannel2EntityAction!bindOrUnbindChannel.action" method="post">
<input type="hidden" name="entityId" value="<s:property value="#request.entityId"/>">
<input type="hidden" name="entityName" value="<s:property value="#request.entityName"/>">
<%-- -1 means nothing is bound: the field then starts empty; an empty list unbinds all --%>
<label for="channelIds"><s:text name="vid_bind_channelIds"/></label>
<input id="channelIds" name="channelIds" value="${requestScope.filterChannelIds eq '-1' ? '' : requestScope.filterChannelIds}">
<button type="submit"><s:text name="common_save"/></button>
</form>
</body>
</html>
