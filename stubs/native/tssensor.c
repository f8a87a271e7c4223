/*
 * Stand-in for the thermometer maker's native link protocol library (libTSSensor.so) that
 * com.wellatec.serial_lib's ComponentManager, ContainerProtocol and TSensorProtocol load. The
 * maker's library is not to be had; this is a small working replacement with a frame format of its
 * own, written from the Java wrappers, their data classes and the blelib callers (WT705Protocol).
 *
 * Frame: magic 0x5A, sequence (4 bytes), direction (0 request, 1 response, 2 push), protocol id
 * (1 container, 2 temperature sensor), data id, payload length (2 bytes), payload, and the CRC-16
 * (polynomial 0xA001 reflected, start 0xFFFF, as blelib's CrcUtils) of all bytes before it. Numbers
 * are sent low byte first. A request carries the data id of the data it reads or writes (a set
 * request carries that data; the runtime commands go as 13, the auth request as 1). The payload is
 * a list of fields: tag, length (2 bytes), value; a field left out is absent (the has_ flags).
 *
 * The container keeps the received bytes; ComponentManager.receive_data adds bytes and checks every
 * whole frame (a frame whose check value is wrong is dropped and ER_CONTAINER_INVALID_CRC
 * returned), handle_next_stream_sync hands the next frame to the component of its protocol, whose
 * get_ calls then read it. Built by build.sh into the build folder's native/.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MAGIC 0x5A
#define HEAD 10 /* magic, seq, dir, protocol, data id, length */
#define MAX_PAYLOAD 1024
#define RX_BYTES 8192
#define MAX_SENSORS 4

enum { PROTO_CONTAINER = 1, PROTO_TSENSOR = 2 };
enum { DIR_REQ = 0 };
/* Codes of ComponentManager, ContainerProtocol (C_) and TSensorProtocol (T_). */
enum { M_OK = 0, M_INVALID_INSTANCE = -1, M_INVALID_PARAMS = -2, M_INSUFFICIENT = -3, M_INVALID_VF = -4,
       M_NO_STREAM = -5, M_RECALL = -6, M_PENDING = -8 };
enum { C_INVALID_CRC = -7, C_UNAVAILABLE = -9, C_FAIL_TO_UNPACK = -10 };
enum { T_INVALID_INSTANCE = -1, T_INVALID_PARAMS = -2, T_INSUFFICIENT = -3, T_INVALID_PAYLOAD = -4, T_UNAVAILABLE = -6 };
/* Data ids (TSensorProtocol.TSENSOR_DATA_ID_*, ContainerProtocol.WELLATEC_CONTAINER_*_ID). */
enum { ID_DEVICE_INFO = 1, ID_USER_INFO, ID_LOG, ID_RUNTIME_PARAMS, ID_REAL_TIME_TEMPERATURE, ID_LINK_PARAMS,
       ID_STORAGE_BLOCK_INFO, ID_STORAGE_BLOCK, ID_RUNTIME_CMDS = 13, ID_ANY_ACK = 0 };
enum { ID_AUTH = 1, ID_CONTAINER_ACK = 2 };

typedef struct {
    unsigned seq;
    int dir, proto, id, len;
    unsigned char payload[MAX_PAYLOAD];
} Frame;

/* A container or a sensor; its Java object and each manager it is registered with hold a reference. */
typedef struct {
    int refs, proto, hasCurrent;
    Frame current;              /* the stream last handed to this component */
    unsigned char rx[RX_BYTES]; /* container: received bytes, the first `checked` of them whole frames */
    int rxLen, checked;
} Component;

typedef struct {
    Component *container;
    Component *sensors[MAX_SENSORS];
    int sensorCount;
} Manager;

typedef struct { int tag; const char *name; char type; const char *has; } Field;
#define N(a) ((int) (sizeof(a) / sizeof((a)[0])))

static const Field USER_INFO[] = {{1, "userUUID", 'B'}, {2, "patientID", 'B'}, {3, "patientIDHash", 'I'},
                                  {4, "scenarioID", 'I'}, {5, "algScene", 'I'}};
