<%-- VidDeviceAction "syncTime" (getDevByIds?type=syncTime&ids=): lists the chosen devices; posts devIds to vidDeviceAction!syncTime.action --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><s:text name="vid_dev_syncTime"/></title>
</head>
<body>
<h1><s:text name="vid_dev_syncTime"/></h1>
<table>
<tr><td><s:text name="vid_dev_available"/></td><td>${requestScope.devicesName}</td></tr>
<tr><td><s:text name="vid_dev_offline"/></td><td>${requestScope.offlineDevName}</td></tr>
<tr><td><s:text name="vid_dev_disabled"/></td><td>${requestScope.disabledDevName}</td></tr>
</table>
<form action="${pageContext.request.contextPath}/vidDeviceAction!syncTime.action" method="post">
<input type="hidden" name="devIds" value="${requestScope.retIds}">
<button type="submit" ${empty requestScope.retIds ? 'disabled' : ''}><s:text name="vid_dev_syncTime"/></button>
</form>
</body>
</html>
