/*
 * Stand-in for the two vendor camera SDKs (the SV_NETAPI_* network SDK and the ZK_Device_*
 * ONVIF SDK) that com.zk.vid.sdk.VidNetLibPlugin and VidOnvifPlugin bind with JNA. Built as
 * libvidsdk.so and given to the JVM with LD_PRELOAD; it talks to the stand-in camera program
 * (camera.c, whose header describes the line protocol), one short connection per request.
 * Struct layouts match the Java structures: Java boolean = int, NativeLong = long.
 */
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/time.h>

/* ---- structures, as in VidNetLibPlugin.java ---- */
typedef struct { char sSerialNumber[48]; unsigned char byChanNum; } SV_NETAPI_DVR_DEVICEINFO;
typedef struct { long lChannel; long lLinkMode; int realPlayType; void *hPlayWnd; } SV_NETAPI_DVR_CLIENTINFO;
typedef struct { char aszServerSerialNumber[48], aszServerSoftVersion[48], aszServerModel[48]; } SV_DEVICE_INFO;
typedef struct { char szHttpPort[16]; } SV_S_HTTP_INFO;
typedef struct { char szMacaddress[32], szNetmask[32], szGateway[32]; } SV_S_NET_ATTR;
typedef struct { SV_S_HTTP_INFO Stu_HttpPort; SV_S_NET_ATTR Stu_NetAttr; } SV_S_NETWORK_INFO;
typedef struct { long lChanNum; } SV_DEV_WORK_STATE;
typedef struct { int dwDiskNum; } SV_DISK_INFO;
typedef struct { int dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond; } NET_TIME;

/* ---- structures, as in VidOnvifPlugin.java ---- */
typedef struct {
	char m_szSerialNumber[48]; int m_nChannelNum;
	char m_szSoftWareVersion[48], m_szHardWare[48], m_szManufacturer[48];
} ZKDevInfo;
typedef struct { short m_nPort; char m_szNetGateWay[32], m_szNetMask[32]; } ZKDevNetWorkParm;
typedef NET_TIME ZKSdkTime;
typedef struct { int m_nDiskNumber; } ZKStorageDeviceInformationAll;
typedef struct { char m_szIP[48]; int m_nPort; char m_szSerialNumber[48]; } ZKSearchDevInfo;

#define ERR_UNREACHABLE 101
#define ERR_BAD_LOGIN 102
#define ERR_BAD_HANDLE 103
#define MAX 64

/* a login handle is its index + 1; a play handle likewise */
static struct login { int used; char host[256], user[64], pass[64]; int port; } logins[MAX];
static struct play { int used, login, ch; } plays[MAX];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int last_error, next_download;

/* fields of a camera answer: f[0] is "OK" or "FAIL" */
struct answer { char buf[512]; char *f[12]; };

/* Sends "CMD\tUSER\tPASS\tARGS\n" to host:port and splits the answer; 0 when it is OK. */
static int ask(const char *host, int port, const char *user, const char *pass, struct answer *a,
	       const char *cmd, const char *fmt, ...)
{
	char line[1024], sport[16];
	int n = snprintf(line, sizeof(line), "%s\t%s\t%s\t", cmd, user, pass);
	va_list ap;
	va_start(ap, fmt);
	n += vsnprintf(line + n, sizeof(line) - n - 1, fmt, ap);
	va_end(ap);
	strcat(line, "\n");

	struct addrinfo hints = { 0 }, *res;
	hints.ai_socktype = SOCK_STREAM;
	snprintf(sport, sizeof(sport), "%d", port);
	int fd = -1;
	if (getaddrinfo(host, sport, &hints, &res) == 0) {
		fd = socket(res->ai_family, SOCK_STREAM, 0);
		struct timeval tv = { 3, 0 };
		setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
		setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof(tv));
		if (connect(fd, res->ai_addr, res->ai_addrlen) < 0) {
			close(fd);
			fd = -1;
		}
		freeaddrinfo(res);
	}
	if (fd < 0) {
		last_error = ERR_UNREACHABLE;
		return -1;
	}
	n = 0;
	if (write(fd, line, strlen(line)) > 0)
		while (n < (int)sizeof(a->buf) - 1 && read(fd, a->buf + n, 1) == 1 && a->buf[n] != '\n')
			n++;
	close(fd);
	a->buf[n] = 0;
	char *p = a->buf;
	int i = 0;
	while (i < 12 && p)
		a->f[i++] = strsep(&p, "\t");
	while (i < 12)
		a->f[i++] = "";
	if (strcmp(a->f[0], "OK") != 0) {
		last_error = n ? ERR_BAD_LOGIN : ERR_UNREACHABLE;
		return -1;
	}
	last_error = 0;
	return 0;
}