static const Field USER_UUID[] = {{1, "userUUID", 'B'}};
static const Field PATIENT_ID[] = {{2, "patientID", 'B'}, {3, "patientIDHash", 'B'}};
static const Field DEVICE_INFO[] = {{1, "deviceModel", 'I'}, {2, "serialNumber", 'B'}, {3, "hardwareVersion", 'B'},
                                    {4, "firmwareVersion", 'B'}, {5, "bootloaderVersion", 'B'}, {6, "manufacturer", 'B'},
                                    {7, "softdeviceVersion", 'B'}, {8, "oemid", 'I'}};
static const Field LOG[] = {{1, "log", 'B'}};
static const Field RUN_PARAMS[] = {{1, "storageDuringConn", 'Z', "has_storageDuringConn"},
                                   {2, "realTimeDataUpdateEnable", 'Z', "has_realTimeDataUpdateEnable"},
                                   {3, "temperatureMeasureInterval", 'I', "has_temperatureMeasureInterval"},
                                   {4, "temperatureMeasureIntervalShadow", 'I', "has_temperatureMeasureIntervalShadow"},
                                   {5, "lastPeerUUID", 'B', "has_lastPeerUUID"}};
static const Field TEMPERATURE[] = {{1, "timeStamp", 'J'}, {2, "t1", 'J'}, {3, "t2", 'J'}, {4, "batteryLevel", 'I'}};
static const Field LINK_PARAMS[] = {{1, "maxConnInterval", 'I'}, {2, "minConnInterval", 'I'}, {3, "connLatency", 'I'},
                                    {4, "connTimeout", 'I'}, {5, "attemptCount", 'I'}, {6, "disconnectOnFailure", 'I'}};
static const Field BLOCK_INFO_BY_TIME[] = {{1, "start_time", 'I'}, {2, "end_time", 'I'}};
static const Field BLOCK_INFO_BY_SCENE[] = {{1, "start_time", 'I'}, {2, "end_time", 'I'}, {3, "patient_id", 'I'}, {4, "scene", 'I'}};
static const Field BLOCK_INFO[] = {{1, "totalNum", 'I'}, {2, "startIndex", 'I'}, {3, "blockSize", 'I'}};
static const Field BLOCK_REQ[] = {{1, "requestIndex", 'I'}, {2, "receivedSize", 'I'}, {3, "cleanIndex", 'I'}};
static const Field BLOCK[] = {{1, "respondIndex", 'I'}, {2, "offsetInBlock", 'I'}, {3, "data", 'B'}};
static const Field CMDS[] = {{1, "power", 'I', "has_power"}};
static const Field ACK[] = {{1, "cmd", 'I'}, {2, "error", 'I'}};
static const Field AUTH_REQ[] = {{1, "time", 'J'}};
static const Field AUTH_RESP[] = {{1, "old_time", 'J'}, {2, "timeout", 'J'}, {3, "major_version", 'I'}, {4, "minor_version", 'I'}};

/* ---------------------------------------------------------------- handles, bytes */

static void *get_handle(JNIEnv *env, jbyteArray h) {
    void *p = NULL;
    if (h != NULL && (*env)->GetArrayLength(env, h) >= (jsize) sizeof(p)) {
        (*env)->GetByteArrayRegion(env, h, 0, sizeof(p), (jbyte *) &p);
    }
    return p;
}

static void set_handle(JNIEnv *env, jbyteArray h, void *p) {
    (*env)->SetByteArrayRegion(env, h, 0, sizeof(p), (const jbyte *) &p);
}

static Component *retain(Component *c) {
    __atomic_add_fetch(&c->refs, 1, __ATOMIC_SEQ_CST);
    return c;
}

static void release(Component *c) {
    if (c != NULL && __atomic_sub_fetch(&c->refs, 1, __ATOMIC_SEQ_CST) == 0) free(c);
}

static jint create_component(JNIEnv *env, jbyteArray h, int proto) {
    Component *c = calloc(1, sizeof(Component));
    if (c == NULL) return M_INSUFFICIENT;
    c->refs = 1;
    c->proto = proto;
    set_handle(env, h, c);
    return 0;
}

static void set_long(JNIEnv *env, jobject holder, jlong value) {
    if (holder == NULL) return;
    (*env)->SetLongField(env, holder, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, holder), "value", "J"), value);
}

static unsigned crc16(const unsigned char *p, int n) {
    unsigned crc = 0xFFFF;
    for (int i = 0; i < n; i++) {
        crc ^= p[i];
        for (int bit = 0; bit < 8; bit++) crc = (crc & 1) ? (crc >> 1) ^ 0xA001 : crc >> 1;
    }
    return crc;
}

