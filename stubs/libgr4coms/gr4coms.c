/*
 * Stands in for the native library "gr4coms" (libgr4coms.so) that
 * galdeto.asign.comms.gr4coms.GR4JNIWrapper loads through ReLinker: the wrapper's 17 native methods,
 * speaking to the stand-in server (stubs/server/stubserver/StubServer.java) over TCP, without TLS.
 *
 * Wire format: one ASCII line each way, ending in '\n' (JSON strings escape other characters as \uXXXX).
 *   client -> server  LOGIN {"username":"..","password":"..","device_id":"..","disconnect_others":n}
 *                     PHOTO_META {..the 23 arguments..}, VIDEO_META {..the 27..}, PHOTO_STATUS {"id":n}, CANCEL {"id":n}
 *                     VIDEO_ROI_RESPONSE {"id":n,"action":n} (to a clip request), VIDEO_CLIP_META {"id":n,"md5":"..","size":n}
 *                     FILE {"kind":"photo"|"video","id":n,"transfer_type":n,"offset":n,"size":n,"md5":".."}
 *                     then DATA {"id":n,"data":"<base64>"} lines and END {"id":n}, from a thread of their own
 *   server -> client  RECV <capability> <packet> <response> <json>  -> callback_ReceivedSlot
 *                     EVENT <event>                                  -> callback_EventSlot
 *                     XFER <event> <serverId> <value>                -> callback_TransferSlot
 * Events from this side: 0 Connecting and 1 Connected (or 2 Disconnected / 3 TimedOut when the connect
 * fails) from the connection's thread once login() has returned, and 2 Disconnected when the connection
 * ends, disconnect() included. All callbacks run on that thread, attached to the JVM.
 *
 * The server answers photo and video packets with RECV lines and reports a file's progress and end with
 * XFER lines as it receives and checks it. It asks for a video clip with RECV 8 2 (its id is the clip
 * file's id) and answers VIDEO_CLIP_META with RECV 8 4.
 *
 * Not served (it returns false): sendPhotoManualROI.
 */
#include <jni.h>

#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define FN(name) Java_galdeto_asign_comms_gr4coms_GR4JNIWrapper_##name

enum { EventConnecting, EventConnected, EventDisconnected, EventTimedOut };
enum { CONNECT_OK, CONNECT_FAILED, CONNECT_TIMED_OUT };
#define CONNECT_TIMEOUT_MS 10000

/* One connection to the server; its thread owns and frees it. */
typedef struct {
    int fd;            /* -1 until connected */
    int closing;       /* set by disconnect() */
    char *login_line;  /* LOGIN line waiting for the connect */
} conn_t;

typedef struct {
    char *p;
    size_t len, cap;
} buf_t;

static JavaVM *g_vm;
static jobject g_wrapper;  /* global reference to the GR4JNIWrapper */
static jmethodID g_event_slot, g_received_slot, g_transfer_slot;
static char *g_host;
static int g_port;
static conn_t *g_conn;     /* the current connection, NULL when there is none */
/* Guards the fields above; sends on the current connection are made holding it. */
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    g_vm = vm;
    return JNI_VERSION_1_6;
}

/* region Buffers */
static void buf_add(buf_t *b, const char *s, size_t n)
{
    if (b->len + n + 1 > b->cap) {
        b->cap = (b->len + n + 1) * 2;
        b->p = realloc(b->p, b->cap);
    }
    memcpy(b->p + b->len, s, n);
    b->len += n;
    b->p[b->len] = '\0';
}

static void buf_str(buf_t *b, const char *s)
{
    buf_add(b, s, strlen(s));
}

static void buf_addf(buf_t *b, const char *format, ...)
{
    char tmp[256];
    va_list args;
    va_start(args, format);
    int n = vsnprintf(tmp, sizeof tmp, format, args);
    va_end(args);
    buf_add(b, tmp, n < (int) sizeof tmp ? (size_t) n : sizeof tmp - 1);
}

