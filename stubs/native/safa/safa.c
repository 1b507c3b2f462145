/*
 * Stand-in for libsafa, the white-box crypto library behind com.obteria.safa.android.SecureSDKManager
 * (the vendor's library is not in the tree). It implements the manager's native methods with OpenSSL:
 * - secure storage: one file per item under <files dir>/safa, AES-128-CBC under a store key that is
 *   made on first use and kept wrapped with a key built into this library;
 * - provisioning: an ECDH (P-256) exchange with the provisioning server (stubs/standin/wb/WbServer.java),
 *   which sends the key set (oakey_id1_aes, oakey_id1_hmac, ble_id1_aes) encrypted and MACed under the
 *   shared secret; the keys never leave the library;
 * - crypto by key id (AES-128-CBC, HMAC-SHA256), keyed digests, challenge codes, secure PIN input and
 *   the abnormal-event log that the app uploads.
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>
#include <openssl/crypto.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>
#include <openssl/rand.h>
#include <openssl/sha.h>
#include <openssl/x509.h>

/* The values of SAFAErrorType. */
enum { SAFA_OK = 0, GE_FAIL = 0x1001, INVALID_PARAM, OPTION_NOT_SET, SPI_NOT_AVAILABLE, NOT_INITIALIZED,
	NOT_PROVISIONED, ENV_CHECK_FAILED, PROVISION_DATA_INVALID, KEY_NOT_FOUND, ITEM_NOT_FOUND, CRYPTO_FAILED,
	STORE_RESET };

#define SDK_VERSION "SAFA stand-in 1.0"
#define PKG "com/obteria/safa/android/"

typedef struct { unsigned char *p; int n; } buf;

/* Wraps the master key file. A real white box hides such a key in its tables. */
static const unsigned char WRAP_KEY[16] = { 0x5a, 0x31, 0xc4, 0x0e, 0x97, 0x2b, 0x68, 0xf1,
	0x1d, 0xa6, 0x73, 0x3c, 0xe8, 0x05, 0xb9, 0x42 };

static char g_dir[1024];          /* <files dir>/safa */
static int g_init;
static unsigned char g_mk[32];    /* [0,16) store key, [16,32) install seed */
static EVP_PKEY *g_eph;           /* key of the pending provisioning request */
static unsigned char g_in[256], g_seq[256];  /* secure input: g_seq[i] stands for g_in[i] */
static int g_seqlen;
static char g_abn_session[33];
static long g_abn_len;

static void path_of(char *out, const char *name) { snprintf(out, 1100, "%s/%s", g_dir, name); }

static void to_hex(const unsigned char *p, int n, char *out) {
	for (int i = 0; i < n; i++) sprintf(out + 2 * i, "%02x", p[i]);
	out[2 * n] = 0;
}

static int from_hex(const char *s, int len, unsigned char *out) {
	for (int i = 0; i < len / 2; i++) {
		unsigned int v;
		if (sscanf(s + 2 * i, "%2x", &v) != 1) return -1;
		out[i] = (unsigned char) v;
	}
	return len / 2;
}

/* AES-128-CBC with PKCS#7 padding; the output is NUL-terminated. */
static int aes_cbc(int enc, const unsigned char *key, const unsigned char *iv, const unsigned char *in, int n, buf *out) {
	EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
	int l1 = 0, l2 = 0;
	out->p = malloc(n + 17);
	int ok = EVP_CipherInit_ex(c, EVP_aes_128_cbc(), NULL, key, iv, enc) && EVP_CipherUpdate(c, out->p, &l1, in, n)
		&& EVP_CipherFinal_ex(c, out->p + l1, &l2);
	EVP_CIPHER_CTX_free(c);
	if (!ok) { free(out->p); out->p = NULL; return 0; }
	out->n = l1 + l2;
	out->p[out->n] = 0;
	return 1;
}

static int read_file(const char *path, buf *out) {
	FILE *f = fopen(path, "rb");
	if (!f) return 0;
	fseek(f, 0, SEEK_END);
	out->n = (int) ftell(f);
	rewind(f);
	out->p = malloc(out->n + 1);
	out->n = (int) fread(out->p, 1, out->n, f);
	out->p[out->n] = 0;
	fclose(f);
	return 1;
}