static void put_le(unsigned char *p, unsigned long long v, int n) {
    for (int i = 0; i < n; i++) p[i] = (unsigned char) (v >> (8 * i));
}

static unsigned long long get_le(const unsigned char *p, int n) {
    unsigned long long v = 0;
    for (int i = n > 8 ? 7 : n - 1; i >= 0; i--) v = (v << 8) | p[i];
    return v;
}

/* ---------------------------------------------------------------- packing */

typedef struct { unsigned char b[HEAD + MAX_PAYLOAD + 2]; int n, over; } Out;

/* Adds a field header for len bytes and returns where its value goes, or NULL when it won't fit. */
static unsigned char *put(Out *o, int tag, int len) {
    if (o->n + 3 + len > HEAD + MAX_PAYLOAD) {
        o->over = 1;
        return NULL;
    }
    o->b[o->n] = (unsigned char) tag;
    put_le(o->b + o->n + 1, len, 2);
    o->n += 3 + len;
    return o->b + o->n - len;
}

static void put_int(Out *o, int tag, long long v, int width) {
    unsigned char *p = put(o, tag, width);
    if (p != NULL) put_le(p, v, width);
}

static void pack_fields(JNIEnv *env, Out *o, jobject obj, const Field *f, int n) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    for (; n-- > 0; f++) {
        if (f->has != NULL && !(*env)->GetBooleanField(env, obj, (*env)->GetFieldID(env, cls, f->has, "Z"))) continue;
        const char sig[3] = {f->type == 'B' ? '[' : f->type, f->type == 'B' ? 'B' : 0, 0};
        jfieldID id = (*env)->GetFieldID(env, cls, f->name, sig);
        if (f->type == 'I') put_int(o, f->tag, (*env)->GetIntField(env, obj, id), 4);
        else if (f->type == 'J') put_int(o, f->tag, (*env)->GetLongField(env, obj, id), 8);
        else if (f->type == 'Z') put_int(o, f->tag, (*env)->GetBooleanField(env, obj, id), 1);
        else {
            jbyteArray a = (jbyteArray) (*env)->GetObjectField(env, obj, id);
            if (a == NULL) continue;
            jsize len = (*env)->GetArrayLength(env, a);
            unsigned char *p = put(o, f->tag, len);
            if (p != NULL) (*env)->GetByteArrayRegion(env, a, 0, len, (jbyte *) p);
        }
    }
}

/* Writes header and check value around the payload; `result` gets the frame size (tsensor) or 0. */
static jbyteArray finish(JNIEnv *env, Out *o, jlong seq, int proto, int id, jobject result, int giveSize) {
    if (o->over) {
        set_long(env, result, M_INVALID_PARAMS);
        return NULL;
    }
    unsigned char *b = o->b;
    b[0] = MAGIC;
    put_le(b + 1, (unsigned long long) seq, 4);
    b[5] = DIR_REQ;
    b[6] = (unsigned char) proto;
    b[7] = (unsigned char) id;
    put_le(b + 8, o->n - HEAD, 2);
    put_le(b + o->n, crc16(b, o->n), 2);
    o->n += 2;
    jbyteArray frame = (*env)->NewByteArray(env, o->n);
    if (frame == NULL) {
        set_long(env, result, M_INSUFFICIENT);
        return NULL;
    }
    (*env)->SetByteArrayRegion(env, frame, 0, o->n, (const jbyte *) b);
    set_long(env, result, giveSize ? o->n : 0);
    return frame;
}

static jbyteArray pack(JNIEnv *env, jbyteArray h, jlong seq, int id, jobject obj, const Field *f, int n, jobject size) {
    Out o = {.n = HEAD};
    if (get_handle(env, h) == NULL) {
        set_long(env, size, T_INVALID_INSTANCE);
        return NULL;
    }
    if (f != NULL && obj == NULL) {
        set_long(env, size, T_INVALID_PARAMS);
        return NULL;
    }
    if (f != NULL) pack_fields(env, &o, obj, f, n);
    return finish(env, &o, seq, PROTO_TSENSOR, id, size, 1);
}

