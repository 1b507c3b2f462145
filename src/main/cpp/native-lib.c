/*
 * native-lib: frames, encryption, challenge codes and status parsers of the Bluetooth car key
 * (com.telvotor.wm.NativeHelper). AES and AES-CMAC come from OpenSSL's libcrypto.
 *
 * Channel-2 frame: [len = n + 2][payload, n bytes][XOR of the len - 1 bytes before it].
 *
 * Keys: a key that is not 16 bytes long is first reduced to 16 bytes the way AES-CMAC-PRF-128
 * (RFC 4615) does it, K = AES-CMAC(0^16, key); prf(key, msg) = AES-CMAC(K, msg).
 *  - new TBOX, channel 2: AES-128-CBC, zero IV, no padding, under prf(tboxSn, vin);
 *  - old TBOX, channel 2: AES-128-CTR, zero IV, under the 16-byte booking-id key;
 *  - challenge codes: the first 6 bytes of prf(key, [type][random]), type 0x01 for the
 *    authentication challenge (authKey), 0x02 for the control challenge (commandKey).
 */
#include <jni.h>
#include <string.h>
#include <openssl/core_names.h>
#include <openssl/evp.h>

#define CODE_LEN 6

static int cmac(const unsigned char key[16], const unsigned char *msg, size_t len, unsigned char out[16]) {
    EVP_MAC *mac = EVP_MAC_fetch(NULL, "CMAC", NULL);
    EVP_MAC_CTX *ctx = mac != NULL ? EVP_MAC_CTX_new(mac) : NULL;
    OSSL_PARAM params[] = {
        OSSL_PARAM_construct_utf8_string(OSSL_MAC_PARAM_CIPHER, "AES-128-CBC", 0),
        OSSL_PARAM_construct_end()
    };
    size_t outlen = 0;
    int ok = ctx != NULL
             && EVP_MAC_init(ctx, key, 16, params)
             && EVP_MAC_update(ctx, msg, len)
             && EVP_MAC_final(ctx, out, &outlen, 16);
    EVP_MAC_CTX_free(ctx);
    EVP_MAC_free(mac);
    return ok && outlen == 16;
}

static int prf(const unsigned char *key, size_t keylen, const unsigned char *msg, size_t len, unsigned char out[16]) {
    unsigned char k[16];
    if (keylen == 16) {
        memcpy(k, key, 16);
    } else {
        static const unsigned char zero[16];
        if (!cmac(zero, key, keylen, k)) {
            return 0;
        }
    }
    return cmac(k, msg, len, out);
}

static int aes(const EVP_CIPHER *cipher, int enc, const unsigned char key[16], const unsigned char *in, int len, unsigned char *out) {
    static const unsigned char iv[16];
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int n = 0, m = 0;
    int ok = ctx != NULL
             && EVP_CipherInit_ex(ctx, cipher, NULL, key, iv, enc)
             && EVP_CIPHER_CTX_set_padding(ctx, 0)
             && EVP_CipherUpdate(ctx, out, &n, in, len)
             && EVP_CipherFinal_ex(ctx, out + n, &m);
    EVP_CIPHER_CTX_free(ctx);
    return ok && n + m == len;
}

/** Copies at most len bytes of the array (never more than it holds) into buf; returns the count. */
static jsize take(JNIEnv *env, jbyteArray a, jint len, unsigned char *buf, jsize cap) {
    if (a == NULL || len < 0) {
        return 0;
    }
    jsize n = (*env)->GetArrayLength(env, a);
    if (len < n) {
        n = len;
    }
    if (n > cap) {
        n = cap;
    }
    (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *) buf);
    return n;
}

static jbyteArray result(JNIEnv *env, const unsigned char *data, jsize len) {
    jbyteArray out = (*env)->NewByteArray(env, len);
    if (out != NULL) {
        (*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *) data);
    }
    return out;
}

/** Channel-2 AES of a new TBOX: size bytes of h under prf(sk, data). */
static jbyteArray tbox_aes(JNIEnv *env, int enc, jsize size, jbyteArray data, jint lendata,
                           jbyteArray sk, jint lensk, jbyteArray h, jint lenh) {
    unsigned char vin[256], sn[256], in[32], key[16], out[32];
    jsize nv = take(env, data, lendata, vin, sizeof vin);
    jsize ns = take(env, sk, lensk, sn, sizeof sn);
    if (take(env, h, lenh, in, size) != size || !prf(sn, ns, vin, nv, key)
        || !aes(EVP_aes_128_cbc(), enc, key, in, size, out)) {
        return NULL;
    }
    return result(env, out, size);
}