static struct login *get_login(long h)
{
	if (h < 1 || h > MAX || !logins[h - 1].used) {
		last_error = ERR_BAD_HANDLE;
		return NULL;
	}
	return &logins[h - 1];
}

/* asks the camera of login handle h; 0 when it answered OK */
#define ASK(h, a, cmd, ...) \
	(get_login(h) ? ask(logins[h - 1].host, logins[h - 1].port, logins[h - 1].user, \
			    logins[h - 1].pass, a, cmd, __VA_ARGS__) : -1)

static int do_login(const char *host, int port, const char *user, const char *pass, struct answer *a)
{
	if (ask(host, port, user, pass, a, "LOGIN", "") < 0)
		return 0;
	pthread_mutex_lock(&lock);
	int i = 0;
	while (i < MAX && logins[i].used)
		i++;
	if (i < MAX) {
		struct login *l = &logins[i];
		l->used = 1;
		l->port = port;
		snprintf(l->host, sizeof(l->host), "%s", host);
		snprintf(l->user, sizeof(l->user), "%s", user);
		snprintf(l->pass, sizeof(l->pass), "%s", pass);
	}
	pthread_mutex_unlock(&lock);
	return i < MAX ? i + 1 : 0;
}

static int do_logout(long h)
{
	if (!get_login(h))
		return 0;
	logins[h - 1].used = 0;
	last_error = 0;
	return 1;
}

/* Writes a 640x480 mid-grey baseline JPEG: quantisation all 1, one-code Huffman tables, so
 * every 8x8 block is DC difference 0 ("0") then end of block ("0"): 2 zero bits a block. */
static int write_jpeg(const char *path)
{
	static const unsigned char head[] = {
		0xFF, 0xC0, 0, 11, 8, 480 >> 8, 480 & 255, 640 >> 8, 640 & 255, 1, 1, 0x11, 0, /* SOF0 */
		0xFF, 0xC4, 0, 20, 0x00, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, /* DHT DC */
		0xFF, 0xC4, 0, 20, 0x10, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, /* DHT AC */
	};
	static const unsigned char sos[] = { 0xFF, 0xDA, 0, 8, 1, 1, 0x00, 0, 63, 0 };
	FILE *fp = fopen(path, "wb");
	if (!fp)
		return -1;
	fputc(0xFF, fp); fputc(0xD8, fp);                                           /* SOI */
	fputc(0xFF, fp); fputc(0xDB, fp); fputc(0, fp); fputc(67, fp); fputc(0, fp); /* DQT */
	for (int i = 0; i < 64; i++)
		fputc(1, fp);
	fwrite(head, 1, sizeof(head), fp);
	fwrite(sos, 1, sizeof(sos), fp);
	for (int i = 0; i < 640 / 8 * 480 / 8 * 2 / 8; i++)
		fputc(0, fp);
	fputc(0xFF, fp); fputc(0xD9, fp);                                           /* EOI */
	return fclose(fp) == 0 ? 0 : -1;
}

static int write_text(const char *path, const char *what, int ch)
{
	FILE *fp = fopen(path, "wb");
	if (!fp)
		return -1;
	fprintf(fp, "stand-in camera %s, channel %d\n", what, ch);
	return fclose(fp) == 0 ? 0 : -1;
}

