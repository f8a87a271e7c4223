/*
 * Stand-in for the native temperature processing library (libCTMProcess.so) that
 * com.wellatec.ctm.CTMProcess (connected thermometers) and com.wellatec.ctm.CTMAdvProcess
 * (advertising thermometers) load. The maker's algorithm is not to be had; this is a small working
 * replacement written from the Java callers: it checks each sensor sample (body t1, ambient t2,
 * degrees; time in seconds), tells the wearing stage (idle, wearing, follow-up after taking off)
 * and whether the reading is stable, grades the wearing quality, shows a smoothed body
 * temperature, and keeps its context in a file when the caller names one. Built by build.sh.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define HANDLE_LEN 16
#define SUCCESS 0
#define TEMPERATURE_INVALID 1
#define INVALID_INSTANCE 7
#define REPEAT_PACKET 15
#define HARDWARE_DAMAGE 29
#define STAGE_IDLE 0
#define STAGE_WEAR 1
#define STAGE_FOLLOW 2
#define WEAR_MIN 32.0f
#define STABLE_SECONDS 600
#define STABLE_STEP 0.2f
#define FOLLOW_SECONDS 600

static int debugLog = 0;

typedef struct {
    float t1, t2, disp;
    long long time;
    int hasSample;
    long long wearSince, lastWearTime;
    int stage, stable;
    int age, mode, enable;
    char context[512];
} CtmState;

static jbyteArray newHandle(JNIEnv *env, CtmState *state) {
    jbyteArray handle = (*env)->NewByteArray(env, HANDLE_LEN);
    (*env)->SetByteArrayRegion(env, handle, 0, sizeof(state), (const jbyte *) &state);
    return handle;
}

static CtmState *fromHandle(JNIEnv *env, jbyteArray handle) {
    CtmState *state = NULL;
    if (handle != NULL) {
        (*env)->GetByteArrayRegion(env, handle, 0, sizeof(state), (jbyte *) &state);
    }
    return state;
}

static CtmState *create(void) {
    CtmState *s = calloc(1, sizeof(CtmState));
    if (s != NULL) {
        s->enable = 1;
        s->mode = 1;
    }
    return s;
}

/* The context file keeps the state between runs: one line of numbers. Without a file the context
   stays in memory. */
static void readContext(CtmState *s) {
    FILE *f = fopen(s->context, "r");
    if (f == NULL) return;
    if (fscanf(f, "%f %f %f %lld %d %lld %lld %d %d", &s->t1, &s->t2, &s->disp, &s->time, &s->hasSample,
               &s->wearSince, &s->lastWearTime, &s->stage, &s->stable) != 9) {
        s->hasSample = 0;
    }
    fclose(f);
}

static int writeContext(CtmState *s) {
    if (s == NULL) return 1;
    if (s->context[0] == 0) return 0;
    FILE *f = fopen(s->context, "w");
    if (f == NULL) return 1;
    fprintf(f, "%f %f %f %lld %d %lld %lld %d %d\n", s->t1, s->t2, s->disp, s->time, s->hasSample,
            s->wearSince, s->lastWearTime, s->stage, s->stable);
    return fclose(f) == 0 ? 0 : 1;
}

static int update(CtmState *s, float t1, float t2, long long time) {
    if (s == NULL) return INVALID_INSTANCE;
    if (t1 < -40 || t1 > 100) return HARDWARE_DAMAGE;
    if (t1 < 0 || t1 > 50 || time <= 0) return TEMPERATURE_INVALID;
    if (s->hasSample && time == s->time) return REPEAT_PACKET;
    if (!s->enable) return SUCCESS;
    float step = t1 - s->t1;
    if (t1 >= WEAR_MIN) {
        if (s->stage != STAGE_WEAR) s->wearSince = time;
        s->stage = STAGE_WEAR;
        s->lastWearTime = time;
        s->stable = time - s->wearSince >= STABLE_SECONDS && s->hasSample && step < STABLE_STEP && step > -STABLE_STEP;
        /* a stable reading is smoothed, a warming one follows the sensor */
        s->disp = s->stable ? (s->disp * 3 + t1) / 4 : t1;
    } else {
        s->stage = s->stage != STAGE_IDLE && time - s->lastWearTime < FOLLOW_SECONDS ? STAGE_FOLLOW : STAGE_IDLE;
        s->stable = 0;
        s->disp = t1;
    }
    s->t1 = t1;
    s->t2 = t2;
    s->time = time;
    s->hasSample = 1;
    if (debugLog) fprintf(stderr, "ctm: t1=%.3f stage=%d stable=%d\n", t1, s->stage, s->stable);
    return SUCCESS;
}