static jbyteArray pack_value(JNIEnv *env, jbyteArray h, jlong seq, int id, int tag, jlong value, jobject size) {
    Out o = {.n = HEAD};
    if (get_handle(env, h) == NULL) {
        set_long(env, size, T_INVALID_INSTANCE);
        return NULL;
    }
    put_int(&o, tag, value, 4);
    return finish(env, &o, seq, PROTO_TSENSOR, id, size, 1);
}

/* ---------------------------------------------------------------- parsing */

static const unsigned char *find(const Frame *fr, int tag, int *len) {
    for (int i = 0; i + 3 <= fr->len; i += 3 + *len) {
        *len = (int) get_le(fr->payload + i + 1, 2);
        if (fr->payload[i] == tag && i + 3 + *len <= fr->len) return fr->payload + i + 3;
    }
    return NULL;
}

static int well_formed(const Frame *fr) {
    int i = 0;
    while (i + 3 <= fr->len) i += 3 + (int) get_le(fr->payload + i + 1, 2);
    return i == fr->len;
}

static void unpack_fields(JNIEnv *env, jobject obj, const Frame *fr, const Field *f, int n) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    for (; n-- > 0; f++) {
        int len = 0;
        const unsigned char *p = find(fr, f->tag, &len);
        if (f->has != NULL) (*env)->SetBooleanField(env, obj, (*env)->GetFieldID(env, cls, f->has, "Z"), p != NULL);
        if (p == NULL) continue;
        const char sig[3] = {f->type == 'B' ? '[' : f->type, f->type == 'B' ? 'B' : 0, 0};
        jfieldID id = (*env)->GetFieldID(env, cls, f->name, sig);
        if (f->type == 'I') (*env)->SetIntField(env, obj, id, (jint) get_le(p, len));
        else if (f->type == 'J') (*env)->SetLongField(env, obj, id, (jlong) get_le(p, len));
        else if (f->type == 'Z') (*env)->SetBooleanField(env, obj, id, get_le(p, len) != 0);
        else {
            jbyteArray a = (*env)->NewByteArray(env, len);
            (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *) p);
            (*env)->SetObjectField(env, obj, id, a);
        }
    }
}

static int is_ack(int id) {
    return (id >= 9 && id <= 18 && id != ID_STORAGE_BLOCK) || id == 20;
}

/* Fills stream info and `out` from the stream last handed to the component, when it has data id
 * `id` (ID_ANY_ACK: any ack) and carries data. */
static jint get(JNIEnv *env, jbyteArray h, jobject info, jobject out, int id, const Field *f, int n, int container) {
    Component *c = get_handle(env, h);
    if (c == NULL) return T_INVALID_INSTANCE;
    if (info == NULL || out == NULL) return T_INVALID_PARAMS;
    const Frame *fr = &c->current;
    if (!c->hasCurrent || (id == ID_ANY_ACK ? !is_ack(fr->id) : fr->id != id)) return container ? C_UNAVAILABLE : T_UNAVAILABLE;
    if (!well_formed(fr)) return container ? C_FAIL_TO_UNPACK : T_INVALID_PAYLOAD;
    jclass cls = (*env)->GetObjectClass(env, info);
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, cls, "seq", "J"), fr->seq);
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, cls, "dir_type", "J"), fr->dir);
    unpack_fields(env, out, fr, f, n);
    return 0;
}

/* ---------------------------------------------------------------- ComponentManager */

#define MGR(name) Java_com_wellatec_serial_1lib_serial_ComponentManager_##name

JNIEXPORT jint JNICALL MGR(pserial_1protocol_1manager_1create)(JNIEnv *env, jobject o, jbyteArray h) {
    Manager *m = calloc(1, sizeof(Manager));
    if (m == NULL) return M_INSUFFICIENT;
    set_handle(env, h, m);
    return M_OK;
}

JNIEXPORT void JNICALL MGR(pserial_1protocol_1manager_1destroy)(JNIEnv *env, jobject o, jbyteArray h) {
    Manager *m = get_handle(env, h);
    if (m == NULL) return;
    release(m->container);
    for (int i = 0; i < m->sensorCount; i++) release(m->sensors[i]);
    free(m);
}