/* Appends a Java string as a JSON string, every character outside printable ASCII escaped. */
static void buf_add_json(JNIEnv *env, buf_t *b, jstring s)
{
    if (s == NULL) {
        buf_str(b, "null");
        return;
    }
    jsize n = (*env)->GetStringLength(env, s);
    const jchar *chars = (*env)->GetStringChars(env, s, NULL);
    buf_str(b, "\"");
    for (jsize i = 0; i < n; i++) {
        jchar c = chars[i];
        if (c == '"' || c == '\\') {
            char esc[2] = { '\\', (char) c };
            buf_add(b, esc, 2);
        } else if (c >= 0x20 && c < 0x7f) {
            char plain = (char) c;
            buf_add(b, &plain, 1);
        } else {
            buf_addf(b, "\\u%04x", c);
        }
    }
    buf_str(b, "\"");
    (*env)->ReleaseStringChars(env, s, chars);
}
/* endregion */

/* region Callbacks into Java */
static JNIEnv *attach(void)
{
    JNIEnv *env = NULL;
    (*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, NULL);
    return env;
}

static jobject wrapper(JNIEnv *env)
{
    pthread_mutex_lock(&g_lock);
    jobject w = g_wrapper ? (*env)->NewLocalRef(env, g_wrapper) : NULL;
    pthread_mutex_unlock(&g_lock);
    return w;
}

static void after_call(JNIEnv *env, jobject w)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, w);
}

static void emit_event(JNIEnv *env, int event)
{
    jobject w = wrapper(env);
    if (w == NULL) return;
    (*env)->CallVoidMethod(env, w, g_event_slot, (jint) event);
    after_call(env, w);
}

static void emit_received(JNIEnv *env, int capability, int packet, int response, const char *json)
{
    jobject w = wrapper(env);
    if (w == NULL) return;
    jstring data = (*env)->NewStringUTF(env, json);
    (*env)->CallVoidMethod(env, w, g_received_slot, (jint) capability, (jint) packet, (jint) response, data);
    (*env)->DeleteLocalRef(env, data);
    after_call(env, w);
}

static void emit_transfer(JNIEnv *env, int event, long long serverId, int value)
{
    jobject w = wrapper(env);
    if (w == NULL) return;
    (*env)->CallVoidMethod(env, w, g_transfer_slot, (jint) event, (jlong) serverId, (jint) value);
    after_call(env, w);
}
/* endregion */

/* region Connection */
static int send_all(int fd, const char *p, size_t n)
{
    while (n > 0) {
        ssize_t sent = send(fd, p, n, MSG_NOSIGNAL);
        if (sent < 0 && errno == EINTR) continue;
        if (sent <= 0) return -1;
        p += sent;
        n -= sent;
    }
    return 0;
}

/* Sends a line if c is still the current, connected connection. */
static void conn_send(conn_t *c, const char *line)
{
    pthread_mutex_lock(&g_lock);
    if (g_conn == c && c->fd >= 0) {
        send_all(c->fd, line, strlen(line));
    }
    pthread_mutex_unlock(&g_lock);
}

static int connect_to(const char *host, int port, int *out)
{
    struct addrinfo hints, *res, *ai;
    char service[16];
    int result = CONNECT_FAILED;

    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof service, "%d", port);
    if (getaddrinfo(host, service, &hints, &res) != 0) return CONNECT_FAILED;

    for (ai = res; ai != NULL; ai = ai->ai_next) {
        int fd = socket(ai->ai_family, ai->ai_socktype | SOCK_CLOEXEC, ai->ai_protocol);
        if (fd < 0) continue;
        int flags = fcntl(fd, F_GETFL);
        fcntl(fd, F_SETFL, flags | O_NONBLOCK);
        int rc = connect(fd, ai->ai_addr, ai->ai_addrlen);
        if (rc < 0 && errno == EINPROGRESS) {
            struct pollfd p = { fd, POLLOUT, 0 };
            int err = 0;
            socklen_t len = sizeof err;
            rc = poll(&p, 1, CONNECT_TIMEOUT_MS);
            if (rc == 0) {
                result = CONNECT_TIMED_OUT;
                rc = -1;
            } else if (rc > 0 && getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) == 0 && err == 0) {
                rc = 0;
            } else {
                rc = -1;
            }
        }
        if (rc == 0) {
            fcntl(fd, F_SETFL, flags);
            *out = fd;
            result = CONNECT_OK;
            break;
        }
        close(fd);
    }
    freeaddrinfo(res);
    return result;
}

