package com.zk.vid.sdk;

import com.sun.jna.Library;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

/**
 * JNA binding of the general network SDK (SV_NETAPI_*) used by VidNetLibPluginSDK.
 * Java boolean maps to a C int, NativeLong to a C long, String to const char *, and a
 * Structure argument to a pointer to it.
 */
public interface VidNetLibPlugin extends Library {

	boolean SV_NETAPI_Init();

	/** -1 on failure. */
	int SV_NETAPI_DeInit();

	/** Returns the login handle, 0 on failure; fills lpDeviceInfo. */
	NativeLong SV_NETAPI_Login(String host, short port, String user, String password, short sdkType,
			SV_NETAPI_DVR_DEVICEINFO lpDeviceInfo);

	boolean SV_NETAPI_Logout(NativeLong loginID);

	/** Returns 0 or more on success. */
	NativeLong SV_NETAPI_SnapJpegExt(NativeLong loginID, short channel, String filePath);

	/** Returns the live-view handle, 0 or less on failure. */
	NativeLong SV_NETAPI_RealPlay(NativeLong loginID, SV_NETAPI_DVR_CLIENTINFO clientInfo);

	boolean SV_NETAPI_StopRealPlay(NativeLong playHandle);

	boolean SV_NETAPI_StartSaveRealData(NativeLong playHandle, String filePath);

	boolean SV_NETAPI_StopSaveRealData(NativeLong playHandle);

	boolean SV_NETAPI_StartDevRecord(NativeLong loginID, NativeLong channel);

	boolean SV_NETAPI_StopDevRecord(NativeLong loginID, NativeLong channel);

	/** Fills outBuffer with the structure of the command; returns 0 on success. */
	NativeLong SV_NETAPI_GetDevConfig(NativeLong loginID, int command, NativeLong channel, Pointer outBuffer,
			int outBufferSize, Pointer bytesReturned);

	/** Returns the download handle, -1 on failure. */
	NativeLong SV_NETAPI_DownloadByTime(NativeLong loginID, NativeLong channel, NET_TIME startTime, NET_TIME stopTime,
			String filePath);

	/** Download progress 0..100, negative on failure. */
	int SV_NETAPI_GetDownloadPos(NativeLong loginID, NativeLong downloadHandle);

	/** Returns 0 on success. */
	NativeLong SV_NETAPI_StopDownload(NativeLong loginID, NativeLong downloadHandle);

	boolean SV_NETAPI_QueryDeviceTime(NativeLong loginID, NET_TIME time);

	boolean SV_NETAPI_SetupDeviceTime(NativeLong loginID, NET_TIME time);

	@Structure.FieldOrder({ "sSerialNumber", "byChanNum" })
	class SV_NETAPI_DVR_DEVICEINFO extends Structure {
		public byte[] sSerialNumber = new byte[48];
		public byte byChanNum;
	}

	@Structure.FieldOrder({ "lChannel", "lLinkMode", "realPlayType", "hPlayWnd" })
	class SV_NETAPI_DVR_CLIENTINFO extends Structure {
		public NativeLong lChannel;
		public NativeLong lLinkMode;
		public int realPlayType;
		public Pointer hPlayWnd;

		public static class ByReference extends SV_NETAPI_DVR_CLIENTINFO implements Structure.ByReference {
		}
	}

	/** Command 28693. */
	@Structure.FieldOrder({ "aszServerSerialNumber", "aszServerSoftVersion", "aszServerModel" })
	class SV_DEVICE_INFO extends Structure {
		public byte[] aszServerSerialNumber = new byte[48];
		public byte[] aszServerSoftVersion = new byte[48];
		public byte[] aszServerModel = new byte[48];
	}

	/** Command 28688; also the http part of SV_S_NETWORK_INFO. */
	@Structure.FieldOrder({ "szHttpPort" })
	class SV_S_HTTP_INFO extends Structure {
		public byte[] szHttpPort = new byte[16];
	}

	@Structure.FieldOrder({ "szMacaddress", "szNetmask", "szGateway" })
	class SV_S_NET_ATTR extends Structure {
		public byte[] szMacaddress = new byte[32];
		public byte[] szNetmask = new byte[32];
		public byte[] szGateway = new byte[32];
	}

	/** Command 28692. */
	@Structure.FieldOrder({ "Stu_HttpPort", "Stu_NetAttr" })
	class SV_S_NETWORK_INFO extends Structure {
		public SV_S_HTTP_INFO Stu_HttpPort = new SV_S_HTTP_INFO();
		public SV_S_NET_ATTR Stu_NetAttr = new SV_S_NET_ATTR();
	}

	/** Command 28696. */
	@Structure.FieldOrder({ "lChanNum" })
	class SV_DEV_WORK_STATE extends Structure {
		public NativeLong lChanNum;
	}

	/** Command 28695. */
	@Structure.FieldOrder({ "dwDiskNum" })
	class SV_DISK_INFO extends Structure {
		public int dwDiskNum;
	}

	@Structure.FieldOrder({ "dwYear", "dwMonth", "dwDay", "dwHour", "dwMinute", "dwSecond" })
	class NET_TIME extends Structure {
		public int dwYear;
		public int dwMonth;
		public int dwDay;
		public int dwHour;
		public int dwMinute;
		public int dwSecond;
	}
}
