/*
 * Stand-in for the native fever alarm library (libCTMAlarmProcess.so) that
 * com.wellatec.ctm.CTMAlarmProcess loads. The maker's library is not to be had; this is a small
 * working replacement written from the Java callers: the real-time alarm rules (fever, alarm and
 * low thresholds with a Schmitt hysteresis, rising / declining / holding-on above the alarm line,
 * wearing start) and the flow analysis (peak, time above the alarm line, temperature change after
 * medicine and cold compress events). Temperatures are in thousandths of a degree, times in
 * seconds. Built by build.sh into the build folder's native/.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define HANDLE_LEN 128
#define MAX_TEMPERATURE 45000
#define MIN_TEMPERATURE 25000
#define MAX_INTERVAL 600
#define MAX_EVENTS 64
#define KIND_RT 1
#define KIND_FLOW 2

static int debugLog = 0;

static jbyteArray newHandle(JNIEnv *env, void *state) {
    jbyteArray handle = (*env)->NewByteArray(env, HANDLE_LEN);
    (*env)->SetByteArrayRegion(env, handle, 0, sizeof(state), (const jbyte *) &state);
    return handle;
}

static void *fromHandle(JNIEnv *env, jbyteArray handle) {
    void *state = NULL;
    if (handle != NULL) {
        (*env)->GetByteArrayRegion(env, handle, 0, sizeof(state), (jbyte *) &state);
    }
    return state;
}

/* ---------------------------------------------------------------- real time */

typedef struct {
    int kind; /* KIND_RT */
    int schThreshold;
    long long schInterval;
    int wearStable;
    int feverT, alarmT, lowT;
    int pendingT;
    long long pendingTime;
    int hasPending;
    int lastT;
    long long lastTime;
    int hasLast;
    long long startWearTime;
    int startWearT;
    int above;
    long long aboveSince;
    int invalidTimeStamp, tooLow, tooHigh, rollback, intervalTooLong;
    int rising, declining, holdingOn, hypothermia;
} RtState;

#define RT(env, h) ((RtState *) fromHandle(env, h))

JNIEXPORT void JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pCTMAlarm_1setDebugLogEnable(JNIEnv *env, jclass c, jint enable) {
    debugLog = enable;
}

JNIEXPORT jbyteArray JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmRt_1create(JNIEnv *env, jobject o) {
    RtState *s = calloc(1, sizeof(RtState));
    if (s == NULL) return NULL;
    s->kind = KIND_RT;
    return newHandle(env, s);
}

JNIEXPORT jstring JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmRt_1getVersionString(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "ctm-alarm-rt stand-in 1.0");
}

JNIEXPORT void JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmRt_1init(JNIEnv *env, jobject o, jbyteArray h) {
    RtState *s = RT(env, h);
    memset(s, 0, sizeof(*s));
    s->kind = KIND_RT;
    s->feverT = 37400;
    s->alarmT = 38500;
    s->lowT = 35000;
    s->wearStable = 1;
}

static void destroyState(void *state);

/* The Java side keeps one handle for both kinds and may destroy either through either call. */
JNIEXPORT void JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmRt_1destroy(JNIEnv *env, jobject o, jbyteArray h) {
    destroyState(fromHandle(env, h));
}

