/*
 * Serves video and capture transaction records to the web layer. It lists records, defaulting to
 * newest start time first, and checks for and streams capture images, optionally as a scaled copy
 * kept in a subfolder. It also prepares single video downloads, deletes or clears records, and
 * zips several files into one download. getVideoFile fills filePath, fileName and contentType and
 * returns "downVideoFile"; getDownVideoFile and getContentType read those fields, so they only
 * make sense after getVideoFile ran on the same instance. Paths starting with the device record
 * prefix are first fetched from the device through VidDeviceCommBean.
 */
package com.zk.vid.web;

import com.zk.base.util.BaseImgEncodeUtil;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.biz.IBaseBiz;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.FileUtil;
import com.zk.common.util.GsonUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.CrudAction;
import com.zk.vid.biz.IVidDeviceBiz;
import com.zk.vid.biz.IVidTransactionBiz;
import com.zk.vid.entity.VidDevice;
import com.zk.vid.entity.VidTransaction;
import com.zk.vid.sdk.bean.VidDeviceCommBean;
import com.zk.vid.util.VidConstUtil;
import com.zk.vid.util.VidFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each request its own instance, so the download fields below hold one
 * request's state between getVideoFile and getDownVideoFile.
 */
@Controller
@Scope("prototype")
public class VidTransactionAction extends CrudAction<VidTransaction, IVidTransactionBiz>{

	private static Logger logger = Logger.getLogger(VidTransactionAction.class);
	/**
	 * Serves as the query example for the list methods and, in getVideoFile, holds the loaded
	 * record.
	 */
	private VidTransaction vidTransaction = new VidTransaction();
	/*下载用成员*/
	//文件路径
    private String filePath;
    //文件名称
    private String fileName ;
    //下载文件类型
    private String contentType;
    
	/**
	 * Finds the device by serial number when a recording must be pulled from the device.
	 */
	@Autowired
	private IVidDeviceBiz vidDeviceBiz;
	
    @Override
    public String getAll() {
    	// The default ordering applies only when orderBy is exactly the empty string.
    	if("".equals(this.pager.getOrderBy())){
    		this.pager.setOrderBy("startTime");
    		this.pager.setOrderType("desc");
    	}
    	// A file type other than VIDEO or CAPTURE is cleared, so the query does not filter on that
    	// field.
    	if(vidTransaction.getFileType() !=null){
    		if(vidTransaction.getFileType() != VidConstUtil.VIDEO && vidTransaction.getFileType() != VidConstUtil.CAPTURE)
        		vidTransaction.setFileType(null);
    	}
    	// The filter becomes the base class's entity before super.getAll runs the query.
    	this.entity = vidTransaction;
    	
    	return super.getAll();
    }
    
