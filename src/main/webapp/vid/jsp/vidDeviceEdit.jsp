<%-- VidDeviceAction "editPage" (getById): add or edit a video device; posts to vidDeviceAction!edit.action --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><s:text name="vid_dev_edit"/></title>
</head>
<body>
<h1><s:text name="vid_dev_edit"/></h1>
<p><s:text name="vid_dev_isSupportOnvif"/>: ${requestScope.isSupportOnvif}</p>
<p><s:text name="vid_dev_openType"/>: ${requestScope.type}</p>
<form action="${pageContext.request.contextPath}/vidDeviceAction!edit.action" method="post">
<s:if test="#request.tempVidDevice != null && #request.tempVidDevice.id != null">
<input type="hidden" name="vidDevice.id" value="${requestScope.tempVidDevice.id}">
</s:if>
<table>
<tr><td><s:text name="vid_dev_sn"/></td><td>${requestScope.tempVidDevice.sn}</td></tr>
<tr><td><label for="alias"><s:text name="vid_dev_alias"/></label></td>
	<td><input id="alias" name="vidDevice.alias" value="${requestScope.tempVidDevice.alias}" required></td></tr>
<tr><td><label for="host"><s:text name="vid_dev_host"/></label></td>
	<td><input id="host" name="vidDevice.host" value="${requestScope.tempVidDevice.host}" required></td></tr>
<tr><td><label for="port"><s:text name="vid_dev_port"/></label></td>
	<td><input id="port" name="vidDevice.port" type="number" min="1" max="65535" value="${empty requestScope.tempVidDevice.port ? 8000 : requestScope.tempVidDevice.port}" required></td></tr>
<tr><td><label for="username"><s:text name="vid_dev_username"/></label></td>
	<td><input id="username" name="vidDevice.username" value="${requestScope.tempVidDevice.username}"></td></tr>
<tr><td><label for="commPwd"><s:text name="vid_dev_commPwd"/></label></td>
	<td><input id="commPwd" name="vidDevice.commPwd" type="password" autocomplete="off"></td></tr>
<tr><td><label for="brand"><s:text name="vid_dev_brand"/></label></td>
	<td><select id="brand" name="vidDevice.brand">
		<option value="100" ${requestScope.tempVidDevice.brand == 100 ? 'selected' : ''}><s:text name="vid_dev_brandZKVision"/></option>
		<option value="200" ${empty requestScope.tempVidDevice.brand || requestScope.tempVidDevice.brand == 200 ? 'selected' : ''}><s:text name="vid_dev_brandHIKVision"/></option>
		<option value="300" ${requestScope.tempVidDevice.brand == 300 ? 'selected' : ''}><s:text name="vid_dev_brandDahua"/></option>
		<option value="400" ${requestScope.tempVidDevice.brand == 400 ? 'selected' : ''}><s:text name="vid_dev_brandXM"/></option>
		<option value="500" ${requestScope.tempVidDevice.brand == 500 ? 'selected' : ''}><s:text name="vid_dev_brandAxis"/></option>
		<option value="600" ${requestScope.tempVidDevice.brand == 600 ? 'selected' : ''}><s:text name="vid_dev_brandSony"/></option>
		<option value="700" ${requestScope.tempVidDevice.brand == 700 ? 'selected' : ''}><s:text name="vid_dev_brandHanHua"/></option>
		<option value="800" ${requestScope.tempVidDevice.brand == 800 ? 'selected' : ''}><s:text name="vid_dev_brandUnv"/></option>
		<option value="900" ${requestScope.tempVidDevice.brand == 900 ? 'selected' : ''}><s:text name="vid_dev_brandZenoTech"/></option>
		<option value="1000" ${requestScope.tempVidDevice.brand == 1000 ? 'selected' : ''}><s:text name="vid_dev_brandOnvif"/></option>
	</select></td></tr>
<tr><td><label for="sdkType"><s:text name="vid_dev_sdkType"/></label></td>
	<td><input id="sdkType" name="vidDevice.sdkType" type="number" value="${empty requestScope.tempVidDevice.sdkType ? 5 : requestScope.tempVidDevice.sdkType}" required></td></tr>
<tr><td><label for="protocol"><s:text name="vid_dev_protocol"/></label></td>
	<td><select id="protocol" name="vidDevice.protocol">
		<option value="0" ${requestScope.tempVidDevice.protocol == 1 ? '' : 'selected'}><s:text name="vid_dev_protocolPrivate"/></option>
		<option value="1" ${requestScope.tempVidDevice.protocol == 1 ? 'selected' : ''}><s:text name="vid_dev_protocolOnvif"/></option>
	</select></td></tr>
<tr><td><label for="fwVersion"><s:text name="vid_dev_fwVersion"/></label></td>
	<td><input id="fwVersion" name="vidDevice.fwVersion" value="${requestScope.tempVidDevice.fwVersion}"></td></tr>
<tr><td><label for="areaId"><s:text name="vid_dev_areaId"/></label></td>
	<td><input id="areaId" name="vidDevice.baseArea.id" type="number" value="${empty requestScope.tempVidDevice.baseArea.id ? 1 : requestScope.tempVidDevice.baseArea.id}" required>
	${requestScope.tempVidDevice.baseArea.name}</td></tr>
</table>
<button type="submit"><s:text name="common_save"/></button>
</form>
</body>
</html>