/* The sensors' handles are their own `instance` fields (TSensorProtocol keeps its own). */
JNIEXPORT jint JNICALL MGR(pserial_1protocol_1manager_1register_1components)(JNIEnv *env, jobject o, jbyteArray h,
                                                                             jbyteArray containerHandle, jobject list) {
    Manager *m = get_handle(env, h);
    if (m == NULL) return M_INVALID_INSTANCE;
    Component *container = get_handle(env, containerHandle), *sensors[MAX_SENSORS];
    if (container == NULL || list == NULL) return M_INVALID_PARAMS;
    jclass listClass = (*env)->FindClass(env, "java/util/List");
    jint count = (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, listClass, "size", "()I"));
    if (count > MAX_SENSORS) return M_INSUFFICIENT;
    jmethodID getItem = (*env)->GetMethodID(env, listClass, "get", "(I)Ljava/lang/Object;");
    for (int i = 0; i < count; i++) {
        jobject sensor = (*env)->CallObjectMethod(env, list, getItem, i);
        if (sensor == NULL) return M_INVALID_PARAMS;
        jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, sensor), "instance", "[B");
        if ((sensors[i] = get_handle(env, (jbyteArray) (*env)->GetObjectField(env, sensor, id))) == NULL) return M_INVALID_PARAMS;
    }
    release(m->container);
    for (int i = 0; i < m->sensorCount; i++) release(m->sensors[i]);
    m->container = retain(container);
    for (int i = 0; i < count; i++) m->sensors[i] = retain(sensors[i]);
    m->sensorCount = count;
    return M_OK;
}

/* Checks the frames from `checked` on: whole good frames stay, a bad one is dropped, bytes that
 * start no frame are skipped. */
static jint scan(Component *c) {
    int refused = 0;
    while (c->rxLen > c->checked) {
        unsigned char *f = c->rx + c->checked;
        int avail = c->rxLen - c->checked, drop = 1;
        if (f[0] == MAGIC) {
            if (avail < HEAD) break;
            int len = (int) get_le(f + 8, 2), total = HEAD + len + 2;
            if (len <= MAX_PAYLOAD) {
                if (avail < total) break;
                if (crc16(f, HEAD + len) == get_le(f + HEAD + len, 2)) {
                    c->checked += total;
                    continue;
                }
                refused = 1;
                drop = total;
            }
        }
        memmove(f, f + drop, avail - drop);
        c->rxLen -= drop;
    }
    if (refused) return C_INVALID_CRC;
    return c->checked > 0 ? M_OK : c->rxLen > 0 ? M_PENDING : M_NO_STREAM;
}

static jint receive(JNIEnv *env, jbyteArray h, jbyteArray bytes) {
    Manager *m = get_handle(env, h);
    if (m == NULL) return M_INVALID_INSTANCE;
    if (m->container == NULL) return M_INVALID_VF;
    if (bytes == NULL) return M_INVALID_PARAMS;
    Component *c = m->container;
    jsize n = (*env)->GetArrayLength(env, bytes);
    if (c->rxLen + n > RX_BYTES) return M_INSUFFICIENT;
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) c->rx + c->rxLen);
    c->rxLen += n;
    return scan(c);
}

/* Hands the next checked frame to its component; devSeq gets RECALL while more frames wait. */
static jobject next_stream(JNIEnv *env, jbyteArray h, jobject devSeq) {
    Manager *m = get_handle(env, h);
    Component *c = m != NULL ? m->container : NULL;
    if (c == NULL || c->checked == 0) {
        set_long(env, devSeq, m == NULL ? M_INVALID_INSTANCE : c == NULL ? M_INVALID_VF : M_NO_STREAM);
        return NULL;
    }
    const unsigned char *f = c->rx;
    int proto = f[6], id = f[7], len = (int) get_le(f + 8, 2), total = HEAD + len + 2;
    Component *to = proto == c->proto ? c : NULL;
    for (int i = 0; i < m->sensorCount; i++) {
        if (m->sensors[i]->proto == proto) to = m->sensors[i];
    }
    if (to != NULL) {
        Frame *fr = &to->current;
        fr->seq = (unsigned) get_le(f + 1, 4);
        fr->dir = f[5];
        fr->proto = proto;
        fr->id = id;
        fr->len = len;
        memcpy(fr->payload, f + HEAD, len);
        to->hasCurrent = 1;
    }
    memmove(c->rx, c->rx + total, c->rxLen - total);
    c->rxLen -= total;
    c->checked -= total;
    set_long(env, devSeq, c->checked > 0 ? M_RECALL : M_OK);
    jclass cls = (*env)->FindClass(env, "com/wellatec/serial_lib/serial/ContainerSensorBase");
    jobject stream = (*env)->AllocObject(env, cls);
    (*env)->SetIntField(env, stream, (*env)->GetFieldID(env, cls, "protocolId", "I"), proto);
    (*env)->SetIntField(env, stream, (*env)->GetFieldID(env, cls, "dataId", "I"), id);
    return stream;
}