static void wait_for_calls(void);

static void dispatch_line(JNIEnv *env, const char *line)
{
    int a, b, c, offset = 0;
    long long id;

    if (sscanf(line, "RECV %d %d %d %n", &a, &b, &c, &offset) == 3 && offset > 0) {
        if (a != 2) wait_for_calls();
        emit_received(env, a, b, c, line + offset);
    } else if (sscanf(line, "EVENT %d", &a) == 1) {
        emit_event(env, a);
    } else if (sscanf(line, "XFER %d %lld %d", &a, &id, &b) == 3) {
        wait_for_calls();
        emit_transfer(env, a, id, b);
    } else {
        fprintf(stderr, "libgr4coms: unknown line from server: %.80s\n", line);
    }
}

static void read_lines(JNIEnv *env, conn_t *c)
{
    buf_t in = { 0 };
    char chunk[4096];

    for (;;) {
        ssize_t n = recv(c->fd, chunk, sizeof chunk, 0);
        if (n < 0 && errno == EINTR) continue;
        if (n <= 0) break;
        buf_add(&in, chunk, n);

        size_t start = 0;
        char *nl;
        while ((nl = memchr(in.p + start, '\n', in.len - start)) != NULL) {
            *nl = '\0';
            dispatch_line(env, in.p + start);
            start = nl - in.p + 1;
        }
        memmove(in.p, in.p + start, in.len - start);
        in.len -= start;
    }
    free(in.p);
}

static void *connection_thread(void *arg)
{
    conn_t *c = arg;
    JNIEnv *env = attach();
    char *host;
    int port, fd = -1;

    emit_event(env, EventConnecting);

    pthread_mutex_lock(&g_lock);
    host = strdup(g_host ? g_host : "");
    port = g_port;
    pthread_mutex_unlock(&g_lock);

    int result = connect_to(host, port, &fd);
    free(host);

    char *login_line = NULL;
    pthread_mutex_lock(&g_lock);
    if (result == CONNECT_OK && !c->closing) {
        c->fd = fd;
        login_line = c->login_line;
        c->login_line = NULL;
    } else if (result == CONNECT_OK) {
        close(fd);
        result = CONNECT_FAILED;
    }
    pthread_mutex_unlock(&g_lock);

    if (result == CONNECT_OK) {
        emit_event(env, EventConnected);
        if (login_line != NULL) conn_send(c, login_line);
        free(login_line);
        read_lines(env, c);
    }

    pthread_mutex_lock(&g_lock);
    if (g_conn == c) g_conn = NULL;
    pthread_mutex_unlock(&g_lock);
    if (c->fd >= 0) close(c->fd);
    free(c->login_line);
    free(c);

    emit_event(env, result == CONNECT_TIMED_OUT ? EventTimedOut : EventDisconnected);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}
/* endregion */

/* region Native methods */
JNIEXPORT jint JNICALL FN(initialiseJNI)(JNIEnv *env, jobject thiz, jstring host, jint port)
{
    const char *chars = host ? (*env)->GetStringUTFChars(env, host, NULL) : NULL;
    jclass cls = (*env)->GetObjectClass(env, thiz);

    pthread_mutex_lock(&g_lock);
    free(g_host);
    g_host = strdup(chars ? chars : "");
    g_port = port;
    if (g_wrapper == NULL || !(*env)->IsSameObject(env, g_wrapper, thiz)) {
        if (g_wrapper != NULL) (*env)->DeleteGlobalRef(env, g_wrapper);
        g_wrapper = (*env)->NewGlobalRef(env, thiz);
        g_event_slot = (*env)->GetMethodID(env, cls, "callback_EventSlot", "(I)V");
        g_received_slot = (*env)->GetMethodID(env, cls, "callback_ReceivedSlot", "(IIILjava/lang/String;)V");
        g_transfer_slot = (*env)->GetMethodID(env, cls, "callback_TransferSlot", "(IJI)V");
    }
    pthread_mutex_unlock(&g_lock);

    if (chars) (*env)->ReleaseStringUTFChars(env, host, chars);
    (*env)->DeleteLocalRef(env, cls);
    return 0;
}