static int snap(long h, int ch, const char *path)
{
	struct answer a;
	return ASK(h, &a, "SNAP", "%d", ch) < 0 ? -1 : write_jpeg(path);
}

static int real_play(long h, int ch)
{
	if (!get_login(h))
		return 0;
	pthread_mutex_lock(&lock);
	int i = 0;
	while (i < MAX && plays[i].used)
		i++;
	if (i < MAX) {
		plays[i].used = 1;
		plays[i].login = (int)h;
		plays[i].ch = ch;
	}
	pthread_mutex_unlock(&lock);
	return i < MAX ? i + 1 : 0;
}

static struct play *get_play(long p)
{
	return p >= 1 && p <= MAX && plays[p - 1].used ? &plays[p - 1] : NULL;
}

static int save_start(long p, const char *path)
{
	struct play *pl = get_play(p);
	struct answer a;
	if (!pl || ASK(pl->login, &a, "STREAMSTART", "%d", pl->ch) < 0)
		return 0;
	return write_text(path, "local recording", pl->ch) == 0;
}

/* stopping is local; the camera is told when it can be reached */
static int save_stop(long p)
{
	struct play *pl = get_play(p);
	struct answer a;
	if (pl)
		ASK(pl->login, &a, "STREAMSTOP", "%d", pl->ch);
	return pl != NULL;
}

static int stop_play(long p)
{
	struct play *pl = get_play(p);
	if (pl)
		pl->used = 0;
	return pl != NULL;
}

static int dev_record(long h, int ch, int start)
{
	struct answer a;
	return ASK(h, &a, start ? "RECSTART" : "RECSTOP", "%d", ch) == 0;
}

static long download(long h, int ch, const NET_TIME *s, const NET_TIME *e, const char *path)
{
	struct answer a;
	if (ASK(h, &a, "DOWNLOAD", "%d\t%04d-%02d-%02d %02d:%02d:%02d\t%04d-%02d-%02d %02d:%02d:%02d", ch,
		s->dwYear, s->dwMonth, s->dwDay, s->dwHour, s->dwMinute, s->dwSecond,
		e->dwYear, e->dwMonth, e->dwDay, e->dwHour, e->dwMinute, e->dwSecond) < 0
	    || write_text(path, "recording download", ch) < 0)
		return -1;
	return ++next_download;
}

static int query_time(long h, NET_TIME *t)
{
	struct answer a;
	if (ASK(h, &a, "TIMEGET", "") < 0)
		return 0;
	t->dwYear = atoi(a.f[1]); t->dwMonth = atoi(a.f[2]); t->dwDay = atoi(a.f[3]);
	t->dwHour = atoi(a.f[4]); t->dwMinute = atoi(a.f[5]); t->dwSecond = atoi(a.f[6]);
	return 1;
}

static int set_time(long h, const NET_TIME *t)
{
	struct answer a;
	return ASK(h, &a, "TIMESET", "%d\t%d\t%d\t%d\t%d\t%d", t->dwYear, t->dwMonth, t->dwDay,
		   t->dwHour, t->dwMinute, t->dwSecond) == 0;
}

/* INFO answer: serial channels firmware model mac netmask gateway webport */
enum { SERIAL = 1, CHANNELS, FIRMWARE, MODEL, MAC, NETMASK, GATEWAY, WEBPORT };
#define COPY(dst, src) snprintf(dst, sizeof(dst), "%s", src)

/* ================= SV_NETAPI_* (channels from 0) ================= */

int SV_NETAPI_Init(void) { return 1; }
int SV_NETAPI_DeInit(void) { return 0; }

long SV_NETAPI_Login(const char *host, short port, const char *user, const char *pass, short sdkType,
		     SV_NETAPI_DVR_DEVICEINFO *info)
{
	struct answer a;
	int h = do_login(host, (unsigned short)port, user, pass, &a);
	if (h && info) {
		COPY(info->sSerialNumber, a.f[SERIAL]);
		info->byChanNum = (unsigned char)atoi(a.f[CHANNELS]);
	}
	return h;
}

