<%-- VidParamSetAction "getParam": the module's parameters; posts to vidParamSetAction!edit.action --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><s:text name="vid_param_title"/></title>
</head>
<body>
<h1><s:text name="vid_param_title"/></h1>
<form action="${pageContext.request.contextPath}/vidParamSetAction!edit.action" method="post">
<table>
<tr><td><label for="filePath"><s:text name="vid_param_filePath"/></label></td>
	<td><input id="filePath" name="filePath" size="60" value="${requestScope.filePath}" required></td></tr>
<tr><td><label for="freeSpace"><s:text name="vid_param_freeSpace"/></label></td>
	<td><input id="freeSpace" name="freeSpace" type="number" min="0" value="${requestScope.freeSpace}" required></td></tr>
<tr><td><label for="overRangeAction"><s:text name="vid_param_overRangeAction"/></label></td>
	<td><select id="overRangeAction" name="overRangeAction">
		<option value="1" ${requestScope.overRangeAction eq '2' ? '' : 'selected'}><s:text name="vid_param_autoDelete"/></option>
		<option value="2" ${requestScope.overRangeAction eq '2' ? 'selected' : ''}><s:text name="vid_param_onlyLog"/></option>
	</select></td></tr>
<tr><td><label for="vidLoadPlugins"><s:text name="vid_param_loadPlugins"/></label></td>
	<td><select id="vidLoadPlugins" name="vidLoadPlugins">
		<option value="0" ${requestScope.vidLoadPlugins eq '1' ? '' : 'selected'}><s:text name="common_no"/></option>
		<option value="1" ${requestScope.vidLoadPlugins eq '1' ? 'selected' : ''}><s:text name="common_yes"/></option>
	</select></td></tr>
</table>
<button type="submit"><s:text name="common_save"/></button>
</form>
</body>
</html>
