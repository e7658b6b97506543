<%-- VidChannelAction "editPage" (getById?id=): rename a channel; posts to vidChannelAction!edit.action --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><s:text name="vid_channel_edit"/></title>
</head>
<body>
<h1><s:text name="vid_channel_edit"/></h1>
<table>
<tr><td><s:text name="vid_channel_no"/></td><td>${requestScope.tempVidChannel.channelNo}</td></tr>
<tr><td><s:text name="vid_channel_device"/></td><td><s:property value="#request.tempVidChannel.device.alias"/></td></tr>
<tr><td><s:text name="vid_channel_enabled"/></td><td>${requestScope.tempVidChannel.enabled}</td></tr>
</table>
<form action="${pageContext.request.contextPath}/vidChannelAction!edit.action" method="post">
<input type="hidden" name="vidChannel.id" value="${requestScope.tempVidChannel.id}">
<%-- the action merges the posted channel: number, enabled state and device go along unchanged --%>
<input type="hidden" name="vidChannel.channelNo" value="${requestScope.tempVidChannel.channelNo}">
<input type="hidden" name="vidChannel.enabled" value="${requestScope.tempVidChannel.enabled}">
<input type="hidden" name="vidChannel.device.id" value="${requestScope.tempVidChannel.device.id}">
<label for="name"><s:text name="vid_channel_name"/></label>
<input id="name" name="vidChannel.name" value="<s:property value="#request.tempVidChannel.name"/>" required>
<button type="submit"><s:text name="common_save"/></button>
</form>
</body>
</html>
