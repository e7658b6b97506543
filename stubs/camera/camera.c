/*
 * Stand-in for a network camera (not the real device): a plain TCP server on a loopback address
 * (127.0.0.1 unless HOST names another 127.x.y.z) that the stand-in SDK (vidsdk.c) talks to, and
 * that prints each request it serves.
 *
 * Usage: camera PORT SERIAL CHANNELS USER PASSWORD [HOST]
 *
 * Protocol: one request per connection. The client sends one line of tab-separated fields,
 *   COMMAND \t USER \t PASSWORD [\t ARG ...] \n
 * and the camera answers one line, "OK[\tVALUE ...]" or "FAIL", then closes.
 * Every command but SERIAL needs the right user and password.
 *   LOGIN, INFO       -> OK serial channels firmware model mac netmask gateway webport
 *   SERIAL            -> OK serial                      (search; no credentials needed)
 *   TIMEGET           -> OK Y M D h m s
 *   TIMESET Y M D h m s
 *   SNAP ch | STREAMSTART ch | STREAMSTOP ch | RECSTART ch | RECSTOP ch
 *   DOWNLOAD ch from to
 * A connection closed without a request (the online check) is ignored.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <signal.h>
#include <time.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

static const char *serial, *user, *password;
static int channels;
static long time_offset; /* device clock minus host clock, in seconds */

static void serve(int fd)
{
	char line[1024], reply[512];
	int n = 0;
	/* read one line; a bare connect-and-close gives 0 bytes */
	while (n < (int)sizeof(line) - 1) {
		ssize_t r = read(fd, line + n, 1);
		if (r <= 0 || line[n] == '\n')
			break;
		n++;
	}
	line[n] = 0;
	if (n == 0)
		return;

	char *f[12], *p = line;
	int nf = 0;
	while (nf < 12 && p)
		f[nf++] = strsep(&p, "\t");
	while (nf < 12)
		f[nf++] = "";
	const char *cmd = f[0];
	int authed = strcmp(f[1], user) == 0 && strcmp(f[2], password) == 0;

	strcpy(reply, "OK");
	if (strcmp(cmd, "SERIAL") == 0) {
		printf("search: serial asked\n");
		snprintf(reply, sizeof(reply), "OK\t%s", serial);
	} else if (!authed) {
		printf("%s refused: wrong user or password (user %s)\n",
		       strcmp(cmd, "LOGIN") == 0 ? "login" : cmd, f[1]);
		strcpy(reply, "FAIL");
	} else if (strcmp(cmd, "LOGIN") == 0 || strcmp(cmd, "INFO") == 0) {
		printf(strcmp(cmd, "LOGIN") == 0 ? "login ok (user %s)\n" : "device info (user %s)\n", f[1]);
		snprintf(reply, sizeof(reply), "OK\t%s\t%d\tV1.0.0-standin\tSTANDIN-IPC\t02:00:00:00:00:01\t"
			 "255.255.255.0\t127.0.0.1\t80", serial, channels);
	} else if (strcmp(cmd, "TIMEGET") == 0) {
		time_t t = time(NULL) + time_offset;
		struct tm tm;
		localtime_r(&t, &tm);
		printf("time query\n");
		snprintf(reply, sizeof(reply), "OK\t%d\t%d\t%d\t%d\t%d\t%d", tm.tm_year + 1900, tm.tm_mon + 1,
			 tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec);
	} else if (strcmp(cmd, "TIMESET") == 0) {
		struct tm tm = { 0 };
		tm.tm_year = atoi(f[3]) - 1900;
		tm.tm_mon = atoi(f[4]) - 1;
		tm.tm_mday = atoi(f[5]);
		tm.tm_hour = atoi(f[6]);
		tm.tm_min = atoi(f[7]);
		tm.tm_sec = atoi(f[8]);
		tm.tm_isdst = -1;
		time_offset = (long)(mktime(&tm) - time(NULL));
		printf("time set %04d-%02d-%02d %02d:%02d:%02d\n", tm.tm_year + 1900, tm.tm_mon + 1,
		       tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec);
	} else if (strcmp(cmd, "SNAP") == 0) {
		printf("snapshot channel %s\n", f[3]);
	} else if (strcmp(cmd, "STREAMSTART") == 0) {
		printf("local recording start channel %s\n", f[3]);
	} else if (strcmp(cmd, "STREAMSTOP") == 0) {
		printf("local recording stop channel %s\n", f[3]);
	} else if (strcmp(cmd, "RECSTART") == 0) {
		printf("device recording start channel %s\n", f[3]);
	} else if (strcmp(cmd, "RECSTOP") == 0) {
		printf("device recording stop channel %s\n", f[3]);
	} else if (strcmp(cmd, "DOWNLOAD") == 0) {
		printf("download channel %s from %s to %s\n", f[3], f[4], f[5]);
	} else {
		printf("unknown request %s\n", cmd);
		strcpy(reply, "FAIL");
	}
	fflush(stdout);
	strcat(reply, "\n");
	if (write(fd, reply, strlen(reply)) < 0)
		perror("write");
}

int main(int argc, char **argv)
{
	const char *host = argc == 7 ? argv[6] : "127.0.0.1";
	if ((argc != 6 && argc != 7) || strncmp(host, "127.", 4) != 0) {
		fprintf(stderr, "usage: camera PORT SERIAL CHANNELS USER PASSWORD [127.x.y.z]\n");
		return 2;
	}
	serial = argv[2];
	channels = atoi(argv[3]);
	user = argv[4];
	password = argv[5];
	signal(SIGPIPE, SIG_IGN);

	int s = socket(AF_INET, SOCK_STREAM, 0), one = 1;
	struct sockaddr_in a = { 0 };
	a.sin_family = AF_INET;
	a.sin_port = htons(atoi(argv[1]));
	inet_pton(AF_INET, host, &a.sin_addr);
	setsockopt(s, SOL_SOCKET, SO_REUSEADDR, &one, sizeof(one));
	if (bind(s, (struct sockaddr *)&a, sizeof(a)) < 0 || listen(s, 16) < 0) {
		perror("camera: bind/listen");
		return 1;
	}
	printf("camera %s listening on %s:%s, %d channels\n", serial, host, argv[1], channels);
	fflush(stdout);

	for (;;) {
		int c = accept(s, NULL, NULL);
		if (c < 0)
			continue;
		struct timeval tv = { 2, 0 }; /* a silent client cannot block the camera for long */
		setsockopt(c, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
		serve(c);
		close(c);
	}
}