static int write_file(const char *path, const unsigned char *a, int an, const unsigned char *b, int bn) {
	char tmp[1200];
	snprintf(tmp, sizeof tmp, "%s.tmp", path);
	FILE *f = fopen(tmp, "wb");
	if (!f) return 0;
	int ok = fwrite(a, 1, an, f) == (size_t) an && fwrite(b, 1, bn, f) == (size_t) bn;
	ok = (fclose(f) == 0) && ok;
	return ok && rename(tmp, path) == 0;
}

/* File = IV || AES-CBC(key, data). */
static int seal_write(const char *path, const unsigned char *key, const unsigned char *data, int n) {
	unsigned char iv[16];
	buf ct;
	RAND_bytes(iv, 16);
	if (!aes_cbc(1, key, iv, data, n, &ct)) return 0;
	int ok = write_file(path, iv, 16, ct.p, ct.n);
	free(ct.p);
	return ok;
}

/* -1 missing, 0 unreadable, 1 read. */
static int seal_read(const char *path, const unsigned char *key, buf *out) {
	buf f;
	if (!read_file(path, &f)) return -1;
	int ok = f.n >= 32 && aes_cbc(0, key, f.p, f.p + 16, f.n - 16, out);
	free(f.p);
	return ok;
}

static void item_path(const char *id, char *out) {
	unsigned char h[32];
	char name[48] = "i_";
	SHA256((const unsigned char *) id, strlen(id), h);
	to_hex(h, 20, name + 2);
	path_of(out, name);
}

static void abn_event(const char *event, int code) {
	char path[1100];
	struct timespec ts;
	path_of(path, "abn");
	clock_gettime(CLOCK_REALTIME, &ts);
	FILE *f = fopen(path, "a");
	if (!f) return;
	fprintf(f, "{\"time\":%lld,\"event\":\"%s\",\"code\":%d}\n", (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000, event, code);
	fclose(f);
}

/* Looks up "<kind>.<name>=<hex>" in the provisioned data: k = keys, d = reference data for checkData. */
static int prov_get(const char *kind, const char *name, buf *out) {
	char path[1100], *save = NULL;
	buf all;
	path_of(path, "prov");
	int r = seal_read(path, g_mk, &all);
	if (r < 0) return NOT_PROVISIONED;
	if (r == 0) return GE_FAIL;
	int code = KEY_NOT_FOUND, kl = strlen(kind), nl = strlen(name);
	for (char *l = strtok_r((char *) all.p, "\n", &save); l; l = strtok_r(NULL, "\n", &save)) {
		if (!strncmp(l, kind, kl) && l[kl] == '.' && !strncmp(l + kl + 1, name, nl) && l[kl + 1 + nl] == '=') {
			char *hex = l + kl + nl + 2;
			out->p = malloc(strlen(hex) / 2 + 1);
			out->n = from_hex(hex, strlen(hex), out->p);
			code = out->n > 0 ? SAFA_OK : GE_FAIL;
			if (code != SAFA_OK) free(out->p);
			break;
		}
	}
	OPENSSL_cleanse(all.p, all.n);
	free(all.p);
	return code;
}

/* An item: usage byte || data. */
static int item_get(const char *id, buf *out) {
	char path[1100];
	buf all;
	item_path(id, path);
	int r = seal_read(path, g_mk, &all);
	if (r < 0) return ITEM_NOT_FOUND;
	if (r == 0 || all.n < 1) return GE_FAIL;
	out->n = all.n - 1;
	out->p = malloc(all.n);
	memcpy(out->p, all.p + 1, out->n);
	free(all.p);
	return SAFA_OK;
}

/* ---- Java glue ---- */

static jobject result(JNIEnv *e, int code, jobject value) {
	jclass c = (*e)->FindClass(e, PKG "SAFAResult");
	jobject r = (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "(I)V"), code);
	if (value) (*e)->SetObjectField(e, r, (*e)->GetFieldID(e, c, "value", "Ljava/lang/Object;"), value);
	return r;
}

static jbyteArray new_bytes(JNIEnv *e, const unsigned char *p, int n) {
	jbyteArray a = (*e)->NewByteArray(e, n);
	(*e)->SetByteArrayRegion(e, a, 0, n, (const jbyte *) p);
	return a;
}

static jobject res_bytes(JNIEnv *e, buf *b) {
	jobject r = result(e, SAFA_OK, new_bytes(e, b->p, b->n));
	free(b->p);
	return r;
}