/* Wearing quality 0..100: none when not worn, half while warming up, more the nearer the sensor
   is to body temperature once stable. */
static int grade(CtmState *s) {
    if (s->stage != STAGE_WEAR) return 0;
    if (!s->stable) return 50;
    float gap = 37.0f - s->t1;
    if (gap < 0) gap = -gap;
    int g = 100 - (int) (gap * 20);
    return g < 60 ? 60 : g;
}

static void setLong(JNIEnv *env, jobject obj, long long value) {
    if (obj == NULL) return;
    (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "value", "J"), value);
}

static void setResult(JNIEnv *env, jobject self, CtmState *s) {
    jclass c = (*env)->GetObjectClass(env, self);
    (*env)->SetFloatField(env, self, (*env)->GetFieldID(env, c, "dispT", "F"), s->disp);
    (*env)->SetLongField(env, self, (*env)->GetFieldID(env, c, "resultTime", "J"), s->time);
}

static jstring version(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "ctm stand-in 1.0.0");
}

/* The calls that both classes share, under each class's JNI name. */
#define CTM_COMMON(CLS) \
    JNIEXPORT jint JNICALL Java_com_wellatec_ctm_##CLS##_pgetMajorVersion(JNIEnv *env, jclass c) { return 1; } \
    JNIEXPORT jint JNICALL Java_com_wellatec_ctm_##CLS##_pgetMinorVersion(JNIEnv *env, jclass c) { return 0; } \
    JNIEXPORT jint JNICALL Java_com_wellatec_ctm_##CLS##_pgetRebuildVersion(JNIEnv *env, jclass c) { return 0; } \
    JNIEXPORT jstring JNICALL Java_com_wellatec_ctm_##CLS##_pgetVersionStringChar(JNIEnv *env, jclass c) { return version(env); } \
    JNIEXPORT void JNICALL Java_com_wellatec_ctm_##CLS##_psetDebugLogEnable(JNIEnv *env, jclass c, jint e) { debugLog = e; } \
    JNIEXPORT void JNICALL Java_com_wellatec_ctm_##CLS##_pdestroy(JNIEnv *env, jobject o, jbyteArray h) { free(fromHandle(env, h)); } \
    JNIEXPORT jint JNICALL Java_com_wellatec_ctm_##CLS##_pupdate(JNIEnv *env, jobject o, jbyteArray h, jfloat t1, jfloat t2, jlong time) { \
        return update(fromHandle(env, h), t1, t2, time); \
    } \
    JNIEXPORT jint JNICALL Java_com_wellatec_ctm_##CLS##_pwriteContext(JNIEnv *env, jobject o, jbyteArray h) { \
        return writeContext(fromHandle(env, h)); \
    } \
    JNIEXPORT jint JNICALL Java_com_wellatec_ctm_##CLS##_pgetResult(JNIEnv *env, jobject o, jbyteArray h) { \
        CtmState *s = fromHandle(env, h); \
        if (s == NULL) return INVALID_INSTANCE; \
        setResult(env, o, s); \
        return SUCCESS; \
    } \
    JNIEXPORT jint JNICALL Java_com_wellatec_ctm_##CLS##_pgetProcessStage(JNIEnv *env, jobject o, jbyteArray h) { return fromHandle(env, h)->stage; } \
    JNIEXPORT jint JNICALL Java_com_wellatec_ctm_##CLS##_pgetProcessStable(JNIEnv *env, jobject o, jbyteArray h) { return fromHandle(env, h)->stable; } \
    JNIEXPORT jint JNICALL Java_com_wellatec_ctm_##CLS##_psetProcessEnable(JNIEnv *env, jobject o, jbyteArray h, jint e) { \
        fromHandle(env, h)->enable = e; \
        return SUCCESS; \
    } \
    JNIEXPORT jint JNICALL Java_com_wellatec_ctm_##CLS##_psetEncLogPath(JNIEnv *env, jobject o, jbyteArray h, jstring path) { \
        return path == NULL ? TEMPERATURE_INVALID : SUCCESS; \
    } \
    JNIEXPORT jint JNICALL Java_com_wellatec_ctm_##CLS##_pgetWearStatusGrade(JNIEnv *env, jobject o, jbyteArray h, jobject a, jobject b) { \
        CtmState *s = fromHandle(env, h); \
        if (!s->hasSample) return TEMPERATURE_INVALID; \
        wearStatusGrade(env, s, a, b); \
        return SUCCESS; \
    } \
    JNIEXPORT jint JNICALL Java_com_wellatec_ctm_##CLS##_psetAge(JNIEnv *env, jobject o, jbyteArray h, jint age) { \
        if (age < 0) return TEMPERATURE_INVALID; \
        fromHandle(env, h)->age = age; \
        return SUCCESS; \
    } \
    JNIEXPORT jint JNICALL Java_com_wellatec_ctm_##CLS##_psetUsageMode(JNIEnv *env, jobject o, jbyteArray h, jint mode) { \
        if (mode != 1 && mode != 2) return TEMPERATURE_INVALID; \
        fromHandle(env, h)->mode = mode; \
        return SUCCESS; \
    }

