/*
 * Stand-in for the engine, not the engine: every generated trampoline boxes its arguments into an
 * Object[] and calls standin.Engine.call(self, class, method, signature, args); the result is
 * unboxed to the JNI return type. A Java exception thrown there stays pending and reaches the
 * caller when the native method returns.
 */
#include "call.h"

static const struct box {
	char type;
	const char *cls, *valueOf, *getter, *getterSig;
} boxes[] = {
	{'Z', "java/lang/Boolean", "(Z)Ljava/lang/Boolean;", "booleanValue", "()Z"},
	{'B', "java/lang/Byte", "(B)Ljava/lang/Byte;", "byteValue", "()B"},
	{'C', "java/lang/Character", "(C)Ljava/lang/Character;", "charValue", "()C"},
	{'S', "java/lang/Short", "(S)Ljava/lang/Short;", "shortValue", "()S"},
	{'I', "java/lang/Integer", "(I)Ljava/lang/Integer;", "intValue", "()I"},
	{'J', "java/lang/Long", "(J)Ljava/lang/Long;", "longValue", "()J"},
	{'F', "java/lang/Float", "(F)Ljava/lang/Float;", "floatValue", "()F"},
	{'D', "java/lang/Double", "(D)Ljava/lang/Double;", "doubleValue", "()D"},
};

static const struct box *find_box(char type)
{
	for (unsigned i = 0; i < sizeof boxes / sizeof boxes[0]; i++)
		if (boxes[i].type == type)
			return &boxes[i];
	return 0;
}

jobjectArray si_args(JNIEnv *env, int count)
{
	jclass object = (*env)->FindClass(env, "java/lang/Object");
	return (*env)->NewObjectArray(env, count, object, 0);
}

void si_set(JNIEnv *env, jobjectArray args, int index, jobject value)
{
	(*env)->SetObjectArrayElement(env, args, index, value);
}

jobject si_box(JNIEnv *env, char type, jvalue value)
{
	const struct box *b = find_box(type);
	jclass cls = (*env)->FindClass(env, b->cls);
	jmethodID valueOf = (*env)->GetStaticMethodID(env, cls, "valueOf", b->valueOf);
	return (*env)->CallStaticObjectMethodA(env, cls, valueOf, &value);
}

/* Numbers unbox through java.lang.Number, so a handler may answer an Integer for a long. */
jvalue si_unbox(JNIEnv *env, jobject value, char type)
{
	jvalue v;
	v.j = 0;
	if (value == 0 || (*env)->ExceptionCheck(env))
		return v;
	const struct box *b = find_box(type);
	jclass cls = (*env)->FindClass(env, type == 'Z' || type == 'C' ? b->cls : "java/lang/Number");
	jmethodID getter = (*env)->GetMethodID(env, cls, b->getter, b->getterSig);
	switch (type) {
	case 'Z': v.z = (*env)->CallBooleanMethod(env, value, getter); break;
	case 'B': v.b = (*env)->CallByteMethod(env, value, getter); break;
	case 'C': v.c = (*env)->CallCharMethod(env, value, getter); break;
	case 'S': v.s = (*env)->CallShortMethod(env, value, getter); break;
	case 'I': v.i = (*env)->CallIntMethod(env, value, getter); break;
	case 'J': v.j = (*env)->CallLongMethod(env, value, getter); break;
	case 'F': v.f = (*env)->CallFloatMethod(env, value, getter); break;
	case 'D': v.d = (*env)->CallDoubleMethod(env, value, getter); break;
	}
	return v;
}

jobject si_call(JNIEnv *env, jobject self, const char *cls, const char *method, const char *signature, jobjectArray args)
{
	static jclass engine;
	static jmethodID call;
	if (engine == 0) {
		jclass local = (*env)->FindClass(env, "standin/Engine");
		if (local == 0)
			return 0;
		call = (*env)->GetStaticMethodID(env, local, "call",
			"(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
		engine = (*env)->NewGlobalRef(env, local);
	}
	return (*env)->CallStaticObjectMethod(env, engine, call, self,
		(*env)->NewStringUTF(env, cls), (*env)->NewStringUTF(env, method),
		(*env)->NewStringUTF(env, signature), args);
}