    /**
     * 获取抓拍记录列表（仅返回文件存在的记录）
     */
    public String getAllCapture()
    {
    	// Only records with status EXE_SECCUESS are listed here.
    	vidTransaction.setStatus(VidConstUtil.EXE_SECCUESS);
    	if(vidTransaction.getFileType() != null && vidTransaction.getFileType() != VidConstUtil.VIDEO && vidTransaction.getFileType() != VidConstUtil.CAPTURE)
    		vidTransaction.setFileType(null);
    	if("".equals(this.pager.getOrderBy())){
    		this.pager.setOrderBy("startTime");
    		this.pager.setOrderType("desc");
    	}
    	String startTime = request.getParameter("filter:startTime");
    	if(!"".equals(startTime))
    	{
    		Map<String, Object> conditionParamMap = new HashMap<String, Object>();
    		conditionParamMap.put("startTime", startTime);
    		pager.setConditionParamMap(conditionParamMap);
    	}
    	try {
    		// The query fills pager's list in place, and that list is read right after.
    		IBaseBiz vidTransactionBiz = ApplicationContextUtil.getBean(IBaseBiz.class);
			vidTransactionBiz.findByExample(vidTransaction, pager,null,null);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		List<VidTransaction> lists = pager.getList();
		JSONArray jsons = new JSONArray();
    	// The JSON array keeps only records whose file still exists, so it can be shorter than the
    	// page that was fetched.
    	for (VidTransaction vidTransaction : lists) {
    		String filePath = vidTransaction.getFilePath();
    		if(Validator.isNotNull(filePath))
    		{
				File file = new File(filePath);
				if(file.exists())
				{
					//如果文件存在才显示
					//清空不需要序列化的字段linkageEventSet
					vidTransaction.setLinkageEventSet(null);
					jsons.put(GsonUtil.toJson(vidTransaction));
				}
    		}
    	}
    	writerRetData(retStr,msgStr,jsons);
    	return null;
    }
    /**
     * 判断抓拍文件是否存在
     */
    public String isExistCapture()
    {
    	boolean ret = false;
    	// A missing or non-numeric id throws NumberFormatException.
    	int id = Integer.parseInt(request.getParameter("id"));
    	VidTransaction vidTransaction = biz.get(id);
    	String filePath = vidTransaction.getFilePath();
    	if(Validator.isNotNull(filePath))
		{
			File file = new File(filePath);
			if(file.exists())
				ret = true;
		}
    	writerRetResult(ret);
    	return null;
    }
    
    /**
     * 查看抓拍结果(图片)
     */
    public String getVidCapture()
    {
		FileInputStream fStream = null;
        try {
            int id = Integer.parseInt(request.getParameter("id"));
            String ptype = request.getParameter("ptype");
            VidTransaction vidTransaction = biz.get(id);
    		String filePath = vidTransaction.getFilePath();
            //根据路径读取图片
    		File file = new File(filePath);
            
            if(ptype != null )
            {
	        	// For filePath "/r/cap/a.jpg" and ptype "small", f is "/r/cap/small" and the
	        	// scaled copy is "/r/cap/small/a.jpg". A ptype such as "../x" resolves outside
	        	// "/r/cap" and is ignored, so the original is served.
	        	int index = filePath.lastIndexOf(File.separator);
	        	File f = new File(filePath.substring(0, index) + File.separator + ptype);
	        	if (isInsideFolder(new File(filePath.substring(0, index) + File.separator), f))
	        	{
		        	//以ptype子目录设置图片路径
	    			String newFilePath = filePath.substring(0, index) + File.separator + ptype + filePath.substring(index);
	    			File newFile = new File(newFilePath);
	    			// An existing scaled copy is reused. Otherwise one is made from the original,
	    			// if that exists, and kept for later requests.
	    			if (newFile.exists()) 
	    			{
	    				file = newFile;
					}
	    			else if(file.exists())
	    			{
	    				if(!f.exists())
	    				{
	    					f.mkdirs();
	    				}
						//生成该比例图片
						BaseImgEncodeUtil.createZoomImage(file, newFile,
								160, 1.0F);
						file = newFile;
					}
	        	}
            }
            fStream = new FileInputStream(file);
            // The whole file is read in one call, using available() as its size.
            int length = fStream.available();
            byte[] data = new byte[length];
            fStream.read(data);
            response.getOutputStream().write(data);
        } catch (Exception e) {
            logger.error("exception", e);
        } finally {
            if (fStream != null) {
                try {
                    fStream.close();
                } catch (IOException e) {
                    logger.error("exception", e);
                }
            }
        }
        return null;
    }
    
	/**
	 * 下载视频
	 * 
	 * @throws Exception
	 */
	public String getVideoFile() throws Exception {
		int id = Integer.parseInt(request.getParameter("id"));
		vidTransaction = biz.get(id);
		
		// An end time still in the future means recording is ongoing, so the request gets "500"
		// and a message key.
		if(vidTransaction.getEndTime().getTime() > System.currentTimeMillis()) {
			retStr = "500";
			msgStr = "${vid_dev_recording}";
			writerRetResult(retStr,msgStr);
			return null;
		}

		filePath = vidTransaction.getFilePath();
		
		if(filePath != null && filePath.startsWith(VidConstUtil.VID_DEV_RECORD_FILE_PATH)) {	//从设备下载录像
			VidDevice device = vidDeviceBiz.findUniqueBy("sn", vidTransaction.getSn());
			VidDeviceCommBean commBean = VidDeviceCommBean.initCommBean(device);
			// Device paths hold "|"-separated fields, and the second is the channel.
			// "PREFIX|2|..." gives channel 2.
			String[] split = filePath.split("\\|");
			short channelNo = Short.parseShort(split[1]);
			// The download runs only when the connect state is 1. Otherwise filePath keeps the
			// device path and faces the checks below.
			if(commBean.getConnectState() == 1){
				filePath = commBean.downloadByTime(channelNo, vidTransaction.getStartTime(), vidTransaction.getEndTime());
				if(Validator.isNotNull(filePath)) {
					File file = new File(filePath);
					if(file.exists()) {
						File[] list = file.listFiles();
						// An empty file, an empty directory, or a zero-length first entry is
						// reported as still recording.
						if((file.isFile() && file.length() <= 0) || (file.isDirectory() && (list.length==0 || (list.length>0 && list[0].length()<=0)))) {
							retStr = "400";
				            msgStr = "${vid_dev_recording}";
				            writerRetResult(retStr,msgStr);
							return null;
						}
					}
				}
			}
		}
		
		if(Validator.isNull(filePath)) {
			retStr = "400";
            msgStr = "${vid_trans_getVideoFailed}";
            writerRetResult(retStr,msgStr);
			return null;
		}
            
        File file = new File(filePath);
        if(!file.exists()){
        	retStr = "400";
            msgStr = "${vid_trans_getVideoFailed}";
            writerRetResult(retStr,msgStr);
        	return null;
        }
        
        int index = filePath.lastIndexOf(File.separator);
        fileName = filePath.substring(index + 1);
        
        // For a directory, the name's extension is swapped for the first child's. Directory
        // "rec.avi" holding "part.mp4" gives "rec.mp4", so the directory name must contain a dot.
        if(file.isDirectory() && file.listFiles().length > 0){
        	File childFile = file.listFiles()[0];
        	fileName = fileName.substring(0, fileName.lastIndexOf(".")) + childFile.getName().substring(childFile.getName().lastIndexOf("."));
        }
        
        // mp4, mp3 and mpeg map to video/mpeg and every other extension to video/x-msvideo.
        String type = fileName.substring(fileName.lastIndexOf(".")+1);
        if(type.equalsIgnoreCase("mp4") || type.equalsIgnoreCase("mp3") || type.equalsIgnoreCase("mpeg"))
        	contentType = "video/mpeg;charset=ISO8859-1";
        else
        	contentType = "video/x-msvideo;charset=ISO8859-1";
        
        return "downVideoFile";
	}
    
	/**
	 * Opens filePath itself, or the first entry when it is a directory. An empty directory returns
	 * null.
	 */
	public InputStream getDownVideoFile(){
		FileInputStream fStream = null;
		File file = new File(filePath);
        try {
        	if(file.isFile())
        		fStream = new FileInputStream(file);
        	else{
        		if(file.listFiles().length > 0)
        			fStream = new FileInputStream(file.listFiles()[0]);
        	}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e.getMessage());
		}
		return fStream;
	}
	
