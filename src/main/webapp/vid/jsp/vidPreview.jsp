<%-- VidChannelAction "vidPreviewPage" (getVidPreview?channelId=&vidDevice=): the channel to preview and a link to its device connection info --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><s:text name="vid_preview_title"/></title>
</head>
<body>
<h1><s:text name="vid_preview_title"/></h1>
<table>
<tr><td><s:text name="vid_channel_id"/></td><td><s:property value="#request.channelId"/></td></tr>
<tr><td><s:text name="vid_preview_device"/></td><td><s:property value="#request.vidDevice"/></td></tr>
</table>
<p><a href="${pageContext.request.contextPath}/vidChannelAction!getDevInfoById.action?channelId=<s:property value="#request.channelId"/>"><s:text name="vid_preview_devInfo"/></a></p>
</body>
</html>
