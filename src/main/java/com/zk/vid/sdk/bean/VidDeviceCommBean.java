/*
 * Keeps one communication bean per video device serial, each wrapping a plugin SDK chosen from the
 * device's protocol and SDK type, and runs background threads that look after those beans. Callers
 * get a bean through initCommBean, which goes to the VideoThread singleton: a new serial is logged
 * in and cached, and a cached one is re-checked and logged in again when needed. recordVideo puts
 * RecordChannel entries into a bean's recordChannelMap, and the VideoThread loop stops and removes
 * each entry once its end time passes. Reachability is a socket probe whose result is cached per
 * host in hostInfoMap; a device that goes offline has its bean removed from the cache, its
 * recordings stopped and its session logged out. A daemon monitor replaces VideoThread whenever
 * that thread is no longer alive.
 */
package com.zk.vid.sdk.bean;

import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.FileUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;
import com.zk.vid.entity.VidChannel;
import com.zk.vid.entity.VidDevice;
import com.zk.vid.sdk.VidPluginSDK;
import com.zk.vid.sdk.impl.VidNetLibPluginSDK;
import com.zk.vid.sdk.impl.VidOnvifPluginSDK;
import com.zk.vid.util.VidConstUtil;
import com.zk.vid.util.VidDataUtil;
import com.zk.vid.util.VidFileUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Per-device state: the selected SDK, the connection flag, the last error code, a lazily fetched
 * config, and the recordings running on each channel.
 */
public class VidDeviceCommBean {
    private static Logger logger = Logger.getLogger(VidDeviceCommBean.class);
    /**
     * Subfolder under the configured vid.file_path; checkDiskSize deletes every entry in it that
     * is not named after today's date.
     */
    private static final String tempFilePath = "tempDownLoad";
    private VidDevice vidDevice;
    private VidPluginSDK vidPluginSDK = null;
    /**
     * Set to 1 by a successful login or relogin, and to 0 by a failed relogin or a successful
     * logout. getVidDevCommBean caches only beans with state 1, and the background sweeps act only
     * on those beans.
     */
    private short connectState = 0;//0:fail 1:success
    private VidDeviceConfigBean devConfig = null;
    /**
     * Holds the result of the last login or relogin, written by getVidDevCommBean, or the cause of
     * a failed snapshot or recording start; successful snapshots and recording starts leave it
     * unchanged.
     */
    private int errorCode = VidConstUtil.VID_DEV_SUCCESS;
    private Map<Integer, RecordChannel> recordChannelMap = new ConcurrentHashMap<Integer, RecordChannel>();// 正在录像的通道，请求线程与VideoThread共用

    /**
     * Leaves vidDevice and vidPluginSDK null; getVidDevCommBean returns such a bean only as a
     * carrier for an error code when a login attempt throws.
     */
    protected VidDeviceCommBean() {

    }