JNIEXPORT jboolean JNICALL FN(usesTLS)(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL FN(getHost)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&g_lock);
    jstring host = (*env)->NewStringUTF(env, g_host ? g_host : "");
    pthread_mutex_unlock(&g_lock);
    return host;
}

JNIEXPORT jint JNICALL FN(getPort)(JNIEnv *env, jobject thiz)
{
    return g_port;
}

/* Sends the login on the current connection, or opens one that sends it once connected. */
JNIEXPORT void JNICALL FN(login)(JNIEnv *env, jobject thiz, jstring username, jstring password,
                                 jstring deviceID, jint disconnectOthers)
{
    buf_t line = { 0 };
    buf_str(&line, "LOGIN {\"username\":");
    buf_add_json(env, &line, username);
    buf_str(&line, ",\"password\":");
    buf_add_json(env, &line, password);
    buf_str(&line, ",\"device_id\":");
    buf_add_json(env, &line, deviceID);
    buf_addf(&line, ",\"disconnect_others\":%d}\n", (int) disconnectOthers);

    pthread_mutex_lock(&g_lock);
    conn_t *c = g_conn;
    if (c != NULL && c->fd >= 0) {
        send_all(c->fd, line.p, line.len);
        free(line.p);
    } else if (c != NULL) {
        free(c->login_line);
        c->login_line = line.p;
    } else {
        pthread_t thread;
        c = calloc(1, sizeof *c);
        c->fd = -1;
        c->login_line = line.p;
        g_conn = c;
        if (pthread_create(&thread, NULL, connection_thread, c) == 0) {
            pthread_detach(thread);
        } else {
            g_conn = NULL;
            free(c->login_line);
            free(c);
        }
    }
    pthread_mutex_unlock(&g_lock);
}

/* Ends the current connection; its thread then reports Disconnected. */
JNIEXPORT void JNICALL FN(disconnect)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&g_lock);
    conn_t *c = g_conn;
    g_conn = NULL;
    if (c != NULL) {
        c->closing = 1;
        if (c->fd >= 0) shutdown(c->fd, SHUT_RDWR);
    }
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jstring JNICALL FN(eventToString)(JNIEnv *env, jobject thiz, jint event)
{
    static const char *names[] = {
        "EventConnecting", "EventConnected", "EventDisconnected", "EventTimedOut",
        "EventAuthenticationError", "EventCertificateFile", "EventCertificateFileAcknowledge"
    };
    return (*env)->NewStringUTF(env, event >= 0 && event < 7 ? names[event] : "EventUnknown");
}

JNIEXPORT jstring JNICALL FN(gr4LocalAddressToString)(JNIEnv *env, jobject thiz)
{
    char text[INET6_ADDRSTRLEN] = "";
    struct sockaddr_storage addr;
    socklen_t len = sizeof addr;

    pthread_mutex_lock(&g_lock);
    if (g_conn != NULL && g_conn->fd >= 0 && getsockname(g_conn->fd, (struct sockaddr *) &addr, &len) == 0) {
        if (addr.ss_family == AF_INET)
            inet_ntop(AF_INET, &((struct sockaddr_in *) &addr)->sin_addr, text, sizeof text);
        else if (addr.ss_family == AF_INET6)
            inet_ntop(AF_INET6, &((struct sockaddr_in6 *) &addr)->sin6_addr, text, sizeof text);
    }
    pthread_mutex_unlock(&g_lock);
    return (*env)->NewStringUTF(env, text);
}
/* endregion */