static jobject res_bool(JNIEnv *e, int v) {
	jclass c = (*e)->FindClass(e, "java/lang/Boolean");
	jmethodID m = (*e)->GetStaticMethodID(e, c, "valueOf", "(Z)Ljava/lang/Boolean;");
	return result(e, SAFA_OK, (*e)->CallStaticObjectMethod(e, c, m, (jboolean) (v != 0)));
}

/* A copy of a Java byte[]; p is NULL for null. */
static buf jbytes(JNIEnv *e, jbyteArray a) {
	buf b = { NULL, 0 };
	if (!a) return b;
	b.n = (*e)->GetArrayLength(e, a);
	b.p = malloc(b.n + 1);
	(*e)->GetByteArrayRegion(e, a, 0, b.n, (jbyte *) b.p);
	return b;
}

/* A copy of a Java String, or NULL. */
static char *jstr(JNIEnv *e, jstring s) {
	if (!s) return NULL;
	const char *u = (*e)->GetStringUTFChars(e, s, NULL);
	char *c = strdup(u);
	(*e)->ReleaseStringUTFChars(e, s, u);
	return c;
}

#define FN(name) Java_com_obteria_safa_android_SecureSDKManager_##name
#define NEED_INIT() if (!g_init) return result(e, NOT_INITIALIZED, NULL)

static int env_ok(void) { return access(g_dir, R_OK | W_OK | X_OK) == 0; }

JNIEXPORT jstring JNICALL FN(nGetSDKVersion)(JNIEnv *e, jobject o) { return (*e)->NewStringUTF(e, SDK_VERSION); }

JNIEXPORT jobject JNICALL FN(nVerifyEnv)(JNIEnv *e, jobject o) {
	NEED_INIT();
	return result(e, env_ok() ? SAFA_OK : ENV_CHECK_FAILED, NULL);
}

JNIEXPORT jobject JNICALL FN(nInitialize)(JNIEnv *e, jobject o, jstring workPath, jstring bundlePath, jobject ctx) {
	char *work = jstr(e, workPath), path[1100];
	buf mk;
	if (!work) return result(e, INVALID_PARAM, NULL);
	snprintf(g_dir, sizeof g_dir, "%s/safa", work);
	free(work);
	mkdir(g_dir, 0700);
	path_of(path, "mk");
	int r = seal_read(path, WRAP_KEY, &mk);
	if (r < 0) {
		RAND_bytes(g_mk, 32);
		if (!seal_write(path, WRAP_KEY, g_mk, 32)) return result(e, ENV_CHECK_FAILED, NULL);
	} else if (r == 0 || mk.n != 32) {
		/* Items under a store key that can't be read are lost: start a new store. */
		DIR *d = opendir(g_dir);
		struct dirent *de;
		while (d && (de = readdir(d))) {
			if (de->d_name[0] != '.') { path_of(path, de->d_name); unlink(path); }
		}
		if (d) closedir(d);
		if (r) free(mk.p);
		g_init = 0;
		return result(e, STORE_RESET, NULL);
	} else {
		memcpy(g_mk, mk.p, 32);
		OPENSSL_cleanse(mk.p, 32);
		free(mk.p);
	}
	g_init = 1;
	return result(e, env_ok() ? SAFA_OK : ENV_CHECK_FAILED, NULL);
}

JNIEXPORT jobject JNICALL FN(nCleanup)(JNIEnv *e, jobject o) {
	EVP_PKEY_free(g_eph);
	g_eph = NULL;
	OPENSSL_cleanse(g_mk, sizeof g_mk);
	g_seqlen = 0;
	g_init = 0;
	return result(e, SAFA_OK, NULL);
}

JNIEXPORT jobject JNICALL FN(nStorePut)(JNIEnv *e, jobject o, jstring saId, jbyteArray bytes, jint usage) {
	NEED_INIT();
	char *id = jstr(e, saId), path[1100];
	buf d = jbytes(e, bytes);
	int code = INVALID_PARAM;
	if (id && d.p) {
		unsigned char *all = malloc(d.n + 1);
		all[0] = (unsigned char) usage;
		memcpy(all + 1, d.p, d.n);
		item_path(id, path);
		code = seal_write(path, g_mk, all, d.n + 1) ? SAFA_OK : GE_FAIL;
		free(all);
	}
	free(id);
	free(d.p);
	return result(e, code, NULL);
}

