package com.zk.vid.sdk;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

/**
 * JNA binding of the ONVIF / private-protocol SDK (ZK_Device_*) used by VidOnvifPluginSDK.
 * Java boolean maps to a C int, String to const char *, and a Structure argument to a pointer
 * to it. Channel numbers start at 1.
 */
public interface VidOnvifPlugin extends Library {

	interface NetSdkRealDataCallBack extends Callback {
		void PNetSdkRealDataCallBack(int lRealHandle, int dwDataType, String pBuffer, int dwBufSize, int dwUser);
	}

	boolean ZK_Device_LoadDevType(int devType, int flags);

	boolean ZK_Device_UnLoadDevType(int devType);

	/** Code of the last failure, 0 after a success. */
	int ZK_Device_GetLastError();

	/** Returns the login handle, -1 on failure. */
	int ZK_Device_Login(short devType, String host, int port, String user, String password);

	boolean ZK_Device_Logout(int loginID);

	boolean ZK_Device_Net_Snap(int loginID, int channel, String filePath);

	/** Returns the live-view handle, -1 on failure. */
	int ZK_Device_Net_RealPlay(int loginID, int channel, Pointer hPlayWnd, int streamType,
			NetSdkRealDataCallBack callBack, int dwUser);

	boolean ZK_Device_Net_StopRealPlay(int loginID, int realHandle);

	boolean ZK_Device_StartSaveRealData(int loginID, int realHandle, String filePath);

	boolean ZK_Device_StopSaveRealData(int loginID, int realHandle);

	boolean ZK_Device_NetStartDeviceRecord(int loginID, int channel);

	boolean ZK_Device_NetStopDeviceRecord(int loginID, int channel);

	boolean ZK_Device_Net_GetDeviceInfo(int loginID, ZKDevInfo devInfo);

	boolean ZK_Device_NetGetNetWorkInfo(int loginID, ZKDevNetWorkParm netWorkParm);

	boolean ZK_Device_NetGetStorageDiskInfo(int loginID, ZKStorageDeviceInformationAll diskInfo);

	/** Returns the download handle, -1 on failure. */
	NativeLong ZK_Device_Net_DownloadByTime(int loginID, int channel, ZKSdkTime startTime, ZKSdkTime endTime,
			String filePath);

	/** Download progress 0..100, negative on failure. */
	int ZK_Device_Net_DownloadGetPos(int loginID, NativeLong downloadHandle);

	boolean ZK_Device_Net_DownloadStop(int loginID, NativeLong downloadHandle);

	boolean ZK_Device_Net_QueryDeviceTime(int loginID, int channel, ZKSdkTime time);

	boolean ZK_Device_Net_SetDeviceTime(int loginID, int channel, ZKSdkTime time);

	/** Fills up to maxNum entries of devInfos and writes their count as an int at pNum. */
	boolean ZK_Device_SearchDevice(short devType, ZKSearchDevInfo[] devInfos, int maxNum, Pointer pNum, int timeout);

	@Structure.FieldOrder({ "m_szSerialNumber", "m_nChannelNum", "m_szSoftWareVersion", "m_szHardWare",
			"m_szManufacturer" })
	class ZKDevInfo extends Structure {
		public byte[] m_szSerialNumber = new byte[48];
		public int m_nChannelNum;
		public byte[] m_szSoftWareVersion = new byte[48];
		public byte[] m_szHardWare = new byte[48];
		public byte[] m_szManufacturer = new byte[48];

		public static class ByReference extends ZKDevInfo implements Structure.ByReference {
		}
	}

	@Structure.FieldOrder({ "m_nPort", "m_szNetGateWay", "m_szNetMask" })
	class ZKDevNetWorkParm extends Structure {
		public short m_nPort;
		public byte[] m_szNetGateWay = new byte[32];
		public byte[] m_szNetMask = new byte[32];

		public static class ByReference extends ZKDevNetWorkParm implements Structure.ByReference {
		}
	}

	@Structure.FieldOrder({ "dwYear", "dwMonth", "dwDay", "dwHour", "dwMinute", "dwSecond" })
	class ZKSdkTime extends Structure {
		public int dwYear;
		public int dwMonth;
		public int dwDay;
		public int dwHour;
		public int dwMinute;
		public int dwSecond;

		public static class ByReference extends ZKSdkTime implements Structure.ByReference {
		}
	}

	@Structure.FieldOrder({ "m_nDiskNumber" })
	class ZKStorageDeviceInformationAll extends Structure {
		public int m_nDiskNumber;

		public static class ByReference extends ZKStorageDeviceInformationAll implements Structure.ByReference {
		}
	}

	@Structure.FieldOrder({ "m_szIP", "m_nPort", "m_szSerialNumber" })
	class ZKSearchDevInfo extends Structure {
		public byte[] m_szIP = new byte[48];
		public int m_nPort;
		public byte[] m_szSerialNumber = new byte[48];
	}
}
