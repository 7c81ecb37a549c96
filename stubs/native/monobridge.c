/* Stand-in for the Xamarin.Android (Mono) runtime (host program) that lets the project's peers run on the JVM.
 * Binds a peer class's n_* natives (RegisterNatives) to libffi closures; each closure boxes its arguments into an
 * Object[], calls mono.android.Runtime.dispatch and unboxes the result. Exceptions stay pending for the Java caller. */
#include <jni.h>
#include <ffi.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	ffi_cif cif;
	char *params; /* one kind per parameter: Z B C S I J F D, or L for objects and arrays */
	char ret;     /* kind of the return, or V */
	jclass runtime, peer;
	jmethodID dispatch;
	jstring name, desc;
} bound_t;

static const char KINDS[] = "ZBCSIJFD";
static const char *BOX[] = { "java/lang/Boolean", "java/lang/Byte", "java/lang/Character", "java/lang/Short",
	"java/lang/Integer", "java/lang/Long", "java/lang/Float", "java/lang/Double" };
static const char *UNBOX[] = { "booleanValue", "byteValue", "charValue", "shortValue", "intValue", "longValue",
	"floatValue", "doubleValue" };
static struct { jclass cls; jmethodID box, unbox; } prim[8];
static jclass objectClass;

static int kind(char c) {
	const char *p = c ? strchr(KINDS, c) : NULL;
	return p ? (int)(p - KINDS) : -1;
}

static ffi_type *ffi_of(char c) {
	switch (c) {
	case 'Z': return &ffi_type_uint8;
	case 'B': return &ffi_type_sint8;
	case 'C': return &ffi_type_uint16;
	case 'S': return &ffi_type_sint16;
	case 'I': return &ffi_type_sint32;
	case 'J': return &ffi_type_sint64;
	case 'F': return &ffi_type_float;
	case 'D': return &ffi_type_double;
	case 'V': return &ffi_type_void;
	default: return &ffi_type_pointer;
	}
}

/* Fills out (one kind per parameter) and *ret from a JNI descriptor; returns the parameter count, or -1. */
static int parse(const char *d, char *out, char *ret) {
	int n = 0;
	if (*d++ != '(')
		return -1;
	for (;;) {
		char c = *d;
		if (c == ')') {
			c = d[1];
			if (c == '[' || c == 'L')
				*ret = 'L';
			else if (c == 'V' || kind(c) >= 0)
				*ret = c;
			else
				return -1;
			return n;
		}
		if (c == '[') {
			while (*d == '[')
				d++;
			c = 'L';
			if (*d == 'L' && !(d = strchr(d, ';')))
				return -1;
			if (*d != ';' && kind(*d) < 0)
				return -1;
			d++;
		} else if (c == 'L') {
			if (!(d = strchr(d, ';')))
				return -1;
			d++;
		} else if (kind(c) >= 0) {
			d++;
		} else {
			return -1;
		}
		out[n++] = c;
	}
}

static int init(JNIEnv *env) {
	jclass number = (*env)->FindClass(env, "java/lang/Number"), c;
	if (!number || !(c = (*env)->FindClass(env, "java/lang/Object")) || !(objectClass = (*env)->NewGlobalRef(env, c)))
		return 0;
	for (int k = 0; k < 8; k++) {
		char sig[64];
		if (!(c = (*env)->FindClass(env, BOX[k])) || !(prim[k].cls = (*env)->NewGlobalRef(env, c)))
			return 0;
		snprintf(sig, sizeof sig, "(%c)L%s;", KINDS[k], BOX[k]);
		if (!(prim[k].box = (*env)->GetStaticMethodID(env, c, "valueOf", sig)))
			return 0;
		snprintf(sig, sizeof sig, "()%c", KINDS[k]);
		if (!(prim[k].unbox = (*env)->GetMethodID(env, k == 0 || k == 2 ? c : number, UNBOX[k], sig)))
			return 0;
	}
	return 1;
}