JNIEXPORT jobject JNICALL FN(nStoreGet)(JNIEnv *e, jobject o, jstring saId) {
	NEED_INIT();
	char *id = jstr(e, saId);
	buf d;
	if (!id) return result(e, INVALID_PARAM, NULL);
	int code = item_get(id, &d);
	free(id);
	return code == SAFA_OK ? res_bytes(e, &d) : result(e, code, NULL);
}

JNIEXPORT jobject JNICALL FN(nStoreDelete)(JNIEnv *e, jobject o, jstring saId) {
	NEED_INIT();
	char *id = jstr(e, saId), path[1100];
	if (!id) return result(e, INVALID_PARAM, NULL);
	item_path(id, path);
	free(id);
	if (unlink(path) == 0) return result(e, SAFA_OK, NULL);
	return result(e, errno == ENOENT ? ITEM_NOT_FOUND : GE_FAIL, NULL);
}

/* type is AES_128_CBC_ENC, AES_128_CBC_DEC or HMAC_SHA256; AES wants a 16-byte key and iv. */
static jobject crypto_op(JNIEnv *e, jstring jtype, buf *key, jbyteArray jiv, jbyteArray jdata) {
	char *type = jstr(e, jtype);
	buf iv = jbytes(e, jiv), d = jbytes(e, jdata), out = { NULL, 0 };
	int code = INVALID_PARAM;
	if (type && d.p && !strcmp(type, "HMAC_SHA256")) {
		out.p = malloc(32);
		HMAC(EVP_sha256(), key->p, key->n, d.p, d.n, out.p, (unsigned int *) &out.n);
		code = SAFA_OK;
	} else if (type && d.p && key->n == 16 && iv.n == 16
			&& (!strcmp(type, "AES_128_CBC_ENC") || !strcmp(type, "AES_128_CBC_DEC"))) {
		int enc = !strcmp(type, "AES_128_CBC_ENC");
		code = aes_cbc(enc, key->p, iv.p, d.p, d.n, &out) ? SAFA_OK : CRYPTO_FAILED;
		if (code != SAFA_OK) abn_event("DECRYPT_FAIL", code);
	}
	OPENSSL_cleanse(key->p, key->n);
	free(key->p);
	free(type);
	free(iv.p);
	free(d.p);
	return code == SAFA_OK ? res_bytes(e, &out) : result(e, code, NULL);
}

/* With a key the app stored (storePut). */
JNIEXPORT jobject JNICALL FN(nCryptoOperate)(JNIEnv *e, jobject o, jstring type, jstring keyId, jbyteArray iv, jbyteArray bytes) {
	NEED_INIT();
	char *id = jstr(e, keyId);
	buf key;
	int code = id ? item_get(id, &key) : INVALID_PARAM;
	free(id);
	if (code == ITEM_NOT_FOUND) code = KEY_NOT_FOUND;
	return code == SAFA_OK ? crypto_op(e, type, &key, iv, bytes) : result(e, code, NULL);
}

/* With a provisioned key. */
JNIEXPORT jobject JNICALL FN(nCryptoOperateA0)(JNIEnv *e, jobject o, jstring type, jstring keyId, jbyteArray iv, jbyteArray bytes) {
	NEED_INIT();
	char *id = jstr(e, keyId);
	buf key;
	int code = id ? prov_get("k", id, &key) : INVALID_PARAM;
	free(id);
	return code == SAFA_OK ? crypto_op(e, type, &key, iv, bytes) : result(e, code, NULL);
}

/* HMAC-SHA256 of the data under a provisioned key. */
JNIEXPORT jobject JNICALL FN(nGetOADigest)(JNIEnv *e, jobject o, jstring keyId, jbyteArray data) {
	NEED_INIT();
	char *id = jstr(e, keyId);
	buf key;
	int code = id && data ? prov_get("k", id, &key) : INVALID_PARAM;
	free(id);
	if (code != SAFA_OK) return result(e, code, NULL);
	return crypto_op(e, (*e)->NewStringUTF(e, "HMAC_SHA256"), &key, NULL, data);
}

static char *b64(const unsigned char *p, int n) {
	char *s = malloc(4 * ((n + 2) / 3) + 1);
	EVP_EncodeBlock((unsigned char *) s, p, n);
	return s;
}

