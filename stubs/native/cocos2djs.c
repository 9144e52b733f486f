/*
 * Stand-in for the game's native library libcocos2djs.so (the JS engine and the game's script are
 * outside this project). Its two entry points write what the game receives to the Android log,
 * tag cocos2djs, through JNI.
 */
#include <jni.h>

static void logToGame(JNIEnv *env, const char *what, jstring param) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring msg = (*env)->NewStringUTF(env, what);
	if (param != NULL) {
		jclass string = (*env)->FindClass(env, "java/lang/String");
		jmethodID concat = (*env)->GetMethodID(env, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
		msg = (jstring) (*env)->CallObjectMethod(env, msg, concat, param);
	}
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2djs"), msg);
}

JNIEXPORT void JNICALL Java_com_alvora_SanguoGo_SanguoGo_nativeResponse(JNIEnv *env, jclass cls, jstring param) {
	logToGame(env, "nativeResponse ", param);
}

JNIEXPORT void JNICALL Java_com_alvora_SanguoGo_SanguoGo_logOff(JNIEnv *env, jclass cls) {
	logToGame(env, "logOff", NULL);
}
