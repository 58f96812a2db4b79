/*
 * Stand-in for the game's native engine (libJuggle.so), which is not in the tree.
 * It is not a game: it exports each native method that the Java code declares and writes what it
 * received, method name and arguments, through android.util.Log under the tag "Juggle", so that a
 * run or a test sees what reached the engine. It renders nothing and calls nothing back.
 */
#include <jni.h>
#include <stdio.h>

static void log_i(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) return;
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    if (i == NULL) return;
    jstring tag = (*env)->NewStringUTF(env, "Juggle");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, i, tag, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, log);
}

static void log_str(JNIEnv *env, const char *prefix, jstring value) {
    const char *v = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    char buf[512];
    snprintf(buf, sizeof buf, "%s%s", prefix, v ? v : "(null)");
    if (v) (*env)->ReleaseStringUTFChars(env, value, v);
    log_i(env, buf);
}

/* "name a b" for the methods that pass two ints */
static void log_pair(JNIEnv *env, const char *name, jint a, jint b) {
    char buf[128];
    snprintf(buf, sizeof buf, "%s %d %d", name, (int) a, (int) b);
    log_i(env, buf);
}

static jsize length(JNIEnv *env, jarray a) {
    return a ? (*env)->GetArrayLength(env, a) : -1;
}

/* com.jalmelia.ads.mX.jniNotifyValue(int, int, int) */
JNIEXPORT void JNICALL
Java_com_jalmelia_ads_mX_jniNotifyValue(JNIEnv *env, jclass cls, jint what, jint index, jint value) {
    char buf[128];
    snprintf(buf, sizeof buf, "mX.jniNotifyValue %d %d %d", (int) what, (int) index, (int) value);
    log_i(env, buf);
}

/* com.jalmelia.achievements.iXOnline.jniNotifyScores(int, int[], String[], int[]) */
JNIEXPORT void JNICALL
Java_com_jalmelia_achievements_iXOnline_jniNotifyScores(JNIEnv *env, jclass cls, jint request,
        jintArray ranks, jobjectArray names, jintArray scores) {
    char buf[128];
    snprintf(buf, sizeof buf, "iXOnline.jniNotifyScores %d ranks=%d names=%d scores=%d", (int) request,
        (int) length(env, ranks), (int) length(env, names), (int) length(env, scores));
    log_i(env, buf);
}

/* com.jalmelia.achievements.iXOnline.jniNotifyState(int, byte[], int, int) */
JNIEXPORT void JNICALL
Java_com_jalmelia_achievements_iXOnline_jniNotifyState(JNIEnv *env, jclass cls, jint slot, jbyteArray data,
        jint header, jint sameUser) {
    char buf[128];
    snprintf(buf, sizeof buf, "iXOnline.jniNotifyState %d bytes=%d %d %d", (int) slot,
        (int) length(env, data), (int) header, (int) sameUser);
    log_i(env, buf);
}

/* com.jalmelia.achievements.iXOnline.jniNotifyValue(int, int) */
JNIEXPORT void JNICALL
Java_com_jalmelia_achievements_iXOnline_jniNotifyValue(JNIEnv *env, jclass cls, jint key, jint value) {
    log_pair(env, "iXOnline.jniNotifyValue", key, value);
}

/* com.jalmelia.achievements.iXPlayTyme.jniNotifyValue(int, int) */
JNIEXPORT void JNICALL
Java_com_jalmelia_achievements_iXPlayTyme_jniNotifyValue(JNIEnv *env, jclass cls, jint key, jint value) {
    log_pair(env, "iXPlayTyme.jniNotifyValue", key, value);
}

/* com.jalmelia.achievements.iXActivity.NotifyOption(int, int) */
JNIEXPORT void JNICALL
Java_com_jalmelia_achievements_iXActivity_NotifyOption(JNIEnv *env, jclass cls, jint option, jint value) {
    log_pair(env, "NotifyOption", option, value);
}

/* com.jalmelia.achievements.iXActivity.sendStringToNative(String) */
JNIEXPORT void JNICALL
Java_com_jalmelia_achievements_iXActivity_sendStringToNative(JNIEnv *env, jclass cls, jstring s) {
    log_str(env, "sendStringToNative ", s);
}

/* com.jalmelia.achievements.iXActivity.__iX$__KDRkEeIxABFUQc0IgNConQ__(int, String): '_' -> _1, '$' -> _00024 */
JNIEXPORT void JNICALL
Java_com_jalmelia_achievements_iXActivity__1_1iX_00024_1_1KDRkEeIxABFUQc0IgNConQ_1_1(JNIEnv *env, jclass cls,
        jint code, jstring value) {
    char prefix[64];
    snprintf(prefix, sizeof prefix, "__iX$__KDRkEeIxABFUQc0IgNConQ__ %d ", (int) code);
    log_str(env, prefix, value);
}
