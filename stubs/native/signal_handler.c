/*
 * LIBS: xldpsignal
 *
 * Stand-in for the native crash catcher that com.cyvolio.cloud.platform.crash.SignalHandler loads.
 * The real one installs handlers for fatal signals and reports them through jniCallBack. Inside a
 * JVM those signals belong to the VM (it uses SIGSEGV itself), so this stand-in installs none: it
 * only checks that the crash folder is there and writable, which is what prepare reports.
 */
#include <jni.h>
#include <string.h>
#include <unistd.h>

static int g_prepared;

JNIEXPORT jint JNICALL Java_com_cyvolio_cloud_platform_crash_SignalHandler_prepare(JNIEnv *env, jclass cls, jstring path) {
    if (!path) return -1;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int ok = access(p, W_OK) == 0;
    (*env)->ReleaseStringUTFChars(env, path, p);
    g_prepared = ok;
    return ok ? 0 : -1;
}

/* 1 once prepare found a writable crash folder */
JNIEXPORT jint JNICALL Java_com_cyvolio_cloud_platform_crash_SignalHandler_test(JNIEnv *env, jclass cls) {
    return g_prepared;
}
