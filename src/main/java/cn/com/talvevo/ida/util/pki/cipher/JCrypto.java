package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry to the crypto libraries: "JSOFT_LIB" (software, JSoftLib) and "JHARD_ANDROID" (the card
 * module, JExtCardLib). One session per library is kept until finalize; openSession initializes a
 * library that is not yet open.
 */
public class JCrypto {

    public static final String JSOFT_LIB = "JSOFT_LIB";
    public static final String JHARD_ANDROID = "JHARD_ANDROID";

    private static JCrypto instance;
    private final Map<String, Session> sessions = new HashMap<String, Session>();

    private JCrypto() {
    }

    public static synchronized JCrypto getInstance() {
        if (instance == null) {
            instance = new JCrypto();
        }
        return instance;
    }

    public synchronized boolean initialize(String lib, String cfg) {
        if (!sessions.containsKey(lib)) {
            if (JSOFT_LIB.equals(lib)) {
                sessions.put(lib, new JSoftLib());
            } else if (JHARD_ANDROID.equals(lib)) {
                sessions.put(lib, new JExtCardLib());
            } else {
                throw new PKIException("8100", "不支持的密码库 " + lib);
            }
        }
        return true;
    }

    public Session openSession(String lib) {
        return openSession(lib, null);
    }

    public synchronized Session openSession(String lib, String cfg) {
        initialize(lib, cfg);
        return sessions.get(lib);
    }

    /** Closes the library; false when it was not open. */
    public synchronized boolean finalize(String lib, String cfg) {
        Session session = sessions.remove(lib);
        if (session instanceof JExtCardLib) {
            ((JExtCardLib) session).finalizeLib();
        }
        return session != null;
    }
}
