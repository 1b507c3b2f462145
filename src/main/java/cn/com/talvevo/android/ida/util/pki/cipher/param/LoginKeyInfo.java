package cn.com.talvevo.android.ida.util.pki.cipher.param;

import java.util.List;

/**
 * The key store chosen for logins: its mode, once one has been initialized, shared by the process.
 */
public class LoginKeyInfo {

    private static LoginKeyInfo instance;

    private String mode;
    private boolean initStatus;

    public static synchronized LoginKeyInfo getInstance() {
        if (instance == null) {
            instance = new LoginKeyInfo();
        }
        return instance;
    }

    /** Forgets the chosen store. */
    public static synchronized void remove() {
        instance = null;
    }

    public boolean hasKey() {
        return mode != null;
    }

    /** true when the chosen mode is among the given ones. */
    public boolean hasMatchKey(List<String> modes, List<String> passwords) {
        return modes != null && modes.contains(mode);
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /** true when the last findKeyType initialized the store, false when it reused it. */
    public boolean isInitStatus() {
        return initStatus;
    }

    public void setInitStatus(boolean initStatus) {
        this.initStatus = initStatus;
    }
}