/* region Photo and video transfers */
#define CHUNK_BYTES 49152
/* The Java side records what a send call returned just after it returns: a reply must come later. */
#define CALL_GRACE_MS 50

static int g_calls_in_flight;
static struct timespec g_last_call_end;

static void call_begin(void)
{
    pthread_mutex_lock(&g_lock);
    g_calls_in_flight++;
    pthread_mutex_unlock(&g_lock);
}

static jboolean call_end(jboolean result)
{
    pthread_mutex_lock(&g_lock);
    g_calls_in_flight--;
    clock_gettime(CLOCK_MONOTONIC, &g_last_call_end);
    pthread_mutex_unlock(&g_lock);
    return result;
}

/* Holds a photo or video reply back until no send call is running and the last one ended a moment ago. */
static void wait_for_calls(void)
{
    for (;;) {
        struct timespec now;
        clock_gettime(CLOCK_MONOTONIC, &now);
        pthread_mutex_lock(&g_lock);
        long long since = (now.tv_sec - g_last_call_end.tv_sec) * 1000LL
                + (now.tv_nsec - g_last_call_end.tv_nsec) / 1000000;
        int busy = g_calls_in_flight > 0 || since < CALL_GRACE_MS;
        pthread_mutex_unlock(&g_lock);
        if (!busy) return;
        usleep(5000);
    }
}

/* Sends a line on the current connection; 0 when it went out. */
static int send_current(const char *line)
{
    int result = -1;
    pthread_mutex_lock(&g_lock);
    if (g_conn != NULL && g_conn->fd >= 0) {
        result = send_all(g_conn->fd, line, strlen(line));
    }
    pthread_mutex_unlock(&g_lock);
    return result;
}

static jboolean send_and_free(buf_t *line)
{
    call_begin();
    buf_str(line, "\n");
    int result = send_current(line->p);
    free(line->p);
    return call_end(result == 0 ? JNI_TRUE : JNI_FALSE);
}

