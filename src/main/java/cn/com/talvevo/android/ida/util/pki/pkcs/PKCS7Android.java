/*
 * Builds PKCS#7 operations on a given card-module session, passing it unchanged to PKCS7.
 */
package cn.com.talvevo.android.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;

/**
 * PKCS#7 on a card-module session.
 */
public class PKCS7Android extends PKCS7 {

    public PKCS7Android(Session session) {
        super(session);
    }
}