    /**
     * A private-protocol device with any SDK type other than XIONGMAI uses the NetLib singleton;
     * ONVIF devices, and private devices of the XIONGMAI type, use the Onvif singleton. Any
     * exception, including unboxing a null protocol or SDK type, becomes a ZKBusinessException
     * with no message, which getVidDevCommBean turns into error 103.
     */
    protected VidDeviceCommBean(VidDevice vidDevice) {
        this.vidDevice = vidDevice;
        try {
            if (vidDevice.getProtocol().byteValue() == VidConstUtil.PROTOCOL_TYPE_PRIVATE && vidDevice.getSdkType().shortValue() != VidConstUtil.SDK_TYPE_XIONGMAI) {
                vidPluginSDK = VidNetLibPluginSDK.getInstance();
            } else {
                vidPluginSDK = VidOnvifPluginSDK.getInstance();
            }
        }catch (Exception e){
            throw new ZKBusinessException();
        }

    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Repeats the constructor's SDK selection so that the SDK follows whatever device object is
     * swapped in; getVidDevCommBean uses this to hand a cached bean the caller's device.
     */
    public void setVidDevice(VidDevice vidDevice){
        this.vidDevice = vidDevice;
        try {
            if (vidDevice.getProtocol().byteValue() == VidConstUtil.PROTOCOL_TYPE_PRIVATE && vidDevice.getSdkType().shortValue() != VidConstUtil.SDK_TYPE_XIONGMAI) {
                vidPluginSDK = VidNetLibPluginSDK.getInstance();
            } else {
                vidPluginSDK = VidOnvifPluginSDK.getInstance();
            }
        }catch (Exception e){
            throw new ZKBusinessException();
        }
    }

    /**
     * The result may be a fresh bean, a cached one, or an empty error bean, so callers check
     * getErrorCode before they use it.
     */
    public static VidDeviceCommBean initCommBean(VidDevice vidDevice) {
        return VideoThread.getInstance().getVidDevCommBean(vidDevice);
    }

    /**
     * Checks reachability first through the host-cached socket probe and returns 101 without
     * calling the SDK when the device is unreachable. A failed login leaves connectState unchanged
     * and returns the SDK's last error for the serial.
     */
    protected int login() throws Exception {
        if (!VideoThread.getInstance().isVideoOnline(vidDevice)) {
            return VidConstUtil.VID_ERRORCODE_101;
        }
        boolean ret = vidPluginSDK.login(vidDevice);
        if (ret) {
            connectState = 1;
            return VidConstUtil.VID_DEV_SUCCESS;
        } else {
            int error = vidPluginSDK.getLastError(vidDevice.getSn());
            logger.error("---------   Login  Failed  IP: " + vidDevice.getHost() + "  Port: " + vidDevice.getPort()
                    + "  User: " + vidDevice.getUsername() + "  SdkType: " + vidDevice.getSdkType() + "  Protocol: " + vidDevice.getProtocol()
                    + "  lastError: " + error);
            return error;
        }
    }

    /**
     * Unlike login, a failure here resets connectState to 0, so the next getVidDevCommBean call on
     * this cached bean tries relogin again and the time sync skips it.
     */
    protected int relogin() throws Exception {
        if (!VideoThread.getInstance().isVideoOnline(vidDevice)) {
            return VidConstUtil.VID_ERRORCODE_101;
        }
        boolean ret = vidPluginSDK.relogin(vidDevice);
        if (ret) {
            connectState = 1;
            return VidConstUtil.VID_DEV_SUCCESS;
        } else {
            connectState = 0;
            logger.error("---------   Login  Failed  IP: " + vidDevice.getHost() + "  Port: " + vidDevice.getPort()
                    + "  User: " + vidDevice.getUsername());
            return vidPluginSDK.getLastError(vidDevice.getSn());
        }
    }

    // 注销
    protected boolean logout() throws Exception {
        // Returns true only when the SDK logout succeeds; on failure connectState keeps its
        // previous value.
        boolean ret = false;
        if (vidPluginSDK.logout(vidDevice.getSn())) {
            logger.info("---------   Logout  IP:  " + vidDevice.getHost() + "    SN:  " + vidDevice.getSn());
            connectState = 0;
            ret = true;
        }
        return ret;
    }

    /**
     * When VidFileUtil.checkSpace("2") reports true, the snapshot is skipped with error 107.
     * Otherwise the path is built from the host, the channel, the photo linkage type and the SDK's
     * picture extension. The path is returned only if the SDK call succeeds and the result is a
     * non-empty regular file: an empty file is deleted with error 105, a missing one gives 106,
     * and an SDK failure stores the SDK's last error. Every failure returns null.
     */
    public String snapPicture(short channelNo) throws Exception {
        if (!VidFileUtil.checkSpace("2")) {
            String filePath = VidFileUtil.createFilePath(vidDevice.getHost(), channelNo, VidConstUtil.VID_LINKAGE_PHOTO)
                    + vidPluginSDK.getSnapPicType();
            if (vidPluginSDK.snapPicture(vidDevice.getSn(), channelNo, filePath)) {
                File file = new File(filePath);
                if (file.exists() && file.isFile()) {
                    if (file.length() > 0) {
                        return filePath;
                    } else {
                        file.delete(); // delete blank file
                        setErrorCode(VidConstUtil.VID_ERRORCODE_105);
                    }
                } else {
                    setErrorCode(VidConstUtil.VID_ERRORCODE_106);
                }
            } else {
                setErrorCode(vidPluginSDK.getLastError(vidDevice.getSn()));
                logger.error("---------   SnapPicture  Failed  IP:  " + vidDevice.getHost() + "    chNo:  " + channelNo
                        + "    lastError:  " + errorCode);
            }
        } else {
            setErrorCode(VidConstUtil.VID_ERRORCODE_107);
        }
        return null;
    }

    /**
     * For a DEVICE_RECORD channel on a private-protocol device, recording on the device itself is
     * tried first; on success the return value is a marker made of VID_DEV_RECORD_FILE_PATH, "|"
     * and the channel number (for example, channel 3 gives the marker followed by "|3"), not a
     * real file path. If the device reports no disk, or the start fails, the code falls through to
     * recording on the server.
     */
    protected String startRecord(RecordChannel recordChannel) throws Exception {
        if (recordChannel.recordType == VidConstUtil.DEVICE_RECORD && vidDevice.getProtocol().byteValue() == VidConstUtil.PROTOCOL_TYPE_PRIVATE) {
            if (vidPluginSDK.getDiskNum(vidDevice.getSn()) > 0) {
                if (vidPluginSDK.startDevRecord(vidDevice.getSn(), recordChannel.getChannel().getChannelNo()))
                    return VidConstUtil.VID_DEV_RECORD_FILE_PATH + "|" + recordChannel.getChannel().getChannelNo();
                setErrorCode(vidPluginSDK.getLastError(vidDevice.getSn()));
            }
            // Switching the type here makes the later stopRecord call use the server-side stop,
            // matching how this recording is about to be started.
            recordChannel.setRecordType(VidConstUtil.SERVER_RECORD);
        }

        // Server recording also runs for every ONVIF device, whatever recordType holds; it uses
        // the same space check and error 107 as snapPicture.
        if (recordChannel.recordType == VidConstUtil.SERVER_RECORD || vidDevice.getProtocol().byteValue() == VidConstUtil.PROTOCOL_TYPE_ONVIF) {
            if (!VidFileUtil.checkSpace("2")) {
                String filePath = VidFileUtil.createFilePath(vidDevice.getHost(),
                        recordChannel.getChannel().getChannelNo().shortValue(), VidConstUtil.VID_LINKAGE_VIDEO)
                        + vidPluginSDK.getRecordFileType();
                if (vidPluginSDK.startRecord(vidDevice.getSn(), recordChannel.getChannel().getChannelNo(), filePath)) {
                    return filePath;
                } else {
                    setErrorCode(vidPluginSDK.getLastError(vidDevice.getSn()));
                }
            } else {
                setErrorCode(VidConstUtil.VID_ERRORCODE_107);
            }
        }
        // An empty string means no recording was started; the cause, if any, is in errorCode.
        return "";
    }

    /**
     * Chooses the stop call from recordType, which startRecord may have changed from DEVICE_RECORD
     * to SERVER_RECORD.
     */
    protected boolean stopRecord(RecordChannel channel) throws Exception {
        if (channel.recordType == VidConstUtil.DEVICE_RECORD) {
            return vidPluginSDK.stopDevRecord(vidDevice.getSn(), channel.getChannel().getChannelNo());
        }
        return vidPluginSDK.stopRecord(vidDevice.getSn(), channel.getChannel().getChannelNo());
    }

    /**
     * preHttp is the last result of the HTTP-port probe and preTime is the time when it expires;
     * timeInterval is 120000 ms and is shared by all beans.
     */
    private boolean preHttp = false;
    private long preTime = 0;
    private static int timeInterval = 2 * 60 * 1000;

    /**
     * getVidDevCommBean uses this as a liveness probe: a false result triggers relogin. The SDK is
     * asked at most once per two minutes for each bean. For example, the first call sees preTime
     * 0, queries the SDK and sets the expiry to now plus 120000, and later calls before that
     * moment return the cached value.
     */
    protected boolean getHttpPort() {
        if (System.currentTimeMillis() > preTime) {
            preTime = System.currentTimeMillis() + timeInterval;
            preHttp = vidPluginSDK.getHttpPort(vidDevice.getSn());
        }
        return preHttp;
    }


    /**
     * Fetches the config once and caches it; a null result is not cached, so the next call asks
     * the SDK again. The cache is never cleared here, not even by setVidDevice.
     */
    public VidDeviceConfigBean getConfig() {
        if (devConfig == null) {
            try {
                devConfig = vidPluginSDK.getConfig(vidDevice.getSn());
            }catch (Exception e){
                throw new ZKBusinessException();
            }
        }
        return devConfig;
    }

    /**
     * The target path comes from the host, the channel, the start time and the record file
     * extension. If that path is a non-empty file, or a directory whose first listed entry is
     * non-empty, the existing path is returned; if the SDK is still downloading that channel, a
     * vid_dev_videoDownloading message is thrown instead. Otherwise the download starts earlier by
     * vid.preRecordingTime seconds, which defaults to PRERECORDINGTIME: with a value of 5, a start
     * of 10:00:00 downloads from 09:59:55. The path keeps the original start time because it is
     * built before the shift.
     */
    public String downloadByTime(short channelNo, Timestamp startTime, Timestamp endTime) {
        String filePath = VidFileUtil.createDownFilePath(vidDevice.getHost(), channelNo,
                startTime) + vidPluginSDK.getRecordFileType();
        File file = new File(filePath);
        if (file.exists() && (file.length() > 0L || (file.isDirectory()
                && file.listFiles().length > 0 && file.listFiles()[0].length() > 0))) {
            if (vidPluginSDK.isDownLoading(vidDevice.getSn(), channelNo)) {
                throw new ZKBusinessException("${vid_dev_videoDownloading}");
            }
            return filePath;
        }
        Properties appConfig = PropertiesUtil.getProperties();
        int preRecordingTime = Integer
                .parseInt(appConfig.getProperty("vid.preRecordingTime", String.valueOf(VidConstUtil.PRERECORDINGTIME)));
        // shift a copy of the start time back by the pre-recording time
        startTime = new Timestamp(startTime.getTime() - preRecordingTime * 1000L);

        return vidPluginSDK.downloadByTime(vidDevice.getSn(), channelNo, filePath,
                startTime, endTime);
    }

    /**
     * Pads the requested duration by 2 seconds for SDK type 200 and by 5 seconds for any other
     * type; for example, a 10 s request on type 200 ends 12000 ms from now. If the channel id
     * already has an entry, no new recording starts: only its end time moves, and its existing
     * path is returned.
     */
    public String recordVideo(int recordTime, final VidChannel channel) throws Exception {
        if (vidDevice.getSdkType().shortValue() == 200) {
            // Setting the recording delay
            recordTime += 2;
        } else {
            recordTime += 5;
        }
        RecordChannel recordChannel = recordChannelMap.get(channel.getId());
        logger.info("---------   Start  Record  IP:  " + vidDevice.getHost() + "    chNo:  " + channel.getChannelNo() + "  chid : " + channel.getId());
        String filePath = null;
        if (recordChannel == null) {
            recordChannel = new RecordChannel(channel);
            filePath = startRecord(recordChannel);
        }
        // For an existing entry this replaces the end time, so repeated triggers keep one
        // recording going until the padded time of the latest trigger. The VideoThread sweep reads
        // this value from its own thread.
        recordChannel.setRecordEndTime(System.currentTimeMillis() + recordTime * 1000);
        // A new entry is stored only when startRecord returns a path that Validator.isNotNull
        // accepts; otherwise the new RecordChannel is discarded and its default empty path is
        // returned.
        if (Validator.isNotNull(filePath)) {
            recordChannelMap.put(channel.getId(), recordChannel);
            recordChannel.setFilePath(filePath);
        } else if (!recordChannelMap.containsKey(channel.getId())) {
            logger.error("---------   Start  Record  Failed  IP:  " + vidDevice.getHost() + "    chNo:  " + channel.getChannelNo());
        }
        return recordChannel.getFilePath();
    }

    /**
     * With isAll false, devices with one channel or fewer are skipped and false is returned; the
     * background sync always passes false.
     */
    public boolean syncDevTime(boolean isAll) {
        if (!isAll && (vidDevice.getChannelCount() <= 1)) {
            return false;
        }
        return vidPluginSDK.syncDevTime(vidDevice.getSn());
    }

    public short getConnectState() {
        return connectState;
    }

    public void setConnectState(short connectState) {
        this.connectState = connectState;
    }


    /**
     * One running recording on one channel: its end time in epoch milliseconds, the type that
     * decides how it is started and stopped, its output path or device marker, and a counter of
     * failed stop attempts.
     */
    public static class RecordChannel {
        private VidChannel channel;
        private long recordEndTime; // ms
        private byte recordType = VidConstUtil.DEVICE_RECORD; // 1:Video 2:DeviceRecord
        private String filePath = "";
        /**
         * Counts failed stop attempts; it is advanced only through getCount.
         */
        private int count = 0;

        public RecordChannel() {
        }

        /**
         * Multi-channel devices take their type from vid.deviceRecord, which defaults to
         * SERVER_RECORD; a non-numeric value makes Byte.parseByte throw NumberFormatException.
         */
        public RecordChannel(VidChannel channel) {
            this.channel = channel;
            if (channel.getDevice().getChannelCount() > 1) {// Single-channel devices always record video locally
                Properties appConfig = PropertiesUtil.getProperties();
                this.recordType = Byte.parseByte(
                        appConfig.getProperty("vid.deviceRecord", String.valueOf(VidConstUtil.SERVER_RECORD)));
            }else{
                this.recordType = VidConstUtil.SERVER_RECORD;
            }
        }

        public VidChannel getChannel() {
            return channel;
        }

        public void setChannel(VidChannel channel) {
            this.channel = channel;
        }

        public long getRecordEndTime() {
            return recordEndTime;
        }

        public void setRecordEndTime(long recordEndTime) {
            this.recordEndTime = recordEndTime;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public byte getRecordType() {
            return recordType;
        }

        public void setRecordType(byte recordType) {
            this.recordType = recordType;
        }

        /**
         * Increments before it returns, so every call counts one attempt; checkStopRecord calls it
         * only after a failed stop and drops the entry when the result reaches 3.
         */
        public int getCount() {
            count++;
            return count;
        }


    }


    /**
     * Singleton background thread that owns the shared static maps: logged-in beans by serial, and
     * cached reachability by host. It loops about every 100 ms.
     */
    public static class VideoThread extends Thread {
        private static Logger log = Logger.getLogger(VideoThread.class);

        /**
         * Set by check() and cleared by the next loop pass, which then runs the disk cleanup and
         * the time sync once.
         */
        private static boolean checkFlag = false;
        /**
         * A host is dropped from hostInfoMap when its run of consecutive failed probes goes above
         * 5, that is, on the sixth failure.
         */
        private static final byte maxOfflineCount = 5;

        /**
         * The constructor overwrites this default with vid.deviceOnlineInterval.
         */
        private static int onlineInterval = 10 * 60 * 1000; //10 * 60 * 1000 --> 10 minutes
        /**
         * The constructor sets this to the construction time, so the first loop pass runs an
         * online sweep at once.
         */
        private static long nextCheckOnlineTime = 0;

        /**
         * Keyed by device serial; a bean enters only after a successful login, and leaves on
         * logout or when its host is found offline. checkStopRecord and syncAllDevTime synchronize
         * on this map.
         */
        private static final Map<String, VidDeviceCommBean> allVidDevMap = new ConcurrentHashMap<String, VidDeviceCommBean>();
        /**
         * Keyed by host alone, so devices that share a host also share one cached online status
         * and probe schedule.
         */
        private static final Map<String, VidDevice> hostInfoMap = new ConcurrentHashMap<String, VidDevice>();
        /**
         * Declared after the static fields above, so they are already initialized when this
         * constructor runs, and the values it assigns are not overwritten by their initializers.
         */
        private static VideoThread instance = new VideoThread();// 单例对象通过属性保存本身


        public static VideoThread getInstance() {
            return instance;
        }

        /**
         * Static maps and counters survive the reset because they belong to the class. The new
         * thread's constructor moves nextCheckOnlineTime to now, so an online sweep runs at once.
         * The monitor singleton already exists, so no second monitor starts.
         */
        public static void resetThread() {
            instance = new VideoThread();
            log.error("------------    VideoThread   ------   ResetThread       ------------ ");
        }

        // 私有构造函数
        private VideoThread() {
            nextCheckOnlineTime = System.currentTimeMillis();
            Properties appConfig = PropertiesUtil.getProperties();
            // The interval is in milliseconds; the default 600000 is 10 minutes.
            onlineInterval = Integer.parseInt(
                    appConfig.getProperty("vid.deviceOnlineInterval", "600000"));
            this.setName("VideoThread");
            this.start();
            VideoThreadMonitor.getInstance();
        }

        // ------------------------------------通讯管理 start-----------------------------------------

        protected VidDeviceCommBean getVidDevCommBean(VidDevice vidDevice) {
            VidDeviceCommBean commBean = null;
            try {
                // A blank serial gets a fresh bean and login on every call. The bean is kept only
                // under the serial that the login learned, never under a blank one.
                if (Validator.isNull(vidDevice.getSn())) {
                    commBean = new VidDeviceCommBean(vidDevice);
                    commBean.setErrorCode(commBean.login());
                    if (commBean.getErrorCode() == VidConstUtil.VID_DEV_SUCCESS && commBean.getConnectState() == 1
                            && Validator.isNotNull(vidDevice.getSn()))
                        allVidDevMap.put(vidDevice.getSn(), commBean);
                } else {
                    // A connected cached bean is logged in again only when the HTTP-port probe
                    // fails; a disconnected one is always logged in again. Both cases go through
                    // relogin, which updates connectState.
                    commBean = allVidDevMap.get(vidDevice.getSn());
                    //check communication
                    if (commBean == null) {
                        // A login that fails still returns this bean with its error code but does
                        // not cache it, so the next call for the serial tries a fresh login.
                        commBean = new VidDeviceCommBean(vidDevice);
                        commBean.setErrorCode(commBean.login());
                        if (commBean.getErrorCode() == VidConstUtil.VID_DEV_SUCCESS && commBean.getConnectState() == 1)
                            allVidDevMap.put(vidDevice.getSn(), commBean);
                    } else {
                        if (commBean.getConnectState() == 1) {
                            if (!commBean.getHttpPort()) {
                                commBean.setErrorCode(commBean.relogin());
                            }
                        } else {
                            commBean.setErrorCode(commBean.relogin());
                        }

                        // The port and brand held by the cached bean win over the caller's values,
                        // and both are copied whenever either one differs.
                        if (commBean.vidDevice.getBrand() != vidDevice.getBrand().intValue() ||
                                commBean.vidDevice.getPort() != vidDevice.getPort().intValue()) {
                            vidDevice.setPort(commBean.vidDevice.getPort());
                            vidDevice.setBrand(commBean.vidDevice.getBrand());
                        }
                        // A caller device with no channel count, null or 0, is treated as not yet
                        // filled in and takes the hardware details the cached device holds.
                        if (vidDevice.getChannelCount() == null || vidDevice.getChannelCount() == 0) {
                            vidDevice.setChannelCount(commBean.vidDevice.getChannelCount());
                            vidDevice.setSdkType(commBean.vidDevice.getSdkType());
                            vidDevice.setWebPort(commBean.vidDevice.getWebPort());
                            vidDevice.setSubnetMask(commBean.vidDevice.getSubnetMask());
                            vidDevice.setGateway(commBean.vidDevice.getGateway());
                            vidDevice.setFwVersion(commBean.vidDevice.getFwVersion());
                            vidDevice.setDeviceType(commBean.vidDevice.getDeviceType());
                        }
                        // The swap happens after relogin, so relogin ran against the device object
                        // stored earlier; from here on the bean uses the caller's object.
                        commBean.setVidDevice(vidDevice);
                    }
                }
            } catch (ZKBusinessException zk) {
                throw new ZKBusinessException(VidDataUtil.getErrCodeMsg(VidConstUtil.VID_ERRORCODE_103));
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                commBean = new VidDeviceCommBean();
                // Error 104 is chosen when the OS name contains "SERVER" in any letter case, as in
                // a Windows Server name; 103 otherwise.
                if (System.getProperties().getProperty("os.name").toUpperCase().contains("SERVER"))
                    commBean.setErrorCode(VidConstUtil.VID_ERRORCODE_104);
                else
                    commBean.setErrorCode(VidConstUtil.VID_ERRORCODE_103);
            }
            return commBean;
        }

        // 删除设备
        public static boolean logout(VidDevice vidDevice) throws Exception {
            // The bean is removed from the cache before anything else, so it is gone even if the
            // logout then fails. Only a connected bean has its recordings stopped, whatever each
            // stop returns, and its session logged out. With no bean, or a bean that is not
            // connected, the result is true. An exception from stopRecord propagates to the
            // caller.
            VidDeviceCommBean commBean = allVidDevMap.remove(vidDevice.getSn());
            if (commBean != null && commBean.getConnectState() == 1) {
                if (!commBean.recordChannelMap.isEmpty()) {
                    for (Iterator<Map.Entry<Integer, RecordChannel>> recordIterator = commBean.recordChannelMap.entrySet().iterator(); recordIterator.hasNext(); ) {
                        Map.Entry<Integer, RecordChannel> recordEntry = recordIterator.next();
                        RecordChannel channel = recordEntry.getValue();
                        commBean.stopRecord(channel);
                        recordIterator.remove();
                    }
                }
                return commBean.logout();
            }
            return true;
        }

        // -----------------------------------通讯管理 end------------------------------------------

        //-------------------------------检查在线状态 start----------------------------------------
        public boolean isOnline(VidDevice vidDevice, boolean isAddDevice) {
            // Probes with a plain TCP connect to host and port with a 3 s timeout. Success marks
            // the device online and schedules the next probe 10 minutes ahead; failure marks it
            // offline and schedules the next probe 1 minute ahead. isAddDevice stores the device
            // in hostInfoMap only after a successful connect.
            if (vidDevice == null) return false;
            try {
                final Socket socket = new Socket();
                final SocketAddress socketAddress = new InetSocketAddress(vidDevice.getHost(), vidDevice.getPort());
                socket.connect(socketAddress, 3000);
                socket.close();
                if (isAddDevice)        // only for unknown host add
                    hostInfoMap.put(vidDevice.getHost(), vidDevice); // 加入到集合中
                vidDevice.setNextTime(System.currentTimeMillis() + (10 * 60 * 1000));
                vidDevice.setOnline(true);
                return true;
            } catch (IOException e) {
                logger.info("-----------------  Connect  Failed  IP: " + vidDevice.getHost() + "  Port:" + vidDevice.getPort());
                vidDevice.setNextTime(System.currentTimeMillis() + (60 * 1000));
                vidDevice.setOnline(false);
                return false;
            }
        }

        public boolean isVideoOnline(VidDevice vidDevice) {
            // A host not yet seen is probed and stored even when it is offline. A known host is
            // probed again only after its nextTime, and the result is copied onto the stored
            // device; between probes, the caller's device takes the cached status. For example, a
            // failed probe at time t means calls before t + 60000 return false without connecting.
            VidDevice device = hostInfoMap.get(vidDevice.getHost());
            if (device == null) {
                isOnline(vidDevice, false);
                hostInfoMap.put(vidDevice.getHost(), vidDevice); // 加入到集合中
            } else if (System.currentTimeMillis() > device.getNextTime()) {
                isOnline(vidDevice, false);

                device.setOnline(vidDevice.getOnline());
                device.setNextTime(vidDevice.getNextTime());
            } else {
                vidDevice.setOnline(device.getOnline());
            }
            return vidDevice.getOnline();
        }

        /**
         * Requests one disk cleanup and one time sync, run by the next loop pass.
         */
        public void check() {
            checkFlag = true;
        }

        /**
         * Each pass stops expired recordings, runs an online sweep when one is due, then runs any
         * flagged jobs. An exception is logged, the loop goes on, and that pass skips its sleep.
         * The 100 ms sleep sets how closely a recording's end time is honoured.
         */
        public void run() {
            while (true) {
                try {
                    long curTime = System.currentTimeMillis();

                    checkStopRecord(curTime);

                    checkVideoOnline(curTime);

                    if (checkFlag) {
                        checkFlag = false;

                        checkDiskSize();

                        syncAllDevTime();
                    }


                    Thread.sleep(100);
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }

        /**
         * An entry whose end time is set and has passed is stopped and removed. A failed stop
         * keeps the entry for retry on the next passes, and the third failure removes it with an
         * error log. An exception ends this sweep for the current pass, and the rest is handled on
         * later passes.
         */
        private void checkStopRecord(long curTime) {
            synchronized (allVidDevMap) {
                if (!allVidDevMap.isEmpty()) {
                    try {
                        for (Iterator<Map.Entry<String, VidDeviceCommBean>> iterator = allVidDevMap.entrySet().iterator(); iterator.hasNext(); ) {
                            Map.Entry<String, VidDeviceCommBean> entry = iterator.next();
                            VidDeviceCommBean commBean = entry.getValue();
                            // Stop recording on channels whose recording time has passed
                            if (!commBean.recordChannelMap.isEmpty()) {
                                for (Iterator<Map.Entry<Integer, RecordChannel>> recordIterator = commBean.recordChannelMap.entrySet().iterator(); recordIterator.hasNext(); ) {
                                    Map.Entry<Integer, RecordChannel> recordEntry = recordIterator.next();
                                    RecordChannel channel = recordEntry.getValue();
                                    // A zero end time means none has been set, so the entry is
                                    // skipped.
                                    if (channel.getRecordEndTime() > 0L
                                            && curTime > channel.getRecordEndTime()) {
                                        log.info("---------   Stop  Record  IP:  " + commBean.vidDevice.getHost()
                                                + "    chNo:  " + channel.getChannel().getChannelNo() + "  chid : " + channel.getChannel().getId());
                                        if (commBean.stopRecord(channel)) {
                                            recordIterator.remove();
                                        } else {
                                            if (channel.getCount() >= 3) {
                                                recordIterator.remove();
                                                log.error("------------    Stop Record Failed    -----  Host:  " + commBean.vidDevice.getHost()
                                                        + " chNO:   " + channel.getChannel().getChannelNo());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        }

        /**
         * Clears the temp download folders that are not from today.
         */
        private void checkDiskSize() throws Exception {
            // Entries under vid.file_path/tempDownLoad, with VIDEO_DEF_FILE_PATH as the default
            // base, are compared by name with today's date in yyyy-MM-dd format using the JVM's
            // default time zone.
            log.info("------------    Check  Disk  Size   -----------------------");
            Properties appConfig = PropertiesUtil.getProperties();
            String filePath = appConfig.getProperty("vid.file_path", VidConstUtil.VIDEO_DEF_FILE_PATH);
            File tempFile = new File(filePath + File.separator + tempFilePath);
            if (tempFile.exists() && tempFile.isDirectory()) {
                File[] listFiles = tempFile.listFiles();
                if (listFiles.length > 0) {// delete temp folders not named after today
                    log.info("------------    Clear  Temp  DownLoad  File  -----------------------------");
                    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                    String toDayFile = ft.format(new Date());
                    for (File f : listFiles) {
                        if (!toDayFile.equals(f.getName())) {
                            // Any entry whose name differs from today's date is passed to
                            // FileUtil.deleteDirectory, whatever it contains.
                            FileUtil.deleteDirectory(f.getPath());
                        }
                    }
                }
            }
        }

        // 调整所有在线设备时间
        private void syncAllDevTime() throws Exception {
            // Only connected beans are synced, and each call passes isAll false, so single-channel
            // devices are skipped.
            log.info("------------    Sync  All  Device  Time  -----------------------------");
            synchronized (allVidDevMap) {
                for (Iterator<Map.Entry<String, VidDeviceCommBean>> iterator = allVidDevMap.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, VidDeviceCommBean> entry = iterator.next();
                    VidDeviceCommBean commBean = entry.getValue();
                    if (commBean.connectState == 1) {
                        commBean.syncDevTime(false);
                    }
                }
            }
        }

        //定时检测视频线程设备是否在线
        private void checkVideoOnline(long curTime) {
            // Runs at most once per onlineInterval and probes every cached host, whatever its own
            // nextTime. The per-device count is a run of consecutive failures and resets to 0 on
            // success.
            if (curTime > nextCheckOnlineTime) {
                nextCheckOnlineTime = curTime + onlineInterval;
                synchronized (hostInfoMap) {
                    if (!hostInfoMap.isEmpty()) {
                        for (Iterator<Map.Entry<String, VidDevice>> iterator = hostInfoMap.entrySet().iterator(); iterator.hasNext(); ) {
                            Map.Entry<String, VidDevice> entry = iterator.next();
                            VidDevice vidDevice = entry.getValue();
                            int count = vidDevice.getCount();
                            if (!isOnline(vidDevice, false)) {
                                count++;
                                log.info("------------    Video Device " + vidDevice.getHost() + " Is Offline" + "  ,  Offline Count Cumulative Number : " + count);
                                // Beans are keyed by serial, so a blank serial skips the lookup. A
                                // bean that is found but not connected is still removed from the
                                // cache, without being logged out.
                                VidDeviceCommBean commBean = StringUtils.isNotBlank(vidDevice.getSn()) ? allVidDevMap.remove(vidDevice.getSn()) : null;
                                if (commBean != null && commBean.connectState == 1) {
                                    try {
                                        // The bean's own device object is marked offline, then
                                        // every recording is stopped, each stop result ignored,
                                        // and the session is logged out; errors are logged one
                                        // device at a time.
                                        commBean.vidDevice.setOnline(false);
                                        if (!commBean.recordChannelMap.isEmpty()) {
                                            for (Iterator<Map.Entry<Integer, RecordChannel>> recordIterator = commBean.recordChannelMap.entrySet().iterator(); recordIterator.hasNext(); ) {
                                                Map.Entry<Integer, RecordChannel> recordEntry = recordIterator.next();
                                                RecordChannel channel = recordEntry.getValue();
                                                commBean.stopRecord(channel);
                                                recordIterator.remove();
                                            }
                                        }
                                        commBean.logout();
                                    } catch (Exception e) {
                                        log.error(e.getMessage(), e);
                                    }
                                }
                            } else {
                                count = 0;
                            }
                            vidDevice.setCount(count);
                            // For example, a device whose count was already 5 fails again, reaches
                            // 6, and is dropped; its next isVideoOnline call then probes it as a
                            // new host.
                            if (count > maxOfflineCount) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Daemon watchdog that checks the current VideoThread every 5 seconds and replaces it through
     * resetThread when it is no longer alive. It is created on the first VideoThread construction.
     */
    public static class VideoThreadMonitor extends Thread {
        private static VideoThreadMonitor monitorThread = new VideoThreadMonitor();

        public static VideoThreadMonitor getInstance() {
            return monitorThread;
        }

        // 私有构造函数
        private VideoThreadMonitor() {
            this.setName("VideoThreadMonitor");
            // As a daemon it does not keep the JVM running, while VideoThread is not marked as a
            // daemon.
            this.setDaemon(true);
            start();
        }

        public void run() {
            while (true) {
                try {
                    if (!VideoThread.getInstance().isAlive()) {
                        VideoThread.resetThread();
                    }
                    Thread.sleep(5000);
                } catch (Exception e) {
                }
            }
        }
    }

}
