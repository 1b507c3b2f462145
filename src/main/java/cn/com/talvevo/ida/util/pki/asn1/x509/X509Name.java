package cn.com.talvevo.ida.util.pki.asn1.x509;

import java.util.HashMap;
import java.util.Hashtable;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * BouncyCastle's X509Name with print rules: setRules gives the names (OID to symbol) that
 * toString uses over the default ones.
 */
public class X509Name extends org.bouncycastle.asn1.x509.X509Name {

    private Hashtable symbols;

    public X509Name(String dirName) {
        super(dirName);
    }

    public X509Name(ASN1Sequence seq) {
        super(seq);
    }

    public void setRules(HashMap rules) {
        symbols = new Hashtable(DefaultSymbols);
        symbols.putAll(rules);
    }

    public String toString() {
        return symbols == null ? super.toString() : toString(false, symbols);
    }
}