static int unb64(const char *s, buf *out) {
	int n = strlen(s);
	out->p = malloc(n / 4 * 3 + 1);
	out->n = n % 4 ? -1 : EVP_DecodeBlock(out->p, (const unsigned char *) s, n);
	for (int i = n - 1; out->n > 0 && i >= 0 && s[i] == '='; i--) out->n--;
	if (out->n < 0) free(out->p);
	return out->n >= 0;
}

/* sData = {"ver":1,"pubKey":"<Base64 of the request's EC public key, X.509 DER>","time":<ms>}. */
JNIEXPORT jobject JNICALL FN(nGetProvisionRequest)(JNIEnv *e, jobject o) {
	NEED_INIT();
	unsigned char *der = NULL;
	struct timespec ts;
	EVP_PKEY_free(g_eph);
	g_eph = EVP_PKEY_Q_keygen(NULL, NULL, "EC", "P-256");
	int n = g_eph ? i2d_PUBKEY(g_eph, &der) : 0;
	if (n <= 0) return result(e, GE_FAIL, NULL);
	char *pub = b64(der, n), *json = malloc(strlen(pub) + 80);
	clock_gettime(CLOCK_REALTIME, &ts);
	sprintf(json, "{\"ver\":1,\"pubKey\":\"%s\",\"time\":%lld}", pub, (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000);
	jobject r = result(e, SAFA_OK, (*e)->NewStringUTF(e, json));
	OPENSSL_free(der);
	free(pub);
	free(json);
	return r;
}

/*
 * sData = Base64(len16 || server public key (X.509 DER) || iv16 || AES-128-CBC(ek, lines) || HMAC-SHA256(mk, iv || ct)),
 * ek || mk = SHA-256(ECDH secret); lines are "k.<key id>=<hex>" and "d.<data type>=<hex>".
 */
JNIEXPORT jobject JNICALL FN(nProvisionResponse)(JNIEnv *e, jobject o, jstring rspData) {
	NEED_INIT();
	char *rsp = jstr(e, rspData), path[1100];
	buf raw = { NULL, 0 }, pt = { NULL, 0 };
	EVP_PKEY *peer = NULL;
	EVP_PKEY_CTX *dc = NULL;
	unsigned char z[72], k[32], mac[32];
	size_t zn = sizeof z;
	int code = PROVISION_DATA_INVALID;
	if (g_eph && rsp && unb64(rsp, &raw) && raw.n > 2) {
		int pn = raw.p[0] << 8 | raw.p[1], cn = raw.n - 2 - pn - 32;
		const unsigned char *q = raw.p + 2, *ct = raw.p + 2 + pn;
		if (cn >= 32 && (peer = d2i_PUBKEY(NULL, &q, pn)) && (dc = EVP_PKEY_CTX_new(g_eph, NULL))
				&& EVP_PKEY_derive_init(dc) > 0 && EVP_PKEY_derive_set_peer(dc, peer) > 0 && EVP_PKEY_derive(dc, z, &zn) > 0) {
			SHA256(z, zn, k);
			HMAC(EVP_sha256(), k + 16, 16, ct, cn, mac, NULL);
			if (!CRYPTO_memcmp(mac, ct + cn, 32) && aes_cbc(0, k, ct, ct + 16, cn - 16, &pt)) {
				path_of(path, "prov");
				code = seal_write(path, g_mk, pt.p, pt.n) ? SAFA_OK : GE_FAIL;
				OPENSSL_cleanse(pt.p, pt.n);
				free(pt.p);
			}
			OPENSSL_cleanse(k, sizeof k);
		}
	}
	if (code == SAFA_OK) { EVP_PKEY_free(g_eph); g_eph = NULL; }
	else abn_event("PROVISION_FAIL", code);
	EVP_PKEY_CTX_free(dc);
	EVP_PKEY_free(peer);
	free(raw.n >= 0 ? raw.p : NULL);
	free(rsp);
	return result(e, code, NULL);
}

JNIEXPORT jobject JNICALL FN(nIsProvisioned)(JNIEnv *e, jobject o) {
	NEED_INIT();
	char path[1100];
	buf all;
	path_of(path, "prov");
	int r = seal_read(path, g_mk, &all);
	if (r > 0) free(all.p);
	return res_bool(e, r > 0);
}

JNIEXPORT jobject JNICALL FN(nGetRandomNumber)(JNIEnv *e, jobject o, jint size) {
	if (size <= 0) return result(e, INVALID_PARAM, NULL);
	buf b = { malloc(size), size };
	RAND_bytes(b.p, size);
	return res_bytes(e, &b);
}

/* Gives each input byte a fresh random stand-in byte; getEncodedInput and localInputVerify map them back. */
JNIEXPORT jobject JNICALL FN(nGetSecureInputSequence)(JNIEnv *e, jobject o, jbyteArray input) {
	buf in = jbytes(e, input);
	unsigned char all[256], r[2];
	if (!in.p || in.n == 0 || in.n > 256) { free(in.p); return result(e, INVALID_PARAM, NULL); }
	for (int i = 0; i < 256; i++) all[i] = (unsigned char) i;
	for (int i = 255; i > 0; i--) {
		RAND_bytes(r, 2);
		int j = (r[0] << 8 | r[1]) % (i + 1);
		unsigned char t = all[i]; all[i] = all[j]; all[j] = t;
	}
	memcpy(g_in, in.p, in.n);
	memcpy(g_seq, all, in.n);
	g_seqlen = in.n;
	buf out = { malloc(in.n), in.n };
	memcpy(out.p, all, in.n);
	free(in.p);
	return res_bytes(e, &out);
}

/* SHA-256 of the input the secure sequence stands for; 0 when a byte is not in the sequence. */
static int decode_hash(JNIEnv *e, jbyteArray data, unsigned char *h) {
	buf d = jbytes(e, data);
	int ok = d.p != NULL && g_seqlen > 0;
	for (int i = 0; ok && i < d.n; i++) {
		int j = 0;
		while (j < g_seqlen && g_seq[j] != d.p[i]) j++;
		if (j == g_seqlen) ok = 0; else d.p[i] = g_in[j];
	}
	if (ok) SHA256(d.p, d.n, h);
	if (d.p) OPENSSL_cleanse(d.p, d.n);
	free(d.p);
	return ok;
}

/* type 1: the SHA-256 of the input (the form the server keeps as pinCodeHash). */
JNIEXPORT jobject JNICALL FN(nGetEncodedInput)(JNIEnv *e, jobject o, jint type, jbyteArray data, jobject map) {
	buf h = { malloc(32), 32 };
	if (type != 1 || !decode_hash(e, data, h.p)) { free(h.p); return result(e, INVALID_PARAM, NULL); }
	return res_bytes(e, &h);
}

/* Compares the input with the encoded input stored under the given id. */
JNIEXPORT jobject JNICALL FN(nLocalInputVerify)(JNIEnv *e, jobject o, jstring pinId, jbyteArray data) {
	NEED_INIT();
	char *id = jstr(e, pinId);
	unsigned char h[32];
	buf ref;
	int code = !id ? INVALID_PARAM : item_get(id, &ref);
	free(id);
	if (code != SAFA_OK) return result(e, code, NULL);
	int match = decode_hash(e, data, h) && ref.n == 32 && !CRYPTO_memcmp(h, ref.p, 32);
	free(ref.p);
	if (!match) abn_event("PIN_VERIFY_FAIL", 0);
	return res_bool(e, match);
}

/* Compares the data with the provisioned reference of that type. */
JNIEXPORT jobject JNICALL FN(nCheckData)(JNIEnv *e, jobject o, jstring dataType, jbyteArray data) {
	NEED_INIT();
	char *type = jstr(e, dataType);
	buf ref, d = jbytes(e, data);
	int code = type && d.p ? prov_get("d", type, &ref) : INVALID_PARAM;
	free(type);
	if (code == SAFA_OK) {
		code = ref.n == d.n && !CRYPTO_memcmp(ref.p, d.p, d.n);
		free(ref.p);
		free(d.p);
		return res_bool(e, code);
	}
	free(d.p);
	return result(e, code, NULL);
}

/* 32 hex digits from the install seed and the device info. */
JNIEXPORT jobject JNICALL FN(nGetDeviceID)(JNIEnv *e, jobject o, jstring deviceInfo) {
	NEED_INIT();
	char *info = jstr(e, deviceInfo), hex[33];
	int n = info ? strlen(info) : 0;
	unsigned char h[32], *all = malloc(16 + n);
	memcpy(all, g_mk + 16, 16);
	memcpy(all + 16, info ? info : "", n);
	SHA256(all, 16 + n, h);
	free(all);
	free(info);
	to_hex(h, 16, hex);
	return result(e, SAFA_OK, (*e)->NewStringUTF(e, hex));
}

/* First 8 bytes of HMAC-SHA256(stored secret, random || extra || data || flags). */
JNIEXPORT jobject JNICALL FN(nGenerateChallengeCode)(JNIEnv *e, jobject o, jstring storeId, jbyteArray random,
		jbyteArray extra, jbyteArray data, jint flags) {
	NEED_INIT();
	char *id = jstr(e, storeId);
	buf key, parts[3] = { jbytes(e, random), jbytes(e, extra), jbytes(e, data) };
	int code = id && parts[0].p ? item_get(id, &key) : INVALID_PARAM;
	free(id);
	if (code == ITEM_NOT_FOUND) code = KEY_NOT_FOUND;
	buf out = { NULL, 8 };
	if (code == SAFA_OK) {
		unsigned char mac[32], *all = malloc(parts[0].n + parts[1].n + parts[2].n + 1);
		int n = 0;
		for (int i = 0; i < 3; i++) if (parts[i].p) { memcpy(all + n, parts[i].p, parts[i].n); n += parts[i].n; }
		all[n++] = (unsigned char) flags;
		HMAC(EVP_sha256(), key.p, key.n, all, n, mac, NULL);
		free(all);
		OPENSSL_cleanse(key.p, key.n);
		free(key.p);
		out.p = malloc(8);
		memcpy(out.p, mac, 8);
	}
	for (int i = 0; i < 3; i++) free(parts[i].p);
	return code == SAFA_OK ? res_bytes(e, &out) : result(e, code, NULL);
}

/*
 * The events logged since the last confirmed upload, as
 * {"sessionId":..,"sdkVersion":..,"events":[{"time":ms,"event":..,"code":n},..]}; empty when there are none.
 */
JNIEXPORT jobject JNICALL FN(nGetABNData)(JNIEnv *e, jobject o, jint type) {
	NEED_INIT();
	char path[1100];
	unsigned char sid[16];
	buf log = { NULL, 0 };
	jclass c = (*e)->FindClass(e, PKG "SAFAABNData");
	jobject abn = (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "()V"));
	path_of(path, "abn");
	char *json = NULL;
	if (read_file(path, &log) && log.n > 0) {
		RAND_bytes(sid, 16);
		to_hex(sid, 16, g_abn_session);
		g_abn_len = log.n;
		for (int i = 0; i < log.n - 1; i++) if (log.p[i] == '\n') log.p[i] = ',';
		log.p[log.n - 1] = 0;
		json = malloc(log.n + 128);
		sprintf(json, "{\"sessionId\":\"%s\",\"sdkVersion\":\"%s\",\"events\":[%s]}", g_abn_session, SDK_VERSION, (char *) log.p);
		(*e)->SetObjectField(e, abn, (*e)->GetFieldID(e, c, "sessionID", "Ljava/lang/String;"), (*e)->NewStringUTF(e, g_abn_session));
	}
	int n = json ? strlen(json) : 0;
	(*e)->SetObjectField(e, abn, (*e)->GetFieldID(e, c, "ABNData", "[B"), new_bytes(e, (unsigned char *) json, n));
	free(json);
	free(log.p);
	return result(e, SAFA_OK, abn);
}

/* The upload of that session went through: drop the events it held. */
JNIEXPORT jobject JNICALL FN(nNotifyABNDataPostStatus)(JNIEnv *e, jobject o, jobject abn) {
	NEED_INIT();
	char path[1100], *sid = NULL;
	buf log;
	if (abn) {
		jclass c = (*e)->GetObjectClass(e, abn);
		sid = jstr(e, (*e)->GetObjectField(e, abn, (*e)->GetFieldID(e, c, "sessionID", "Ljava/lang/String;")));
	}
	int code = sid && g_abn_len > 0 && !strcmp(sid, g_abn_session) ? SAFA_OK : INVALID_PARAM;
	free(sid);
	path_of(path, "abn");
	if (code == SAFA_OK && read_file(path, &log)) {
		code = write_file(path, log.p + g_abn_len, log.n - g_abn_len, log.p, 0) ? SAFA_OK : GE_FAIL;
		free(log.p);
		g_abn_len = 0;
	}
	return result(e, code, NULL);
}
