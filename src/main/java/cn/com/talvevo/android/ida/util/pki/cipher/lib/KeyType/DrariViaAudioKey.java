/*
 * Starts the audio key by passing the shared context from PKIConstant to AudioToken, returning 0
 * on success and -1 on AudioKeyExcep.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib.KeyType;

import cfca.mobile.keydevice.AudioToken;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;

import drarivia.key.audio.sdk.AudioKeyExcep;

/**
 * 蜂天音频KEY的连接类
 *
 */
public class DrariViaAudioKey implements KeyTypeInterface {

	public DrariViaAudioKey() {

	}
	

	@Override
	public int init() {
		try {
			// Needs PKIConstant.setAndroidContext to have run first.
			AudioToken.initAudioToken(PKIConstant.getAndroidContext());
		} catch (AudioKeyExcep e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

}
