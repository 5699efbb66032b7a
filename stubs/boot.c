/*
 * Stand-in for the engine's boot library, not the engine: loadGlobally opens a library with
 * RTLD_GLOBAL (the caller ignores the result), addToPathEnvVar prepends a folder to PATH.
 */
#include <dlfcn.h>
#include <stdlib.h>
#include <string.h>
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_norridex_cumulus_Cumulus_loadGlobally(JNIEnv *env, jclass cls, jstring path)
{
	const char *p = (*env)->GetStringUTFChars(env, path, 0);
	void *handle = dlopen(p, RTLD_LAZY | RTLD_GLOBAL);
	(*env)->ReleaseStringUTFChars(env, path, p);
	return handle != 0;
}

JNIEXPORT jboolean JNICALL Java_com_norridex_cumulus_Cumulus_addToPathEnvVar(JNIEnv *env, jclass cls, jstring path)
{
	const char *p = (*env)->GetStringUTFChars(env, path, 0);
	const char *old = getenv("PATH");
	char *value = malloc(strlen(p) + (old ? strlen(old) : 0) + 2);
	strcpy(value, p);
	if (old) {
		strcat(value, ":");
		strcat(value, old);
	}
	int rc = setenv("PATH", value, 1);
	free(value);
	(*env)->ReleaseStringUTFChars(env, path, p);
	return rc == 0;
}
