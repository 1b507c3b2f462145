/*
 * Holds the inputs for building a PKCS#7 message and the pieces read back from a loaded one.
 * PKCS7's signerInfo reads the key, mechanism and first signer certificate, recipientInfos and
 * encryptContent read the envelope fields, and GetP7Cnt fills source, certs and signInfos. The
 * three Set…Param methods write overlapping fields, so calling one after another leaves a mix. In
 * particular, certs holds the signer list after SetSignParam and the recipient list after
 * SetEnvParam or SetSignEnvParam. Fields never set stay null.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

import org.bouncycastle.asn1.DERObject;

/**
 * Parameters of one PKCS#7 signer or envelope, and the content of a loaded message.
 */
public class P7Param {

    private JKey prvKey;
    private Mechanism signMech;
    private X509Cert[] signCerts;
    private DERObject[] authData;
    private DERObject[] unAuthData;
    private JKey symmKey;
    private Mechanism symmMech;
    private X509Cert[] certs;
    private Mechanism[] asymMechs;
    private byte[] source;
    /**
     * Set only by GetP7Cnt, one entry per SignerInfo in the loaded message.
     */
    private p7signInfo[] signInfos;

    /** Signer: private key, signature mechanism, certificates, attributes (may be null). */
    public void SetSignParam(JKey prvKey, Mechanism signMech, X509Cert[] certs, DERObject[] authData,
            DERObject[] unAuthData, Object crls) {
        this.prvKey = prvKey;
        this.signMech = signMech;
        // A signer-only param exposes the same array through both GetSignCerts and GetCerts;
        // genP7_Sign reads GetSignCerts.
        this.signCerts = certs;
        this.certs = certs;
        this.authData = authData;
        this.unAuthData = unAuthData;
    }

    /** Envelope: content key and cipher, recipient certificates and their key ciphers. */
    public void SetEnvParam(JKey symmKey, Mechanism symmMech, X509Cert[] certs, Mechanism[] asymMechs) {
        this.symmKey = symmKey;
        this.symmMech = symmMech;
        // Here certs are the recipients: recipientInfos encrypts the content key once per entry,
        // so this replaces any signer certificates stored earlier.
        this.certs = certs;
        this.asymMechs = asymMechs;
    }

    /** Signer and envelope together: recipCerts receive the content key, signCerts sign. */
    public void SetSignEnvParam(JKey prvKey, Mechanism signMech, X509Cert[] recipCerts, DERObject[] authData,
            DERObject[] unAuthData, Object crls, JKey symmKey, Mechanism symmMech, Mechanism asymMech,
            X509Cert[] signCerts) {
        this.prvKey = prvKey;
        this.signMech = signMech;
        // Recipients go in certs and signers in signCerts, because genP7_SignEnv uses both lists
        // from the same param.
        this.certs = recipCerts;
        this.authData = authData;
        this.unAuthData = unAuthData;
        this.symmKey = symmKey;
        this.symmMech = symmMech;
        // The one key-encryption mechanism becomes a one-element array, so recipientInfos finds it
        // at index 0.
        this.asymMechs = new Mechanism[]{asymMech};
        this.signCerts = signCerts;
    }

    public void SetSignMech(Mechanism signMech) {
        this.signMech = signMech;
    }

    public void SetSource(byte[] source) {
        this.source = source;
    }

    public void SetSignInfos(p7signInfo[] signInfos) {
        this.signInfos = signInfos;
    }

    public void SetCerts(X509Cert[] certs) {
        this.certs = certs;
    }

    public JKey GetPrvKey() {
        return prvKey;
    }

    public Mechanism GetSignMech() {
        return signMech;
    }

    public X509Cert[] GetSignCerts() {
        return signCerts;
    }

    public X509Cert[] GetCerts() {
        return certs;
    }

    public DERObject[] GetAuthData() {
        return authData;
    }

    public DERObject[] GetunAuthData() {
        return unAuthData;
    }

    public JKey GetSymmKey() {
        return symmKey;
    }

    public Mechanism GetSymmMech() {
        return symmMech;
    }

    public Mechanism[] GetAsymMechs() {
        return asymMechs;
    }

    /** The signed content, null when the message is detached. */
    public byte[] GetSource() {
        return source;
    }

    public p7signInfo[] GetSignInfos() {
        return signInfos;
    }
}