/* CTMProcess: wear score (the quality above times 600, 0..60000; under 30000 is poor, as
   UserManager.wearGradeFromScore reads it) and wear grade (1 worn and stable, 2 warming up,
   3 just taken off, 4 not worn; 3 and 4 are the poor grades of UserManager.checkShowWearPrompt). */
static void wearScoreGrade(JNIEnv *env, CtmState *s, jobject scoreObj, jobject gradeObj) {
    setLong(env, scoreObj, grade(s) * 600);
    setLong(env, gradeObj, s->stage == STAGE_WEAR ? (s->stable ? 1 : 2) : s->stage == STAGE_FOLLOW ? 3 : 4);
}

/* CTMAdvProcess: wearing status (1 worn) and grade. */
static void wearStatusAndGrade(JNIEnv *env, CtmState *s, jobject statusObj, jobject gradeObj) {
    setLong(env, statusObj, s->stage == STAGE_WEAR);
    setLong(env, gradeObj, grade(s));
}

#define wearStatusGrade wearScoreGrade
CTM_COMMON(CTMProcess)
#undef wearStatusGrade
#define wearStatusGrade wearStatusAndGrade
CTM_COMMON(CTMAdvProcess)
#undef wearStatusGrade

/* CTMProcess: the properties name the context file, read back when it exists. */
JNIEXPORT jbyteArray JNICALL Java_com_wellatec_ctm_CTMProcess_pcreate(JNIEnv *env, jobject o, jstring properties) {
    CtmState *s = create();
    if (s == NULL) return NULL;
    if (properties != NULL) {
        const char *path = (*env)->GetStringUTFChars(env, properties, NULL);
        strncpy(s->context, path, sizeof(s->context) - 1);
        (*env)->ReleaseStringUTFChars(env, properties, path);
        readContext(s);
    }
    return newHandle(env, s);
}

/* CTMAdvProcess: the context stays in memory. */
JNIEXPORT jbyteArray JNICALL Java_com_wellatec_ctm_CTMAdvProcess_pcreate(JNIEnv *env, jobject o) {
    CtmState *s = create();
    return s == NULL ? NULL : newHandle(env, s);
}

/* 0: the advertising context starts anew (it has no saved context to take over). */
JNIEXPORT jint JNICALL Java_com_wellatec_ctm_CTMAdvProcess_pupdateContext(JNIEnv *env, jobject o, jbyteArray h,
                                                                           jstring deviceToken, jstring masterToken, jobject lasts) {
    setLong(env, lasts, 0);
    return 0;
}

/* The last sample as given, in thousandths of a degree. */
JNIEXPORT jint JNICALL Java_com_wellatec_ctm_CTMAdvProcess_pgetRawData(JNIEnv *env, jobject o, jbyteArray h, jobject obj) {
    CtmState *s = fromHandle(env, h);
    if (!s->hasSample || obj == NULL) return TEMPERATURE_INVALID;
    jclass c = (*env)->GetObjectClass(env, obj);
    (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, c, "t1", "J"), (jlong) (s->t1 * 1000 + 0.5f));
    (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, c, "t2", "J"), (jlong) (s->t2 * 1000 + 0.5f));
    (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, c, "time", "J"), s->time);
    return SUCCESS;
}