static void handler(ffi_cif *cif, void *ret, void **av, void *data) {
	bound_t *b = data;
	JNIEnv *env = *(JNIEnv **)av[0];
	jobject self = *(jobject *)av[1], res = NULL;
	jvalue out;
	int n = (int)cif->nargs - 2;
	memset(&out, 0, sizeof out);
	if ((*env)->PushLocalFrame(env, n + 8) != 0)
		goto done;
	jobjectArray arr = (*env)->NewObjectArray(env, n, objectClass, NULL);
	if ((*env)->ExceptionCheck(env))
		goto pop;
	for (int i = 0; i < n; i++) {
		void *p = av[i + 2];
		int k = kind(b->params[i]);
		jobject o;
		if (k < 0) {
			o = *(jobject *)p;
		} else {
			jvalue v;
			switch (b->params[i]) {
			case 'Z': v.z = *(jboolean *)p; break;
			case 'B': v.b = *(jbyte *)p; break;
			case 'C': v.c = *(jchar *)p; break;
			case 'S': v.s = *(jshort *)p; break;
			case 'I': v.i = *(jint *)p; break;
			case 'J': v.j = *(jlong *)p; break;
			case 'F': v.f = *(jfloat *)p; break;
			default: v.d = *(jdouble *)p; break;
			}
			o = (*env)->CallStaticObjectMethodA(env, prim[k].cls, prim[k].box, &v);
			if ((*env)->ExceptionCheck(env))
				goto pop;
		}
		(*env)->SetObjectArrayElement(env, arr, i, o);
		if ((*env)->ExceptionCheck(env))
			goto pop;
	}
	res = (*env)->CallStaticObjectMethod(env, b->runtime, b->dispatch, b->peer, self, b->name, b->desc, arr);
	int rk = kind(b->ret);
	if ((*env)->ExceptionCheck(env) || !res || rk < 0)
		goto pop;
	jmethodID m = prim[rk].unbox;
	switch (b->ret) {
	case 'Z': out.z = (*env)->CallBooleanMethod(env, res, m); break;
	case 'B': out.b = (*env)->CallByteMethod(env, res, m); break;
	case 'C': out.c = (*env)->CallCharMethod(env, res, m); break;
	case 'S': out.s = (*env)->CallShortMethod(env, res, m); break;
	case 'I': out.i = (*env)->CallIntMethod(env, res, m); break;
	case 'J': out.j = (*env)->CallLongMethod(env, res, m); break;
	case 'F': out.f = (*env)->CallFloatMethod(env, res, m); break;
	default: out.d = (*env)->CallDoubleMethod(env, res, m); break;
	}
	if ((*env)->ExceptionCheck(env))
		memset(&out, 0, sizeof out);
pop:
	res = (*env)->PopLocalFrame(env, b->ret == 'L' && !(*env)->ExceptionCheck(env) ? res : NULL);
done:
	switch (b->ret) {
	case 'Z': *(ffi_arg *)ret = out.z; break;
	case 'C': *(ffi_arg *)ret = out.c; break;
	case 'B': *(ffi_sarg *)ret = out.b; break;
	case 'S': *(ffi_sarg *)ret = out.s; break;
	case 'I': *(ffi_sarg *)ret = out.i; break;
	case 'J': *(jlong *)ret = out.j; break;
	case 'F': *(jfloat *)ret = out.f; break;
	case 'D': *(jdouble *)ret = out.d; break;
	case 'L': *(jobject *)ret = (*env)->ExceptionCheck(env) ? NULL : res; break;
	default: break;
	}
}

static void fail(JNIEnv *env, const char *cls, const char *msg) {
	jclass c = (*env)->FindClass(env, cls);
	if (c)
		(*env)->ThrowNew(env, c, msg);
}

JNIEXPORT void JNICALL Java_mono_android_Runtime_registerNatives0(JNIEnv *env, jclass runtime, jclass peer,
		jobjectArray names, jobjectArray descs) {
	/* static and instance natives share one closure shape: JNI passes the jclass where it passes the object */
	if (!objectClass && !init(env))
		return;
	jint n = (*env)->GetArrayLength(env, names);
	jmethodID dispatch = (*env)->GetStaticMethodID(env, runtime, "dispatch",
		"(Ljava/lang/Class;Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
	if (!dispatch)
		return;
	jclass gruntime = (*env)->NewGlobalRef(env, runtime), gpeer = (*env)->NewGlobalRef(env, peer);
	JNINativeMethod *nm = calloc(n, sizeof *nm);
	if (!gruntime || !gpeer || !nm) {
		fail(env, "java/lang/OutOfMemoryError", "monobridge");
		return;
	}
	for (jint i = 0; i < n; i++) {
		jstring jn = (*env)->GetObjectArrayElement(env, names, i), jd = (*env)->GetObjectArrayElement(env, descs, i);
		if ((*env)->ExceptionCheck(env))
			return;
		const char *name = (*env)->GetStringUTFChars(env, jn, NULL), *desc = (*env)->GetStringUTFChars(env, jd, NULL);
		if (!name || !desc)
			return;
		bound_t *b = calloc(1, sizeof *b);
		size_t len = strlen(desc);
		ffi_type **types = calloc(len + 2, sizeof *types);
		char *params = malloc(len + 1);
		void *code = NULL;
		ffi_closure *cl = ffi_closure_alloc(sizeof(ffi_closure), &code);
		nm[i].name = strdup(name);
		nm[i].signature = strdup(desc);
		nm[i].fnPtr = code;
		int np = b && types && params && cl ? parse(desc, params, &b->ret) : -2;
		(*env)->ReleaseStringUTFChars(env, jn, name);
		(*env)->ReleaseStringUTFChars(env, jd, desc);
		if (np < 0 || !nm[i].name || !nm[i].signature) {
			fail(env, np == -1 ? "java/lang/IllegalArgumentException" : "java/lang/OutOfMemoryError", nm[i].signature);
			return;
		}
		types[0] = types[1] = &ffi_type_pointer;
		for (int k = 0; k < np; k++)
			types[k + 2] = ffi_of(params[k]);
		b->params = params;
		b->runtime = gruntime;
		b->peer = gpeer;
		b->dispatch = dispatch;
		b->name = (*env)->NewGlobalRef(env, jn);
		b->desc = (*env)->NewGlobalRef(env, jd);
		if (!b->name || !b->desc || ffi_prep_cif(&b->cif, FFI_DEFAULT_ABI, np + 2, ffi_of(b->ret), types) != FFI_OK
				|| ffi_prep_closure_loc(cl, &b->cif, handler, b, code) != FFI_OK) {
			fail(env, "java/lang/IllegalStateException", "libffi could not prepare a closure");
			return;
		}
		(*env)->DeleteLocalRef(env, jn);
		(*env)->DeleteLocalRef(env, jd);
	}
	(*env)->RegisterNatives(env, peer, nm, n);
	for (jint i = 0; i < n; i++) {
		free((void *)nm[i].name);
		free((void *)nm[i].signature);
	}
	free(nm);
}