JNIEXPORT jbyteArray JNICALL Java_com_telvotor_wm_NativeHelper_aesENC(JNIEnv *env, jclass cls,
        jbyteArray data, jint lendata, jbyteArray sk, jint lensk, jbyteArray h, jint lenh) {
    return tbox_aes(env, 1, 16, data, lendata, sk, lensk, h, lenh);
}

JNIEXPORT jbyteArray JNICALL Java_com_telvotor_wm_NativeHelper_aesDEC(JNIEnv *env, jclass cls,
        jbyteArray data, jint lendata, jbyteArray sk, jint lensk, jbyteArray h, jint lenh) {
    return tbox_aes(env, 0, 16, data, lendata, sk, lensk, h, lenh);
}

JNIEXPORT jbyteArray JNICALL Java_com_telvotor_wm_NativeHelper_aesENCPlus(JNIEnv *env, jclass cls,
        jbyteArray data, jint lendata, jbyteArray sk, jint lensk, jbyteArray h, jint lenh) {
    return tbox_aes(env, 1, 32, data, lendata, sk, lensk, h, lenh);
}

JNIEXPORT jbyteArray JNICALL Java_com_telvotor_wm_NativeHelper_aesDECPlus(JNIEnv *env, jclass cls,
        jbyteArray data, jint lendata, jbyteArray sk, jint lensk, jbyteArray h, jint lenh) {
    return tbox_aes(env, 0, 32, data, lendata, sk, lensk, h, lenh);
}

/** AES-CMAC of h under the same key the channel-2 AES uses, prf(ks, data). */
JNIEXPORT jbyteArray JNICALL Java_com_telvotor_wm_NativeHelper_aesCMAC(JNIEnv *env, jclass cls,
        jbyteArray data, jint lendata, jbyteArray ks, jint lensk, jbyteArray h, jint lenh) {
    unsigned char vin[256], sn[256], msg[1024], key[16], out[16];
    jsize nv = take(env, data, lendata, vin, sizeof vin);
    jsize ns = take(env, ks, lensk, sn, sizeof sn);
    jsize nm = take(env, h, lenh, msg, sizeof msg);
    if (!prf(sn, ns, vin, nv, key) || !cmac(key, msg, nm, out)) {
        return NULL;
    }
    return result(env, out, 16);
}

static jbyteArray challenge(JNIEnv *env, unsigned char type, jbyteArray din, jint ldin, jbyteArray sk, jint lsk) {
    unsigned char msg[1 + 64], key[256], out[16];
    msg[0] = type;
    jsize nm = take(env, din, ldin, msg + 1, sizeof msg - 1);
    jsize nk = take(env, sk, lsk, key, sizeof key);
    if (!prf(key, nk, msg, nm + 1, out)) {
        return NULL;
    }
    return result(env, out, CODE_LEN);
}

JNIEXPORT jbyteArray JNICALL Java_com_telvotor_wm_NativeHelper_authenticationChallenge(JNIEnv *env, jclass cls,
        jbyteArray din, jint ldin, jbyteArray sk, jint lsk) {
    return challenge(env, 0x01, din, ldin, sk, lsk);
}

JNIEXPORT jbyteArray JNICALL Java_com_telvotor_wm_NativeHelper_controlChallenge(JNIEnv *env, jclass cls,
        jbyteArray rcsk, jint ldin, jbyteArray sk, jint lsk) {
    return challenge(env, 0x02, rcsk, ldin, sk, lsk);
}