JNIEXPORT jint JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmRt_1setSchThreshold(JNIEnv *env, jobject o, jbyteArray h, jint v) {
    if (v < 0) return -1;
    RT(env, h)->schThreshold = v;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmRt_1setSchTimeInterval(JNIEnv *env, jobject o, jbyteArray h, jlong v) {
    if (v < 0) return -1;
    RT(env, h)->schInterval = v;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmRt_1setWearStableStatus(JNIEnv *env, jobject o, jbyteArray h, jbyte v) {
    RT(env, h)->wearStable = v != 0;
    return 0;
}

static jint setThreshold(int *field, jint v) {
    if (v < MIN_TEMPERATURE || v > MAX_TEMPERATURE) return -1;
    *field = v;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmRt_1setFeverTemperature(JNIEnv *env, jobject o, jbyteArray h, jint v) {
    return setThreshold(&RT(env, h)->feverT, v);
}

JNIEXPORT jint JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmRt_1setAlarmTemperature(JNIEnv *env, jobject o, jbyteArray h, jint v) {
    return setThreshold(&RT(env, h)->alarmT, v);
}

JNIEXPORT jint JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmRt_1setLowTemperature(JNIEnv *env, jobject o, jbyteArray h, jint v) {
    return setThreshold(&RT(env, h)->lowT, v);
}

/* Keeps the sample for commit; a sample out of range or going back in time is refused. */
JNIEXPORT jint JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmRt_1update(JNIEnv *env, jobject o, jbyteArray h, jint t, jlong utcSec) {
    RtState *s = RT(env, h);
    if (utcSec < 0) utcSec = (jlong) time(NULL);
    s->invalidTimeStamp = utcSec == 0;
    s->tooHigh = t > MAX_TEMPERATURE;
    s->tooLow = t < MIN_TEMPERATURE;
    s->rollback = s->hasLast && utcSec < s->lastTime;
    s->intervalTooLong = s->hasLast && utcSec - s->lastTime > MAX_INTERVAL;
    if (s->invalidTimeStamp || s->tooHigh || s->tooLow || s->rollback) {
        s->hasPending = 0;
        return -1;
    }
    s->pendingT = t;
    s->pendingTime = utcSec;
    s->hasPending = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmRt_1commit(JNIEnv *env, jobject o, jbyteArray h) {
    RtState *s = RT(env, h);
    if (!s->hasPending) return -1;
    int t = s->pendingT;
    long long now = s->pendingTime;
    s->hasPending = 0;
    if (!s->wearStable || s->intervalTooLong || !s->hasLast) {
        /* a new wearing period starts with this sample */
        s->startWearTime = s->wearStable ? now : 0;
        s->startWearT = s->wearStable ? t : 0;
    }
    int wasAbove = s->above;
    /* Schmitt trigger: in above the alarm line, out only below it less the threshold */
    s->above = wasAbove ? t > s->alarmT - s->schThreshold : t >= s->alarmT;
    if (s->above && !wasAbove) s->aboveSince = now;
    s->rising = s->above && s->hasLast && t > s->lastT;
    s->declining = s->above && s->hasLast && t < s->lastT;
    s->holdingOn = s->above && !s->declining && now - s->aboveSince >= s->schInterval && wasAbove;
    s->hypothermia = s->wearStable && t <= s->lowT;
    s->lastT = t;
    s->lastTime = now;
    s->hasLast = 1;
    if (debugLog) fprintf(stderr, "ctm rt: t=%d time=%lld above=%d\n", t, now, s->above);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmRt_1getStartWearTime(JNIEnv *env, jobject o, jbyteArray h) {
    return RT(env, h)->startWearTime;
}

JNIEXPORT jint JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmRt_1getStartWearTemperature(JNIEnv *env, jobject o, jbyteArray h) {
    return RT(env, h)->startWearT;
}

#define RT_FLAG(name, field) \
    JNIEXPORT jboolean JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmRt_1##name(JNIEnv *env, jobject o, jbyteArray h) { \
        return RT(env, h)->field ? JNI_TRUE : JNI_FALSE; \
    }

RT_FLAG(isInvalidTimeStamp, invalidTimeStamp)
RT_FLAG(isTemperatureTooLow, tooLow)
RT_FLAG(isTemperatureTooHigh, tooHigh)
RT_FLAG(isTimeRollback, rollback)
RT_FLAG(isTimeIntervalTooLong, intervalTooLong)
RT_FLAG(isOnWearing, wearStable)
RT_FLAG(isAboveHighTemperatureAlarmValue, above)
RT_FLAG(isHighTemperatureRising, rising)
RT_FLAG(isHighTemperatureDeclining, declining)
RT_FLAG(isHighTemperatureHoldingOn, holdingOn)
RT_FLAG(isHypothermia, hypothermia)

/* ---------------------------------------------------------------- flow */

typedef struct {
    int type; /* 1 cold compress, 2 medicine */
    long long operationTime, effectTime, id;
} FlowEvent;

typedef struct {
    int kind; /* KIND_FLOW */
    int feverT, alarmT;
    FlowEvent events[MAX_EVENTS];
    int eventCount;
    long long *times;
    int *temps;
    int count;
} FlowState;

#define FLOW(env, h) ((FlowState *) fromHandle(env, h))

JNIEXPORT jbyteArray JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmFlow_1create(JNIEnv *env, jobject o) {
    FlowState *s = calloc(1, sizeof(FlowState));
    if (s == NULL) return NULL;
    s->kind = KIND_FLOW;
    return newHandle(env, s);
}

JNIEXPORT jstring JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmFlow_1getVersionString(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "ctm-alarm-flow stand-in 1.0");
}

JNIEXPORT void JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmFlow_1init(JNIEnv *env, jobject o, jbyteArray h) {
    FlowState *s = FLOW(env, h);
    free(s->times);
    free(s->temps);
    memset(s, 0, sizeof(*s));
    s->kind = KIND_FLOW;
    s->feverT = 37400;
    s->alarmT = 38500;
}

static void destroyState(void *state) {
    FlowState *s = state;
    if (s != NULL && s->kind == KIND_FLOW) {
        free(s->times);
        free(s->temps);
    }
    free(state);
}

JNIEXPORT void JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmFlow_1destroy(JNIEnv *env, jobject o, jbyteArray h) {
    destroyState(fromHandle(env, h));
}

static jlong longField(JNIEnv *env, jobject obj, const char *name) {
    return (*env)->GetLongField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "J"));
}

static jint appendEvent(JNIEnv *env, FlowState *s, jobject event, int type, int withId) {
    if (event == NULL || s->eventCount >= MAX_EVENTS) return -1;
    FlowEvent *e = &s->events[s->eventCount];
    e->type = type;
    e->operationTime = longField(env, event, "operationTime");
    e->effectTime = longField(env, event, "effectTime");
    e->id = withId ? longField(env, event, "ID") : 0;
    if (e->effectTime <= 0) return -1;
    s->eventCount++;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmFlow_1appendMedicineTakingEvent(JNIEnv *env, jobject o, jbyteArray h, jobject ev) {
    return appendEvent(env, FLOW(env, h), ev, 2, 1);
}

JNIEXPORT jint JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmFlow_1appendColdCompressEvent(JNIEnv *env, jobject o, jbyteArray h, jobject ev) {
    return appendEvent(env, FLOW(env, h), ev, 1, 0);
}

JNIEXPORT jint JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmFlow_1setFeverTemperature(JNIEnv *env, jobject o, jbyteArray h, jint v) {
    return setThreshold(&FLOW(env, h)->feverT, v);
}

JNIEXPORT jint JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmFlow_1setAlarmTemperature(JNIEnv *env, jobject o, jbyteArray h, jint v) {
    return setThreshold(&FLOW(env, h)->alarmT, v);
}

/* Takes the temperature series (time in seconds, ascending). */
JNIEXPORT jint JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmFlow_1commit(JNIEnv *env, jobject o, jbyteArray h, jobject list) {
    FlowState *s = FLOW(env, h);
    jclass listClass = (*env)->GetObjectClass(env, list);
    jmethodID size = (*env)->GetMethodID(env, listClass, "size", "()I");
    jmethodID get = (*env)->GetMethodID(env, listClass, "get", "(I)Ljava/lang/Object;");
    int n = (*env)->CallIntMethod(env, list, size);
    if (n <= 0) return -1;
    free(s->times);
    free(s->temps);
    s->times = malloc(sizeof(long long) * n);
    s->temps = malloc(sizeof(int) * n);
    s->count = 0;
    for (int i = 0; i < n; i++) {
        jobject item = (*env)->CallObjectMethod(env, list, get, i);
        if (item == NULL) continue;
        jclass itemClass = (*env)->GetObjectClass(env, item);
        s->times[s->count] = (*env)->GetLongField(env, item, (*env)->GetFieldID(env, itemClass, "time", "J"));
        s->temps[s->count] = (*env)->GetIntField(env, item, (*env)->GetFieldID(env, itemClass, "termperture", "I"));
        s->count++;
        (*env)->DeleteLocalRef(env, item);
    }
    return s->count > 0 ? 0 : -1;
}

/* Index of the last sample at or before the time, -1 when there is none. */
static int sampleAt(FlowState *s, long long t) {
    int found = -1;
    for (int i = 0; i < s->count && s->times[i] <= t; i++) found = i;
    return found;
}

/* Temperature change from the event to the end of its effect time; 0 when not yet measurable. */
static int eventChange(FlowState *s, FlowEvent *e, int *ready) {
    int before = sampleAt(s, e->operationTime);
    int after = sampleAt(s, e->operationTime + e->effectTime);
    *ready = before >= 0 && after > before && s->count > 0
             && s->times[s->count - 1] >= e->operationTime + e->effectTime;
    return *ready ? s->temps[after] - s->temps[before] : 0;
}

JNIEXPORT jobject JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmFlow_1getResult(JNIEnv *env, jobject o, jbyteArray h) {
    FlowState *s = FLOW(env, h);
    jclass c = (*env)->FindClass(env, "com/wellatec/ctm/CtmFlowAlarmResult");
    jobject r = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
    int peak = 0;
    long long peakTime = 0, above = 0, lastMedicine = 0;
    int medicineChange = 0, coldChange = 0, ready;
    for (int i = 0; i < s->count; i++) {
        if (s->temps[i] > peak) {
            peak = s->temps[i];
            peakTime = s->times[i];
        }
        if (i > 0 && s->temps[i - 1] >= s->alarmT) above += s->times[i] - s->times[i - 1];
    }
    for (int i = 0; i < s->eventCount; i++) {
        int change = eventChange(s, &s->events[i], &ready);
        if (!ready) continue;
        if (s->events[i].type == 2) {
            medicineChange = change;
            lastMedicine = s->events[i].id;
        } else {
            coldChange = change;
        }
    }
    (*env)->SetIntField(env, r, (*env)->GetFieldID(env, c, "ChangeTAfterTakeMedicine", "I"), medicineChange);
    (*env)->SetIntField(env, r, (*env)->GetFieldID(env, c, "ChangeTAfterColdCompress", "I"), coldChange);
    (*env)->SetIntField(env, r, (*env)->GetFieldID(env, c, "PeakTemperature", "I"), peak);
    (*env)->SetLongField(env, r, (*env)->GetFieldID(env, c, "PeakTime", "J"), peakTime);
    (*env)->SetLongField(env, r, (*env)->GetFieldID(env, c, "AboveUserSetT_timeLen", "J"), above);
    (*env)->SetLongField(env, r, (*env)->GetFieldID(env, c, "NotifyTakeMedicineName", "J"), lastMedicine);
    return r;
}

/* One notify for each event whose effect time has passed within the series. */
JNIEXPORT jobject JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmFlow_1getEventResult(JNIEnv *env, jobject o, jbyteArray h) {
    FlowState *s = FLOW(env, h);
    jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, listClass, (*env)->GetMethodID(env, listClass, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
    jclass medicine = (*env)->FindClass(env, "com/wellatec/ctm/MedicineTakingNotify");
    jclass cold = (*env)->FindClass(env, "com/wellatec/ctm/ColdCompressNotify");
    int ready;
    for (int i = 0; i < s->eventCount; i++) {
        FlowEvent *e = &s->events[i];
        int change = eventChange(s, e, &ready);
        if (!ready) continue;
        jclass c = e->type == 2 ? medicine : cold;
        jobject n = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
        (*env)->SetIntField(env, n, (*env)->GetFieldID(env, c, "type", "I"), e->type);
        (*env)->SetLongField(env, n, (*env)->GetFieldID(env, c, "time", "J"), e->operationTime + e->effectTime);
        (*env)->SetLongField(env, n, (*env)->GetFieldID(env, c, "interval", "J"), e->effectTime);
        (*env)->SetIntField(env, n, (*env)->GetFieldID(env, c, "changeT", "I"), change);
        if (e->type == 2) (*env)->SetLongField(env, n, (*env)->GetFieldID(env, c, "ID", "J"), e->id);
        (*env)->CallBooleanMethod(env, list, add, n);
        (*env)->DeleteLocalRef(env, n);
    }
    return list;
}

static jboolean timeToCheck(FlowState *s, int type) {
    int ready;
    for (int i = 0; i < s->eventCount; i++) {
        if (s->events[i].type == type) {
            eventChange(s, &s->events[i], &ready);
            if (ready) return JNI_TRUE;
        }
    }
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmFlow_1isTimeToCheckMedicineEffect(JNIEnv *env, jobject o, jbyteArray h) {
    return timeToCheck(FLOW(env, h), 2);
}

JNIEXPORT jboolean JNICALL Java_com_wellatec_ctm_CTMAlarmProcess_pctmAlarmFlow_1isTimeToCheckColdCompressEffect(JNIEnv *env, jobject o, jbyteArray h) {
    return timeToCheck(FLOW(env, h), 1);
}
