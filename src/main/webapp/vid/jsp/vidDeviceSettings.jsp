<%-- VidDeviceAction "settings" (getById?type=settings&id=): communication settings; posts to vidDeviceAction!settings.action --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><s:text name="vid_dev_settings"/></title>
</head>
<body>
<h1><s:text name="vid_dev_settings"/></h1>
<p><s:text name="vid_dev_alias"/>: ${requestScope.tempVidDevice.alias}</p>
<p><s:text name="vid_dev_sn"/>: ${requestScope.tempVidDevice.sn}</p>
<form action="${pageContext.request.contextPath}/vidDeviceAction!settings.action" method="post">
<%-- the action logs into the camera with the posted device, so alias, brand, SDK type and protocol go along as they are stored --%>
<input type="hidden" name="vidDevice.id" value="${requestScope.tempVidDevice.id}">
<input type="hidden" name="vidDevice.alias" value="${requestScope.tempVidDevice.alias}">
<input type="hidden" name="vidDevice.brand" value="${requestScope.tempVidDevice.brand}">
<input type="hidden" name="vidDevice.sdkType" value="${requestScope.tempVidDevice.sdkType}">
<input type="hidden" name="vidDevice.protocol" value="${requestScope.tempVidDevice.protocol}">
<table>
<tr><td><label for="host"><s:text name="vid_dev_host"/></label></td>
	<td><input id="host" name="vidDevice.host" value="${requestScope.tempVidDevice.host}" required></td></tr>
<tr><td><label for="port"><s:text name="vid_dev_port"/></label></td>
	<td><input id="port" name="vidDevice.port" type="number" min="1" max="65535" value="${requestScope.tempVidDevice.port}" required></td></tr>
<tr><td><label for="username"><s:text name="vid_dev_username"/></label></td>
	<td><input id="username" name="vidDevice.username" value="${requestScope.tempVidDevice.username}"></td></tr>
<tr><td><label for="commPwd"><s:text name="vid_dev_commPwd"/></label></td>
	<td><input id="commPwd" name="vidDevice.commPwd" type="password" autocomplete="off"></td></tr>
</table>
<button type="submit"><s:text name="common_save"/></button>
</form>
</body>
</html>