/* The fast channel's sections are frames of the same format, on their own manager. */
JNIEXPORT jint JNICALL MGR(pserial_1protocol_1manager_1receive_1data)(JNIEnv *env, jobject o, jbyteArray h, jbyteArray b) {
    return receive(env, h, b);
}

JNIEXPORT jint JNICALL MGR(pserial_1protocol_1manager_1receive_1section_1data)(JNIEnv *env, jobject o, jbyteArray h, jbyteArray b) {
    return receive(env, h, b);
}

JNIEXPORT jobject JNICALL MGR(pserial_1protocol_1manager_1handle_1next_1stream_1sync)(JNIEnv *env, jobject o, jbyteArray h, jobject s) {
    return next_stream(env, h, s);
}

JNIEXPORT jobject JNICALL MGR(pserial_1protocol_1manager_1handle_1next_1section_1stream_1sync)(JNIEnv *env, jobject o, jbyteArray h, jobject s) {
    return next_stream(env, h, s);
}

JNIEXPORT jstring JNICALL MGR(serial_1protocol_1manager_1get_1version)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "tssensor stand-in 1.0");
}

/* ---------------------------------------------------------------- ContainerProtocol */

#define CON(name) Java_com_wellatec_serial_1lib_serial_ContainerProtocol_##name

JNIEXPORT jint JNICALL CON(pcontainer_1create)(JNIEnv *env, jobject o, jbyteArray h) {
    return create_component(env, h, PROTO_CONTAINER);
}

JNIEXPORT void JNICALL CON(pcontainer_1destroy)(JNIEnv *env, jobject o, jbyteArray h) {
    release(get_handle(env, h));
}

JNIEXPORT jbyteArray JNICALL CON(pcontainer_1pack_1auth_1req)(JNIEnv *env, jobject o, jbyteArray h, jlong seq, jobject req, jobject err) {
    Out out = {.n = HEAD};
    if (get_handle(env, h) == NULL || req == NULL) {
        set_long(env, err, req == NULL ? M_INVALID_PARAMS : M_INVALID_INSTANCE);
        return NULL;
    }
    pack_fields(env, &out, req, AUTH_REQ, N(AUTH_REQ));
    return finish(env, &out, seq, PROTO_CONTAINER, ID_AUTH, err, 0);
}

JNIEXPORT jint JNICALL CON(pcontainer_1get_1auth_1resp)(JNIEnv *env, jobject o, jbyteArray h, jobject info, jobject resp) {
    return get(env, h, info, resp, ID_AUTH, AUTH_RESP, N(AUTH_RESP), 1);
}

JNIEXPORT jint JNICALL CON(pcontainer_1get_1ack)(JNIEnv *env, jobject o, jbyteArray h, jobject info, jobject resp) {
    return get(env, h, info, resp, ID_CONTAINER_ACK, ACK, N(ACK), 1);
}

/* ---------------------------------------------------------------- TSensorProtocol */

#define TS(name) Java_com_wellatec_serial_1lib_temperature_TSensorProtocol_##name
#define PACK(name, id, fields) \
    JNIEXPORT jbyteArray JNICALL TS(name)(JNIEnv *env, jobject o, jbyteArray h, jlong seq, jobject obj, jobject size) { \
        return pack(env, h, seq, id, obj, fields, N(fields), size); }
#define PACK_REQ(name, id) \
    JNIEXPORT jbyteArray JNICALL TS(name)(JNIEnv *env, jobject o, jbyteArray h, jlong seq, jobject size) { \
        return pack(env, h, seq, id, NULL, NULL, 0, size); }
#define GET(name, id, fields) \
    JNIEXPORT jint JNICALL TS(name)(JNIEnv *env, jobject o, jbyteArray h, jobject info, jobject out) { \
        return get(env, h, info, out, id, fields, N(fields), 0); }

JNIEXPORT jint JNICALL TS(ptsensor_1create)(JNIEnv *env, jobject o, jbyteArray h) {
    return create_component(env, h, PROTO_TSENSOR);
}

