/*
 * The native library that MyApp loads in its static block. It holds lobonTaDen(), which nothing
 * in the app calls; the string it hides is not part of this repository, so it answers null.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_app_seldetec_archibo_MyApp_lobonTaDen(JNIEnv *env, jclass cls) {
    return NULL;
}
