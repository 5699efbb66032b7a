/* Stand-in for the engine: the boxing helpers and the call into standin.Engine (see call.c). */
#ifndef STANDIN_CALL_H
#define STANDIN_CALL_H
#include <jni.h>

jobjectArray si_args(JNIEnv *env, int count);
void si_set(JNIEnv *env, jobjectArray args, int index, jobject value);
jobject si_box(JNIEnv *env, char type, jvalue value);
jvalue si_unbox(JNIEnv *env, jobject value, char type);
jobject si_call(JNIEnv *env, jobject self, const char *cls, const char *method, const char *signature, jobjectArray args);

#endif
