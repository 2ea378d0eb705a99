/* Stand-in for the game's native engine library (libmain.so), which is not part of this
 * source; it is not the game. It reports each call it gets, with its arguments, through
 * android.util.Log under the tag SOLROVIK_NATIVE. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void report(JNIEnv *env, const char *message)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    (*env)->CallStaticIntMethod(env, log,
        (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I"),
        (*env)->NewStringUTF(env, "SOLROVIK_NATIVE"), (*env)->NewStringUTF(env, message));
}

/* Reports name, then each string argument ("null" for null). */
static void reportCall(JNIEnv *env, const char *name, int count, jstring *values)
{
    char message[2048];
    snprintf(message, sizeof message, "%s", name);
    for (int i = 0; i < count; i++) {
        const char *chars = values[i] ? (*env)->GetStringUTFChars(env, values[i], NULL) : NULL;
        size_t used = strlen(message);
        snprintf(message + used, sizeof message - used, " %s", chars ? chars : "null");
        if (chars) {
            (*env)->ReleaseStringUTFChars(env, values[i], chars);
        }
    }
    report(env, message);
}

JNIEXPORT void JNICALL Java_com_solrovik_thecave_CaveActivity_dfNativeInit(JNIEnv *env,
    jclass c, jobject activity, jobject assetManager, jstring obbPath, jstring apkPath)
{
    jstring values[] = { obbPath, apkPath };
    reportCall(env, "dfNativeInit", 2, values);
}

JNIEXPORT void JNICALL Java_com_solrovik_thecave_CaveActivity_dfNativeShutdown(JNIEnv *env, jclass c)
{
    report(env, "dfNativeShutdown");
}

JNIEXPORT void JNICALL Java_com_solrovik_thecave_CaveActivity_dfNativeSetLanguage(JNIEnv *env,
    jclass c, jstring language)
{
    reportCall(env, "dfNativeSetLanguage", 1, &language);
}

JNIEXPORT void JNICALL Java_com_solrovik_thecave_CaveActivity_dfTrialPurchaseComplete(JNIEnv *env,
    jclass c, jboolean success)
{
    report(env, success ? "dfTrialPurchaseComplete true" : "dfTrialPurchaseComplete false");
}

JNIEXPORT void JNICALL Java_com_solrovik_thecave_CaveActivity_setDeviceInfo(JNIEnv *env,
    jclass c, jstring brand, jstring device, jstring manufacturer, jstring model,
    jstring product, jstring version, jboolean hasTouchScreen)
{
    jstring values[] = { brand, device, manufacturer, model, product, version };
    reportCall(env, hasTouchScreen ? "setDeviceInfo touch" : "setDeviceInfo notouch", 6, values);
}

static void reportKey(JNIEnv *env, const char *name, jint key)
{
    char message[64];
    snprintf(message, sizeof message, "%s %d", name, key);
    report(env, message);
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_onNativeKeyDown(JNIEnv *env, jclass c, jint key)
{
    reportKey(env, "onNativeKeyDown", key);
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_onNativeKeyUp(JNIEnv *env, jclass c, jint key)
{
    reportKey(env, "onNativeKeyUp", key);
}
