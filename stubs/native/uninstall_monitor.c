/*
 * LIBS: xl_uninstall_monitor
 *
 * Stand-in for the native uninstall watcher that
 * com.cyvolio.cloud.singelcmp.uninstallreport.UninstallMonitor loads. The real one watches the
 * device for the app's removal and then calls the report address it was given. Nothing removes
 * the app under the test runner, so this stand-in only keeps the last address and flags init was
 * handed (one watch at a time, as the Java side is synchronized).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static char *g_url;
static int g_fast_report;
static int g_os_version;

JNIEXPORT void JNICALL Java_com_cyvolio_cloud_singelcmp_uninstallreport_UninstallMonitor_init(
        JNIEnv *env, jclass cls, jstring url, jboolean isFastReport, jint osVersion) {
    const char *u = url ? (*env)->GetStringUTFChars(env, url, NULL) : NULL;
    free(g_url);
    g_url = u ? strdup(u) : NULL;
    if (u) (*env)->ReleaseStringUTFChars(env, url, u);
    g_fast_report = isFastReport;
    g_os_version = osVersion;
}
