<%-- VidDeviceAction "syncTime" (getDevByIds?type=syncTime&ids=): lists the chosen devices; posts devIds to vidDeviceAction!syncTime.action --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><s:text name="vid_dev_syncTime"/></title>
<script>
function send(form) {
	document.getElementById('answer').textContent = '';
	fetch(form.action, {method: 'POST', body: new URLSearchParams(new FormData(form))})
		.then(function (r) { return r.text(); })
		.then(function (t) { document.getElementById('answer').textContent = t; });
	return false;
}
</script>
</head>
<body>
<h1><s:text name="vid_dev_syncTime"/></h1>
<table>
<tr><td><s:text name="vid_dev_available"/></td><td>${requestScope.devicesName}</td></tr>
<tr><td><s:text name="vid_dev_offline"/></td><td>${requestScope.offlineDevName}</td></tr>
<tr><td><s:text name="vid_dev_disabled"/></td><td>${requestScope.disabledDevName}</td></tr>
</table>
<form action="${pageContext.request.contextPath}/vidDeviceAction!syncTime.action" method="post" onsubmit="return send(this)">
<input type="hidden" name="devIds" value="${requestScope.retIds}">
<button type="submit" ${empty requestScope.retIds ? 'disabled' : ''}><s:text name="vid_dev_syncTime"/></button>
</form>
<h2><s:text name="common_result"/></h2>
<%-- the answer is the progress text followed by the JSON result; it is shown as plain text --%>
<pre id="answer"></pre>
</body>
</html>