	/**
	 * The logging annotation takes the ids request parameter and records each record's alias and
	 * createTime.
	 */
	@LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "VidTransaction", entityFields = {"alias", "createTime"}))
	public String del() {
		// ids is a comma-separated list, and each record is deleted one at a time.
		String [] ids = request.getParameter("ids").split(",");
		for(String id : ids){
			biz.delTransaction(Integer.parseInt(id));
		}
		writerRetResult(retStr,msgStr);
		return null;
	}
	
	@LogProp
	public String clearData(){
		biz.clearData();
		// "ok" is sent whenever clearData returns without throwing.
		retStr = "ok";
		writerRetResult(retStr,msgStr);
		return null;
	}
    
	public String batchDownloadPic(){
		String path = VidFileUtil.getFileRootPath();
		// The zip has a fixed name in a folder of this request's own under the file root, so
		// requests at the same time don't share it. That folder is removed in finally whether or
		// not the download succeeded.
		String delFileName = path+File.separator+VidFileUtil.tempPicsPath+File.separator+UUID.randomUUID()+File.separator+VidFileUtil.tempPicsPath+".zip";
		try {
			List<File> list = new ArrayList<File>();
			// Each record is resolved to a local file, and a device recording is downloaded first
			// when its device is connected.
			List<VidTransaction> tranList = biz.findTransactionByIds(ids);
			File file = null;
			for(VidTransaction vidTran:tranList) {
				String filePath = vidTran.getFilePath();
				
				if(filePath != null && filePath.startsWith(VidConstUtil.VID_DEV_RECORD_FILE_PATH)) {	//从设备下载录像
					VidDevice device = vidDeviceBiz.findUniqueBy("sn", vidTran.getSn());
					VidDeviceCommBean commBean = VidDeviceCommBean.initCommBean(device);
					String[] split = filePath.split("\\|");
					short channelNo = Short.parseShort(split[1]);
					if(commBean.getConnectState() == 1){
						filePath = commBean.downloadByTime(channelNo, vidTran.getStartTime(), vidTran.getEndTime());
					}
				}
				
				if(Validator.isNotNull(filePath)) {
					file = new File(filePath);
					// A directory is added whatever its size, while a plain file must be
					// non-empty.
					if(file.exists() && (file.length()>0 || !file.isFile()))
						list.add(file);
				}
			}
			// When no file qualifies, nothing is written to the response.
			if(!list.isEmpty()) {
				FileUtil.downLoadFiles(delFileName, list.toArray(new File[0]), request, response);
			}
		} catch (Exception e) {
			logger.error("exception:",e);
			// After logging, the error is rethrown, and the finally block still removes the
			// temporary folder.
			throw new RuntimeException(e.getMessage());
		} finally {
			try {
				FileUtil.deleteDirectory(new File(delFileName).getParent());
			} catch (Exception e) {
				logger.error("exception:",e);
			}
		}
		return null;
	}
	
	public VidTransaction getVidTransaction() {
		return vidTransaction;
	}

	public void setVidTransaction(VidTransaction vidTransaction) {
		this.vidTransaction = vidTransaction;
	}

	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getFileName() {
		return fileName;
	}

	/**
	 * Appending the separator stops "/a/cap" from matching "/a/capture". Canonical paths resolve
	 * ".." and links before comparing.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}
	public String getContentType() {
		return contentType;
	}
	
}