int SV_NETAPI_Logout(long h) { return do_logout(h); }
long SV_NETAPI_SnapJpegExt(long h, short ch, const char *path) { return snap(h, ch, path); }

long SV_NETAPI_RealPlay(long h, SV_NETAPI_DVR_CLIENTINFO *ci)
{
	return real_play(h, ci ? (int)ci->lChannel : 0);
}

int SV_NETAPI_StopRealPlay(long p) { return stop_play(p); }
int SV_NETAPI_StartSaveRealData(long p, const char *path) { return save_start(p, path); }
int SV_NETAPI_StopSaveRealData(long p) { return save_stop(p); }
int SV_NETAPI_StartDevRecord(long h, long ch) { return dev_record(h, (int)ch, 1); }
int SV_NETAPI_StopDevRecord(long h, long ch) { return dev_record(h, (int)ch, 0); }

long SV_NETAPI_GetDevConfig(long h, int cmd, long ch, void *buf, int size, int *returned)
{
	struct answer a;
	int need = cmd == 28693 ? sizeof(SV_DEVICE_INFO) : cmd == 28692 ? sizeof(SV_S_NETWORK_INFO)
		 : cmd == 28688 ? sizeof(SV_S_HTTP_INFO) : cmd == 28696 ? sizeof(SV_DEV_WORK_STATE)
		 : cmd == 28695 ? sizeof(SV_DISK_INFO) : 0;
	if (!need || !buf || size < need || ASK(h, &a, "INFO", "") < 0)
		return -1;
	memset(buf, 0, need);
	if (cmd == 28693) {
		SV_DEVICE_INFO *d = buf;
		COPY(d->aszServerSerialNumber, a.f[SERIAL]);
		COPY(d->aszServerSoftVersion, a.f[FIRMWARE]);
		COPY(d->aszServerModel, a.f[MODEL]);
	} else if (cmd == 28692) {
		SV_S_NETWORK_INFO *n = buf;
		COPY(n->Stu_HttpPort.szHttpPort, a.f[WEBPORT]);
		COPY(n->Stu_NetAttr.szMacaddress, a.f[MAC]);
		COPY(n->Stu_NetAttr.szNetmask, a.f[NETMASK]);
		COPY(n->Stu_NetAttr.szGateway, a.f[GATEWAY]);
	} else if (cmd == 28688) {
		COPY(((SV_S_HTTP_INFO *)buf)->szHttpPort, a.f[WEBPORT]);
	} else if (cmd == 28696) {
		((SV_DEV_WORK_STATE *)buf)->lChanNum = atoi(a.f[CHANNELS]);
	} else {
		((SV_DISK_INFO *)buf)->dwDiskNum = 1;
	}
	if (returned)
		*returned = need;
	return 0;
}

long SV_NETAPI_DownloadByTime(long h, long ch, NET_TIME *s, NET_TIME *e, const char *path)
{
	return download(h, (int)ch, s, e, path);
}

int SV_NETAPI_GetDownloadPos(long h, long d) { return d >= 1 && d <= next_download ? 100 : -1; }
long SV_NETAPI_StopDownload(long h, long d) { return 0; }
int SV_NETAPI_QueryDeviceTime(long h, NET_TIME *t) { return query_time(h, t); }
int SV_NETAPI_SetupDeviceTime(long h, NET_TIME *t) { return set_time(h, t); }

/* ================= ZK_Device_* (channels from 1) ================= */

int ZK_Device_LoadDevType(int type, int flags) { return 1; }
int ZK_Device_UnLoadDevType(int type) { return 1; }
int ZK_Device_GetLastError(void) { return last_error; }

int ZK_Device_Login(short type, const char *host, int port, const char *user, const char *pass)
{
	struct answer a;
	int h = do_login(host, port, user, pass, &a);
	return h ? h : -1;
}