JNIEXPORT void JNICALL TS(ptsensor_1destroy)(JNIEnv *env, jobject o, jbyteArray h) {
    release(get_handle(env, h));
}

PACK_REQ(ptsensor_1pack_1device_1info_1req, ID_DEVICE_INFO)
PACK_REQ(ptsensor_1pack_1user_1info_1req, ID_USER_INFO)
PACK(ptsensor_1pack_1user_1uuid_1set, ID_USER_INFO, USER_UUID)
PACK(ptsensor_1pack_1patient_1id_1set, ID_USER_INFO, PATIENT_ID)
PACK_REQ(ptsensor_1pack_1log_1req, ID_LOG)
PACK_REQ(ptsensor_1pack_1runtime_1params_1req, ID_RUNTIME_PARAMS)
PACK(ptsensor_1pack_1runtime_1params_1set, ID_RUNTIME_PARAMS, RUN_PARAMS)
PACK_REQ(ptsensor_1pack_1real_1time_1temperature_1req, ID_REAL_TIME_TEMPERATURE)
PACK_REQ(ptsensor_1pack_1link_1params_1req, ID_LINK_PARAMS)
PACK(ptsensor_1pack_1link_1params_1set, ID_LINK_PARAMS, LINK_PARAMS)
PACK_REQ(ptsensor_1pack_1storage_1block_1info_1req, ID_STORAGE_BLOCK_INFO)
PACK(ptsensor_1pack_1storage_1block_1info_1by_1time_1req, ID_STORAGE_BLOCK_INFO, BLOCK_INFO_BY_TIME)
PACK(ptsensor_1pack_1storage_1block_1info_1by_1scene_1time_1req, ID_STORAGE_BLOCK_INFO, BLOCK_INFO_BY_SCENE)
PACK(ptsensor_1pack_1storage_1block_1req, ID_STORAGE_BLOCK, BLOCK_REQ)
PACK(ptsensor_1pack_1runtime_1cmds_1set, ID_RUNTIME_CMDS, CMDS)

JNIEXPORT jbyteArray JNICALL TS(ptsensor_1pack_1scenario_1id_1set)(JNIEnv *env, jobject o, jbyteArray h, jlong seq, jlong id, jobject size) {
    return pack_value(env, h, seq, ID_USER_INFO, 4, id, size);
}

JNIEXPORT jbyteArray JNICALL TS(ptsensor_1pack_1alg_1scene_1set)(JNIEnv *env, jobject o, jbyteArray h, jlong seq, jlong scene, jobject size) {
    return pack_value(env, h, seq, ID_USER_INFO, 5, scene, size);
}

GET(ptsensor_1get_1device_1info, ID_DEVICE_INFO, DEVICE_INFO)
GET(ptsensor_1get_1user_1info, ID_USER_INFO, USER_INFO)
GET(ptsensor_1get_1log, ID_LOG, LOG)
GET(ptsensor_1get_1link_1params, ID_LINK_PARAMS, LINK_PARAMS)
GET(ptsensor_1get_1storage_1block_1info, ID_STORAGE_BLOCK_INFO, BLOCK_INFO)
GET(ptsensor_1get_1storage_1block, ID_STORAGE_BLOCK, BLOCK)
GET(ptsensor_1get_1ack, ID_ANY_ACK, ACK)
GET(ptsensor_1get_1runtime_1params, ID_RUNTIME_PARAMS, RUN_PARAMS)

/* The temperature record also keeps its stream's sequence and direction. */
JNIEXPORT jint JNICALL TS(ptsensor_1get_1realtime_1temperature)(JNIEnv *env, jobject o, jbyteArray h, jobject info, jobject out) {
    jint res = get(env, h, info, out, ID_REAL_TIME_TEMPERATURE, TEMPERATURE, N(TEMPERATURE), 0);
    if (res == 0) {
        const Frame *fr = &((Component *) get_handle(env, h))->current;
        jclass cls = (*env)->GetObjectClass(env, out);
        (*env)->SetLongField(env, out, (*env)->GetFieldID(env, cls, "seq", "J"), fr->seq);
        (*env)->SetIntField(env, out, (*env)->GetFieldID(env, cls, "dir_type", "I"), fr->dir);
    }
    return res;
}
