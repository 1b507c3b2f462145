package cn.com.talvevo.android.ida.util.pki.cipher.param;

/**
 * How the card module keeps a generated key pair: under the given CKID and label when userCKID
 * is set, else under an id of its own.
 */
public class GenKeyAttribute_Android {

    private boolean userCKID;
    private String ckID;
    private String ckLable;

    public boolean isUserCKID() {
        return userCKID;
    }

    public void setUserCKID(boolean userCKID) {
        this.userCKID = userCKID;
    }

    public String getCkID() {
        return ckID;
    }

    public void setCkID(String ckID) {
        this.ckID = ckID;
    }

    public String getCkLable() {
        return ckLable;
    }

    public void setCkLable(String ckLable) {
        this.ckLable = ckLable;
    }
}