static void add_base64(buf_t *b, const unsigned char *data, size_t n)
{
    static const char digits[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    char out[4];
    for (size_t i = 0; i < n; i += 3) {
        unsigned v = data[i] << 16 | (i + 1 < n ? data[i + 1] << 8 : 0) | (i + 2 < n ? data[i + 2] : 0);
        out[0] = digits[v >> 18 & 63];
        out[1] = digits[v >> 12 & 63];
        out[2] = i + 1 < n ? digits[v >> 6 & 63] : '=';
        out[3] = i + 2 < n ? digits[v & 63] : '=';
        buf_add(b, out, 4);
    }
}

/* A file on its way to the server: its thread streams it as DATA lines and ends with END. */
typedef struct {
    conn_t *conn;
    FILE *file;
    long long id;
} send_t;

static void *file_send_thread(void *arg)
{
    send_t *t = arg;
    unsigned char *chunk = malloc(CHUNK_BYTES);
    size_t n;
    buf_t line = { 0 };

    while ((n = fread(chunk, 1, CHUNK_BYTES, t->file)) > 0) {
        line.len = 0;
        buf_addf(&line, "DATA {\"id\":%lld,\"data\":\"", t->id);
        add_base64(&line, chunk, n);
        buf_str(&line, "\"}\n");
        conn_send(t->conn, line.p);
    }
    line.len = 0;
    buf_addf(&line, "END {\"id\":%lld}\n", t->id);
    conn_send(t->conn, line.p);
    free(line.p);
    free(chunk);
    fclose(t->file);
    free(t);
    return NULL;
}

/*
 * Announces a file (FILE line, sent before returning) and streams it from its own thread. The server
 * answers with transfer events (XFER) as it receives it, and checks it at the end.
 */
static jboolean send_file(JNIEnv *env, const char *kind, jstring path, jlong id, jint transferType,
                          jlong offset, jstring md5)
{
    if (path == NULL) return JNI_FALSE;
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *file = fopen(chars, "rb");
    (*env)->ReleaseStringUTFChars(env, path, chars);
    if (file == NULL) return JNI_FALSE;
    fseek(file, 0, SEEK_END);
    long size = ftell(file);
    if (offset < 0 || offset > size || fseek(file, offset, SEEK_SET) != 0) {
        fclose(file);
        return JNI_FALSE;
    }

    buf_t line = { 0 };
    buf_addf(&line, "FILE {\"kind\":\"%s\",\"id\":%lld,\"transfer_type\":%d,\"offset\":%lld,\"size\":%ld,\"md5\":",
             kind, (long long) id, (int) transferType, (long long) offset, size - (long) offset);
    if (md5 != NULL) buf_add_json(env, &line, md5); else buf_str(&line, "\"\"");
    buf_str(&line, "}\n");

    send_t *t = calloc(1, sizeof *t);
    t->file = file;
    t->id = id;
    pthread_t thread;
    int ok = 0;
    pthread_mutex_lock(&g_lock);
    if (g_conn != NULL && g_conn->fd >= 0 && send_all(g_conn->fd, line.p, line.len) == 0) {
        t->conn = g_conn;
        ok = pthread_create(&thread, NULL, file_send_thread, t) == 0;
    }
    pthread_mutex_unlock(&g_lock);
    free(line.p);
    if (!ok) {
        fclose(file);
        free(t);
        return JNI_FALSE;
    }
    pthread_detach(thread);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(cancelTransferForFileID)(JNIEnv *env, jobject thiz, jlong fileServerID)
{
    buf_t line = { 0 };
    buf_addf(&line, "CANCEL {\"id\":%lld}", (long long) fileServerID);
    send_and_free(&line);
}

JNIEXPORT jboolean JNICALL FN(requestPhotoStatus)(JNIEnv *env, jobject thiz, jlong fileServerID)
{
    buf_t line = { 0 };
    buf_addf(&line, "PHOTO_STATUS {\"id\":%lld}", (long long) fileServerID);
    return send_and_free(&line);
}

JNIEXPORT jboolean JNICALL FN(sendPhotoMeta)(JNIEnv *env, jobject thiz, jint encoding, jlong originalSize,
        jlong previewSize, jstring cameraModel, jstring cameraMake, jstring caption, jint width, jint height,
        jint previewWidth, jint previewHeight, jstring signature, jstring previewMD5, jlong created,
        jlong tzOffset, jint priority, jboolean hasLocation, jfloat latitude, jfloat longitude,
        jfloat accuracy, jfloat altitude, jfloat speed, jint direction, jlong geoDate)
{
    buf_t line = { 0 };
    buf_addf(&line, "PHOTO_META {\"encoding\":%d,\"original_size\":%lld,\"preview_size\":%lld,\"camera_model\":",
             (int) encoding, (long long) originalSize, (long long) previewSize);
    buf_add_json(env, &line, cameraModel);
    buf_str(&line, ",\"camera_make\":");
    buf_add_json(env, &line, cameraMake);
    buf_str(&line, ",\"caption\":");
    buf_add_json(env, &line, caption);
    buf_addf(&line, ",\"width\":%d,\"height\":%d,\"preview_width\":%d,\"preview_height\":%d,\"signature\":",
             (int) width, (int) height, (int) previewWidth, (int) previewHeight);
    buf_add_json(env, &line, signature);
    buf_str(&line, ",\"preview_md5\":");
    buf_add_json(env, &line, previewMD5);
    buf_addf(&line, ",\"created\":%lld,\"tz_offset\":%lld,\"priority\":%d,\"has_location\":%s",
             (long long) created, (long long) tzOffset, (int) priority, hasLocation ? "true" : "false");
    buf_addf(&line, ",\"latitude\":%.7f,\"longitude\":%.7f,\"accuracy\":%.2f,\"altitude\":%.2f",
             latitude, longitude, accuracy, altitude);
    buf_addf(&line, ",\"speed\":%.2f,\"direction\":%d,\"geo_date\":%lld}", speed, (int) direction, (long long) geoDate);
    return send_and_free(&line);
}

JNIEXPORT jboolean JNICALL FN(sendPhotoManualROI)(JNIEnv *env, jobject thiz, jlong photoServerID,
        jint clientID, jint x, jint y, jint w, jint h, jfloat scale, jint quality)
{
    /* Manual regions of interest aren't served by the stand-in server. */
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(sendPhotoFile)(JNIEnv *env, jobject thiz, jstring path, jlong fileServerID,
        jint transferType, jlong byteOffset, jstring expectedMD5)
{
    call_begin();
    return call_end(send_file(env, "photo", path, fileServerID, transferType, byteOffset, expectedMD5));
}

JNIEXPORT jboolean JNICALL FN(sendVideoMeta)(JNIEnv *env, jobject thiz, jstring signature, jchar zero,
        jlong originalSize, jint frameCount, jfloat fps, jint width, jint height, jlong added, jint unused,
        jint priority, jstring storyboardMD5, jint storyboardEncoding, jlong storyboardSize,
        jint storyboardWidth, jint storyboardHeight, jint rows, jint cols, jint padding,
        jboolean hasLocation, jfloat latitude, jfloat longitude, jint accuracy, jfloat altitude,
        jfloat speed, jfloat direction, jlong geoDate, jstring filename)
{
    buf_t line = { 0 };
    buf_str(&line, "VIDEO_META {\"signature\":");
    buf_add_json(env, &line, signature);
    buf_addf(&line, ",\"original_size\":%lld,\"frame_count\":%d,\"fps\":%.3f,\"width\":%d,\"height\":%d,\"added\":%lld",
             (long long) originalSize, (int) frameCount, fps, (int) width, (int) height, (long long) added);
    buf_addf(&line, ",\"priority\":%d,\"storyboard_md5\":", (int) priority);
    buf_add_json(env, &line, storyboardMD5);
    buf_addf(&line, ",\"storyboard_encoding\":%d,\"storyboard_size\":%lld,\"storyboard_width\":%d,\"storyboard_height\":%d",
             (int) storyboardEncoding, (long long) storyboardSize, (int) storyboardWidth, (int) storyboardHeight);
    buf_addf(&line, ",\"rows\":%d,\"cols\":%d,\"padding\":%d,\"has_location\":%s", (int) rows, (int) cols,
             (int) padding, hasLocation ? "true" : "false");
    buf_addf(&line, ",\"latitude\":%.7f,\"longitude\":%.7f,\"accuracy\":%d,\"altitude\":%.2f,\"speed\":%.2f",
             latitude, longitude, (int) accuracy, altitude, speed);
    buf_addf(&line, ",\"direction\":%.1f,\"geo_date\":%lld,\"filename\":", direction, (long long) geoDate);
    buf_add_json(env, &line, filename);
    buf_str(&line, "}");
    return send_and_free(&line);
}

JNIEXPORT jboolean JNICALL FN(respondToVideoROIRequest)(JNIEnv *env, jobject thiz, jlong serverROIID, jint action)
{
    buf_t line = { 0 };
    buf_addf(&line, "VIDEO_ROI_RESPONSE {\"id\":%lld,\"action\":%d}", (long long) serverROIID, (int) action);
    return send_and_free(&line);
}

JNIEXPORT jboolean JNICALL FN(sendVideoFile)(JNIEnv *env, jobject thiz, jstring path, jlong fileServerID)
{
    call_begin();
    return call_end(send_file(env, "video", path, fileServerID, 0, 0, NULL));
}

JNIEXPORT jboolean JNICALL FN(sendVideoClipMeta)(JNIEnv *env, jobject thiz, jlong serverROIID, jstring md5,
        jlong size)
{
    buf_t line = { 0 };
    buf_addf(&line, "VIDEO_CLIP_META {\"id\":%lld,\"md5\":", (long long) serverROIID);
    buf_add_json(env, &line, md5);
    buf_addf(&line, ",\"size\":%lld}", (long long) size);
    return send_and_free(&line);
}
/* endregion */
