/* Stand-in for the native library "NativeImageProcessor" that ConstraintActivity loads with
 * System.loadLibrary: the app calls none of its functions, so an empty JNI library built for this machine
 * lets the load succeed on the JVM. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
