/*
 * Wraps a SubjectPublicKeyInfo as the temporary-key element of a CFCA-style request; the info is
 * held as given.
 */
package cn.com.talvevo.ida.util.pki.asn1.cfca.util;

import cn.com.talvevo.ida.util.pki.asn1.cfca.CFCATempPublicKeyInfo;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class CFCAUtil {

    public static CFCATempPublicKeyInfo paserSubjectPublicKeyInfo2CFCATempPublicKeyInfo(SubjectPublicKeyInfo info) {
        return new CFCATempPublicKeyInfo(info);
    }
}
