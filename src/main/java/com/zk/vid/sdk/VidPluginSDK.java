/*
 * Base for video-device plugin adapters: subclasses supply the native login, capture, recording,
 * download, clock and discovery calls, while this class holds the shared lookups. A device VID
 * maps to a native login ID, and that ID keys per-channel play and download handle maps. Login
 * must fill loginIDs before config or handle lookups can find anything. Config reads check the
 * devConfigs cache first, then fall back to the native-handle overload.
 */
package com.zk.vid.sdk;

import com.sun.jna.NativeLong;
import com.zk.common.util.Validator;
import com.zk.vid.entity.VidDevice;
import com.zk.vid.sdk.bean.VidDeviceConfigBean;
import com.zk.vid.util.VidConstUtil;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;

public abstract class VidPluginSDK {

    protected Logger logger = Logger.getLogger(VidPluginSDK.class);

    protected boolean isInitSdk = false;//sdk初始化状态

    protected static final String NULL_STRING = "(null)";

    /**
     * VID - > LoginID
     */
    protected Map<String, NativeLong> loginIDs = new ConcurrentHashMap<String, NativeLong>();

    /**
     * VID -> DevConfig
     */
    protected Map<String, VidDeviceConfigBean> devConfigs = new HashMap<String, VidDeviceConfigBean>();

    /*** 开启视频句柄 key:LoginID value:通道号 -> 播放句柄 */
    protected Map<NativeLong, HashMap<Short, NativeLong>> playHandles = new ConcurrentHashMap<NativeLong, HashMap<Short, NativeLong>>();

    /*** 下载录像句柄 */
    protected HashMap<NativeLong, HashMap<Short, NativeLong>> downloadHandles = new HashMap<NativeLong, HashMap<Short, NativeLong>>();

    public abstract boolean DeInitSDK() throws Exception;

    public abstract boolean login(VidDevice vidDev) throws Exception;

    public abstract boolean relogin(VidDevice vidDev) throws Exception;

    public abstract boolean logout(String vid) throws Exception;

    public abstract boolean snapPicture(String vid, short channelNo, String file) throws Exception;

    public abstract boolean startRecord(String vid, short channelNo, String filePath) throws Exception;

    public abstract boolean stopRecord(String vid, short channelNo) throws Exception;

    public abstract boolean startDevRecord(String vid, short channelNo) throws Exception;

    public abstract boolean stopDevRecord(String vid, short channelNo) throws Exception;

    /**
     * Called by getConfig(String) only when the VID has a cached login ID above zero.
     */
    public abstract VidDeviceConfigBean getConfig(NativeLong userID) throws Exception;

    public abstract String downloadByTime(String vid, short channelNo, String saveFilePath, Timestamp begin, Timestamp end);

    public abstract boolean isDownLoading(String vid, short channelNo);

    public abstract boolean stopDownload(NativeLong loginID, NativeLong downloadHandle);

    public abstract boolean getHttpPort(String vid);

    public abstract short getChannelCount(String vid) throws Exception;

    public abstract int getDiskNum(String vid) throws Exception;

    public abstract long getDevTime(String vid);

    public abstract boolean syncDevTime(String vid);

    public abstract JSONArray searchDev();

    /**
     * 获取配置，缓存中没有时通过登录句柄从设备获取
     */
    public VidDeviceConfigBean getConfig(String vid) throws Exception {
        // On a cache miss, the value fetched from the device is returned but not put into
        // devConfigs here, so each later miss queries the device again.
        VidDeviceConfigBean vidDevConf = this.devConfigs.get(vid);
        if (vidDevConf == null) {
            NativeLong loginID = loginIDs.get(vid);
            // Only a login ID above zero counts as a live session; an unknown VID or a zero ID
            // gives null.
            if (loginID != null && loginID.longValue() > 0) {
                vidDevConf = getConfig(loginID);
            }
        }
        return vidDevConf;
    }

    public int getLastError(String vid) {
        // Before SDK init the VID is ignored and error 103 is returned; after init the result
        // depends only on whether the VID passes Validator.isNotNull.
        if (this.isInitSdk) {
            return Validator.isNotNull(vid) ? VidConstUtil.VID_DEV_SUCCESS
                    : VidConstUtil.VID_ERRORCODE_102;
        } else {
            return VidConstUtil.VID_ERRORCODE_103;
        }

    }

    public String getRecordFileType() {
        return ".h264";
    }

    public String getSnapPicType() {
        return ".jpg";
    }

    /**
     * NativeLong 对应底层C的long类型，32位机上为int32，64位机上可能为int64
     */
    protected NativeLong intTONativeLong(int param) {
        // Widens a Java int to the platform's native long width.
        return new NativeLong(param);
    }

    /**
     * 根据设备和通道号从传入的句柄map中取对应句柄，没有则返回null
     */
    protected NativeLong getHandle(Map<NativeLong, HashMap<Short, NativeLong>> playOrRecordMap, String vid, short channelNo) {
        NativeLong ret = null;
        NativeLong loginID = this.loginIDs.get(vid);
        // Null comes back in three cases: the VID has no live login, that login has no handle map,
        // or the channel is absent. For example, asking for channel 3 when only channel 1 has a
        // handle gives null.
        if (loginID != null && loginID.longValue() > 0) {
            HashMap<Short, NativeLong> handles = playOrRecordMap.get(loginID);
            if (handles != null && handles.size() > 0) {
                ret = handles.get(channelNo);
            }
        }
        return ret;
    }

    protected void removeHandle(Map<NativeLong, HashMap<Short, NativeLong>> playOrRecordMap, String vid, short channelNo) {
        // Precondition: the VID must have a login ID, and that ID must already key a map in
        // playOrRecordMap, because both lookups are chained with no null checks.
        playOrRecordMap.get(loginIDs.get(vid)).remove(channelNo);
    }

}