int ZK_Device_Logout(int h) { return do_logout(h); }
int ZK_Device_Net_Snap(int h, int ch, const char *path) { return snap(h, ch, path) == 0; }

int ZK_Device_Net_RealPlay(int h, int ch, void *wnd, int stream, void *callback, int user)
{
	int p = real_play(h, ch);
	return p ? p : -1;
}

int ZK_Device_Net_StopRealPlay(int h, int p) { return stop_play(p); }
int ZK_Device_StartSaveRealData(int h, int p, const char *path) { return save_start(p, path); }
int ZK_Device_StopSaveRealData(int h, int p) { return save_stop(p); }
int ZK_Device_NetStartDeviceRecord(int h, int ch) { return dev_record(h, ch, 1); }
int ZK_Device_NetStopDeviceRecord(int h, int ch) { return dev_record(h, ch, 0); }

int ZK_Device_Net_GetDeviceInfo(int h, ZKDevInfo *d)
{
	struct answer a;
	if (!d || ASK(h, &a, "INFO", "") < 0)
		return 0;
	memset(d, 0, sizeof(*d));
	COPY(d->m_szSerialNumber, a.f[SERIAL]);
	d->m_nChannelNum = atoi(a.f[CHANNELS]);
	COPY(d->m_szSoftWareVersion, a.f[FIRMWARE]);
	COPY(d->m_szHardWare, a.f[MODEL]);
	COPY(d->m_szManufacturer, "stand-in");
	return 1;
}

int ZK_Device_NetGetNetWorkInfo(int h, ZKDevNetWorkParm *n)
{
	struct answer a;
	if (!n || ASK(h, &a, "INFO", "") < 0)
		return 0;
	memset(n, 0, sizeof(*n));
	n->m_nPort = (short)atoi(a.f[WEBPORT]);
	COPY(n->m_szNetGateWay, a.f[GATEWAY]);
	COPY(n->m_szNetMask, a.f[NETMASK]);
	return 1;
}

int ZK_Device_NetGetStorageDiskInfo(int h, ZKStorageDeviceInformationAll *s)
{
	struct answer a;
	if (!s || ASK(h, &a, "INFO", "") < 0)
		return 0;
	s->m_nDiskNumber = 1;
	return 1;
}

long ZK_Device_Net_DownloadByTime(int h, int ch, ZKSdkTime *s, ZKSdkTime *e, const char *path)
{
	return download(h, ch, s, e, path);
}

int ZK_Device_Net_DownloadGetPos(int h, long d) { return SV_NETAPI_GetDownloadPos(h, d); }
int ZK_Device_Net_DownloadStop(int h, long d) { return 1; }
int ZK_Device_Net_QueryDeviceTime(int h, int ch, ZKSdkTime *t) { return query_time(h, t); }
int ZK_Device_Net_SetDeviceTime(int h, int ch, ZKSdkTime *t) { return set_time(h, t); }

/* Asks each camera of VID_CAMERAS ("host:port,host:port") for its serial; any device type. */
int ZK_Device_SearchDevice(short type, ZKSearchDevInfo *list, int max, int *num, int timeout)
{
	char cams[1024], *p = cams, *item;
	int n = 0;
	snprintf(cams, sizeof(cams), "%s", getenv("VID_CAMERAS") ? getenv("VID_CAMERAS") : "");
	while ((item = strsep(&p, ",")) && n < max) {
		char *colon = strrchr(item, ':');
		struct answer a;
		if (!colon)
			continue;
		*colon = 0;
		if (ask(item, atoi(colon + 1), "", "", &a, "SERIAL", "") < 0)
			continue;
		memset(&list[n], 0, sizeof(list[n]));
		COPY(list[n].m_szIP, item);
		list[n].m_nPort = atoi(colon + 1);
		COPY(list[n].m_szSerialNumber, a.f[1]);
		n++;
	}
	if (num)
		*num = n;
	last_error = 0;
	return 1;
}