/** Old TBOX: AES-128-CTR keeps the length, so sending and receiving are the same operation. */
static jbyteArray booking_aes(JNIEnv *env, jbyteArray maxnum, jbyteArray datain) {
    unsigned char key[16];
    if (datain == NULL || take(env, maxnum, 16, key, 16) != 16) {
        return NULL;
    }
    jsize n = (*env)->GetArrayLength(env, datain);
    jbyte *in = (*env)->GetByteArrayElements(env, datain, NULL);
    jbyteArray out = (*env)->NewByteArray(env, n);
    jbyte *o = out != NULL ? (*env)->GetByteArrayElements(env, out, NULL) : NULL;
    int ok = o != NULL && aes(EVP_aes_128_ctr(), 1, key, (unsigned char *) in, n, (unsigned char *) o);
    if (o != NULL) {
        (*env)->ReleaseByteArrayElements(env, out, o, 0);
    }
    (*env)->ReleaseByteArrayElements(env, datain, in, JNI_ABORT);
    return ok ? out : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_telvotor_wm_NativeHelper_getSendData(JNIEnv *env, jclass cls,
        jbyteArray maxnum, jbyteArray datain) {
    return booking_aes(env, maxnum, datain);
}

JNIEXPORT jbyteArray JNICALL Java_com_telvotor_wm_NativeHelper_getReceiveData(JNIEnv *env, jclass cls,
        jbyteArray maxnum, jbyteArray datain) {
    return booking_aes(env, maxnum, datain);
}

/** Wraps a payload into a frame: length byte first, XOR check byte last. */
JNIEXPORT jbyteArray JNICALL Java_com_telvotor_wm_NativeHelper_ByteWithServicedata(JNIEnv *env, jclass cls,
        jbyteArray bleData) {
    unsigned char frame[255];
    if (bleData == NULL || (*env)->GetArrayLength(env, bleData) > 253) {
        return NULL;
    }
    jsize n = (*env)->GetArrayLength(env, bleData);
    frame[0] = (unsigned char) (n + 2);
    (*env)->GetByteArrayRegion(env, bleData, 0, n, (jbyte *) frame + 1);
    unsigned char x = 0;
    for (jsize i = 0; i <= n; i++) {
        x ^= frame[i];
    }
    frame[n + 1] = x;
    return result(env, frame, n + 2);
}

/**
 * 1 when the frame's first keysame bytes are a whole frame: its length byte equals keysame and
 * its last byte is the XOR of the ones before. Bytes after it (zero padding) are ignored. Else 0.
 */
JNIEXPORT jint JNICALL Java_com_telvotor_wm_NativeHelper_CheckBleDataSucc(JNIEnv *env, jclass cls,
        jbyteArray bleData, jint keysame) {
    unsigned char frame[255];
    jint len = keysame & 0xff;
    if (bleData == NULL || len < 3 || len > (*env)->GetArrayLength(env, bleData)) {
        return 0;
    }
    (*env)->GetByteArrayRegion(env, bleData, 0, len, (jbyte *) frame);
    unsigned char x = 0;
    for (jint i = 0; i < len - 1; i++) {
        x ^= frame[i];
    }
    return frame[0] == len && frame[len - 1] == x ? 1 : 0;
}

/** Big-endian bytes of the value. */
JNIEXPORT jbyteArray JNICALL Java_com_telvotor_wm_NativeHelper_UIntTobyte(JNIEnv *env, jclass cls, jint uint1) {
    unsigned int v = (unsigned int) uint1;
    unsigned char b[4] = {(unsigned char) (v >> 24), (unsigned char) (v >> 16), (unsigned char) (v >> 8), (unsigned char) v};
    return result(env, b, 4);
}

/** Element i is bit i of the byte (0 or 1). */
JNIEXPORT jbyteArray JNICALL Java_com_telvotor_wm_NativeHelper_UInt8ToBool8(JNIEnv *env, jclass cls, jbyte uint8) {
    unsigned char b[8];
    for (int i = 0; i < 8; i++) {
        b[i] = ((unsigned char) uint8 >> i) & 1;
    }
    return result(env, b, 8);
}

static jobject create(JNIEnv *env, const char *name, jclass *cls) {
    *cls = (*env)->FindClass(env, name);
    if (*cls == NULL) {
        return NULL;
    }
    jmethodID init = (*env)->GetMethodID(env, *cls, "<init>", "()V");
    return init != NULL ? (*env)->NewObject(env, *cls, init) : NULL;
}

static void set(JNIEnv *env, jobject o, jclass cls, const char *field, int value) {
    jfieldID id = (*env)->GetFieldID(env, cls, field, "I");
    if (id != NULL) {
        (*env)->SetIntField(env, o, id, value);
    }
}

/**
 * 0x12 status block, 5 bytes (bit 0 is the lowest):
 * [0] 0 BLE control allowed, 1 system power mode, 2 TBOX powered, 3 reserved, 4/5/6 control
 *     allowed within 70/20/5 m, 7 SOC above 15 %;
 * [1] 0 all doors closed, 1 right rear, 2 left rear, 3 right front, 4 left front door closed,
 *     5 trunk closed, 6 trunk lock, 7 door lock (the door byte of the old format);
 * [2] windows, 2 bits each (0 closed, 1 open, 2 fully open): 0-1 right rear, 2-3 left rear,
 *     4-5 passenger, 6-7 driver;
 * [3] 2 bits each: 0-1 air conditioning, 2-3 charging gun, 4-5 charging, 6-7 sunroof position;
 * [4] 0-1 reserved, 2 RPA power, 3 local power, 4 ionizer, 5 fragrance, 6 hood ajar, 7 low beam.
 */
JNIEXPORT jobject JNICALL Java_com_telvotor_wm_NativeHelper_BLEVehicleStateNew12Parse(JNIEnv *env, jclass c,
        jbyteArray bleVehicleState) {
    static const char *bits0[8] = {"StatusMask0_BleCtrlAllowedStatus", "StatusMask0_SysPwrMode",
            "StatusMask0_TboxPowerStatus", "StatusMask0_Bit3Reserved", "StatusMask0_Near70CtrlAllowed",
            "StatusMask0_Near20CtrlAllowed", "StatusMask0_Near5CtrlAllowed", "StatusMask0_Soc15CtrlAllowed"};
    static const char *bits1[8] = {"StatusMask1_DoorClosed", "StatusMask1_RightRearDoorClosed",
            "StatusMask1_LeftRearDoorClosed", "StatusMask1_RightFrontDoorClosed", "StatusMask1_LeftFrontDoorClosed",
            "StatusMask1_TrunkClosed", "StatusMask1_TrunkLockStatus", "StatusMask1_DoorLockStatus"};
    static const char *pairs[8] = {"StatusMask2_BCM_RR_wdw_Opend", "StatusMask2_BCM_RL_wdw_Opend",
            "StatusMask2_BCM_Pas_wdw_Opend", "StatusMask2_BCM_Drv_wdw_Opend", "StatusMask3_AirConditionStatus",
            "StatusMask3_GunStatus", "StatusMask3_ChargingStatus", "StatusMask3_SrPosition"};
    static const char *bits4[6] = {"StatusMask4_RPA_PowStat", "StatusMask4_Local_PowStat",
            "StatusMask4_AC_IONWorkSta", "StatusMask4_AC_FragranceWorkSta", "StatusMask4_BCM_AjarSta_Hood",
            "StatusMask4_BCM_LowBeamSta"};
    unsigned char b[5];
    jclass cls;
    if (take(env, bleVehicleState, 5, b, 5) != 5) {
        return NULL;
    }
    jobject o = create(env, "com/telvotor/wm/bleControl/BTCManagerCallbacks$BLEVehicleStateNew_12", &cls);
    if (o == NULL) {
        return NULL;
    }
    for (int i = 0; i < 8; i++) {
        set(env, o, cls, bits0[i], (b[0] >> i) & 1);
        set(env, o, cls, bits1[i], (b[1] >> i) & 1);
        set(env, o, cls, pairs[i], (b[2 + i / 4] >> (2 * (i % 4))) & 3);
    }
    set(env, o, cls, "StatusMask4_Bit012Reserved", b[4] & 3);
    for (int i = 0; i < 6; i++) {
        set(env, o, cls, bits4[i], (b[4] >> (i + 2)) & 1);
    }
    return o;
}

/**
 * 0x13 status block, 8 bytes, big-endian: [0..2] odometer (0.1 km), [3] inside temperature
 * (raw / 2 - 40 °C), [4..7] charging countdown in minutes (bits 31-21), SOC in per mille
 * (bits 20-10) and driving range in km (bits 9-0).
 */
JNIEXPORT jobject JNICALL Java_com_telvotor_wm_NativeHelper_BLEVehicleStateNew13Parse(JNIEnv *env, jclass c,
        jbyteArray bleVehicleState) {
    unsigned char b[8];
    jclass cls;
    if (take(env, bleVehicleState, 8, b, 8) != 8) {
        return NULL;
    }
    jobject o = create(env, "com/telvotor/wm/bleControl/BTCManagerCallbacks$BLEVehicleStateNew_13", &cls);
    if (o == NULL) {
        return NULL;
    }
    unsigned int w = (unsigned int) b[4] << 24 | (unsigned int) b[5] << 16 | (unsigned int) b[6] << 8 | b[7];
    set(env, o, cls, "StatusMask0_Odometer", b[0] << 16 | b[1] << 8 | b[2]);
    set(env, o, cls, "StatusMask0_InsideTemp", b[3]);
    set(env, o, cls, "StatusMask1_ChargingCountdown", (int) (w >> 21));
    set(env, o, cls, "StatusMask1_Soc", (int) (w >> 10) & 0x7ff);
    set(env, o, cls, "StatusMask1_DrivingRange", (int) w & 0x3ff);
    return o;
}

/** RPA preparation reply [response code][RPA state], read as signed bytes like RpaInfo.translate. */
JNIEXPORT jobject JNICALL Java_com_telvotor_wm_NativeHelper_BleRpaPreparationResParse(JNIEnv *env, jclass c,
        jbyteArray bleData) {
    jbyte b[2];
    jclass cls;
    if (take(env, bleData, 2, (unsigned char *) b, 2) != 2) {
        return NULL;
    }
    jobject o = create(env, "com/telvotor/wm/rpa/RpaInfo", &cls);
    if (o == NULL) {
        return NULL;
    }
    set(env, o, cls, "ResponseCode", b[0]);
    set(env, o, cls, "RpaState", b[1]);
    return o;
}
