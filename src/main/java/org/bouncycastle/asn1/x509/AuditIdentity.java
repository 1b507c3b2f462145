/*
 * Builds the audit-identity extension entry from an XML node. The extension ID and a critical flag
 * of true are fixed, and only the value comes from the XML. toASN1Object emits the three as a
 * sequence.
 */
package org.bouncycastle.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class AuditIdentity extends ASN1Encodable {
    private DERObjectIdentifier extnID;

    private DERBoolean critical;

    private DEROctetString extnValue;

    /**
     * Children other than "extenValue" are ignored, the last "extenValue" wins, and with none,
     * extnValue stays null.
     */
    public AuditIdentity(Node node) throws PKIException {
        extnID = X509Extensions.AuditIdentity;
        critical = new DERBoolean(true);

        NodeList nl = node.getChildNodes();

        if (nl.getLength() == 0) {
            throw new PKIException("XML内容缺失,AuditIdentity.AuditIdentity(),AuditIdentity没有子节点");
        }

        for (int i = 0; i < nl.getLength(); i++) {
            Node item0 = nl.item(i);

            if (item0.getNodeName().equals("extenValue")) {
                Text textNode = (Text) item0.getFirstChild();
                String extVa = textNode.getData();
                // The value is the trimmed text encoded with the platform default charset, not
                // decoded content.
                byte[] extValue = extVa.trim().getBytes();
                extnValue = new DEROctetString(extValue);
            }
        }
    }

    public void decode(DERObject obj) {
        // Decoding always throws, so objects exist only through the XML constructor.
        throw new UnsupportedOperationException("Method decode() not yet implemented.");
    }

    @Override
    public DERObject toASN1Object() {
        DEREncodableVector v = new DEREncodableVector();

        // Order follows the X.509 Extension layout: ID, critical flag, then the octet-string
        // value.
        v.add(extnID);
        v.add(critical);
        v.add(extnValue);

        return new DERSequence(v);
    }

}
