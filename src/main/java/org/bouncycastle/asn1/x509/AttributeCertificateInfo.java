/*
 * Holds the body of an attribute certificate: version, holder, issuer, signature algorithm, serial
 * number, validity period, attributes, and an optional issuer unique ID and extensions. It can be
 * built from an ASN.1 sequence, where fields are read by position, or from a DOM element, where
 * fields are matched by child node name. getDERObject writes the fields out in one fixed order and
 * appends the optional two only when present. AttributeCertificate uses this encoding as the data
 * whose signature is checked.
 */
package org.bouncycastle.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

import java.math.BigInteger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class AttributeCertificateInfo implements DEREncodable {
    DERInteger attCertVersion;

    Holder holder;

    AttCertIssuer issuer;

    AlgorithmIdentifier signature;

    DERInteger serialNumber;

    AttCertValidityPeriod attrCertValidityPeriod;

    Attributes attributes;

    DERBitString issuerUniqueID;

    X509Extensions extensions;

    /**
     * The first seven elements are required and read by position. A sequence with fewer elements
     * fails in getObjectAt.
     */
    public AttributeCertificateInfo(ASN1Sequence seq) {
        attCertVersion = DERInteger.getInstance(seq.getObjectAt(0));
        holder = Holder.getInstance(seq.getObjectAt(1));
        issuer = AttCertIssuer.getInstance(seq.getObjectAt(2));
        signature = AlgorithmIdentifier.getInstance(seq.getObjectAt(3));
        serialNumber = DERInteger.getInstance(seq.getObjectAt(4));
        attrCertValidityPeriod = AttCertValidityPeriod.getInstance(seq
                .getObjectAt(5));
        attributes = Attributes.getInstance(seq.getObjectAt(6));

        // Elements after index 6 are classified by type: a bit string becomes issuerUniqueID, and
        // a sequence or X509Extensions becomes extensions. Elements of other types are skipped,
        // and a later match overwrites an earlier one.
        for (int i = 7; i < seq.size(); i++) {
            DEREncodable obj = seq.getObjectAt(i);
            if (obj instanceof DERBitString) {
                issuerUniqueID = DERBitString.getInstance(seq.getObjectAt(i));
            } else if (obj instanceof ASN1Sequence
                    || obj instanceof X509Extensions) {
                extensions = X509Extensions.getInstance(seq.getObjectAt(i));
            }
        }
    }

    public DERInteger getAttCertVersion() {
        return attCertVersion;
    }

    public AttCertValidityPeriod getAttrCertValidityPeriod() {
        return attrCertValidityPeriod;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    @Override
    public DERObject getDERObject() {
        DEREncodableVector dev = new ASN1EncodableVector();

        // This order matches the positional reading in the sequence constructor, so a parsed
        // object re-encodes with its fields in the same places.
        dev.add(attCertVersion);
        dev.add(holder);
        dev.add(issuer);
        dev.add(signature);
        dev.add(serialNumber);
        dev.add(attrCertValidityPeriod);
        // getDERObject is called on attributes directly, so attributes must be set; an XML source
        // without an Attributes child leaves it null.
        dev.add(attributes.getDERObject());

        // Optional fields are appended only when non-null, with issuerUniqueID always ahead of
        // extensions.
        if (issuerUniqueID != null) {
            dev.add(issuerUniqueID);
        }

        if (extensions != null) {
            dev.add(extensions);
        }

        return new DERSequence(dev);
    }

    public X509Extensions getExtensions() {
        return extensions;
    }

    public Holder getHolder() {
        return holder;
    }

    public AttCertIssuer getIssuer() {
        return issuer;
    }

    public DERBitString getIssuerUniqueID() {
        return issuerUniqueID;
    }

    public DERInteger getSerialNumber() {
        return serialNumber;
    }

    public AlgorithmIdentifier getSignature() {
        return signature;
    }

    /**
     * Child nodes are matched by exact, case-sensitive name. Unmatched children, whitespace text
     * nodes included, are skipped, and a repeated name overwrites the earlier value. Any field
     * with no matching child stays null. Only an element with no children at all is rejected.
     */
    public AttributeCertificateInfo(Element node) throws PKIException {
        NodeList nl = node.getChildNodes();
        if (nl.getLength() == 0) {
            throw new PKIException("XML内容缺失,AttributeCertificateInfo.AttributeCertificateInfo()");
        }

        for (int i = 0; i < nl.getLength(); i++) {
            Node item = nl.item(i);
            String nodeName = item.getNodeName();

            if (nodeName.equals("Version")) {
                try {
                    // The first child must be a Text node or the cast throws ClassCastException.
                    // For example, "<Version> 2 </Version>" trims to "2" and gives DERInteger 2.
                    Text textNode = (Text) item.getFirstChild();
                    String s = textNode.getData();
                    int version = Integer.parseInt(s.trim());
                    attCertVersion = new DERInteger(version);
                } catch (NumberFormatException e) {
                    throw new PKIException("NumberFormatException,AttributeCertificateInfo.AttributeCertificateInfo()", e);
                }
            }

            if (nodeName.equals("Holder")) {
                holder = new Holder(item);
            }

            if (nodeName.equals("Issuer")) {
                issuer = new AttCertIssuer(item);
            }

            if (nodeName.equals("Signature")) {
                NodeList nl1 = item.getChildNodes();
                if (nl1.getLength() == 0) {
                    throw new PKIException("XML内容缺失,AttributeCertificateInfo.AttributeCertificateInfo");
                }
                String name = null;
                DERObjectIdentifier oid = null;
                // Only the OID and name children are examined. If there is no OID child, oid stays
                // null when the AlgorithmIdentifier is built.
                for (int j = 0; j < nl1.getLength(); j++) {
                    Node tempNode = nl1.item(j);
                    String tempNodeName = tempNode.getNodeName();
                    if (tempNodeName.equals("OID")) {
                        Text textNode = (Text) tempNode.getFirstChild();
                        String sOID = textNode.getData();
                        oid = new DERObjectIdentifier(sOID.trim());
                    }

                    if (tempNodeName.equals("name")) {
                        Text textNode = (Text) tempNode.getFirstChild();
                        name = textNode.getData().trim();
                    }
                }
                signature = new AlgorithmIdentifier(oid);
            }

            if (nodeName.equals("serialNumber")) {
                try {
                    Text textNode = (Text) item.getFirstChild();
                    String s = textNode.getData();
                    // The serial number text is parsed as hexadecimal, so "1A" gives 26. Malformed
                    // text is rethrown as PKIException.
                    BigInteger bi = new BigInteger(s.trim(), 16);
                    serialNumber = new DERInteger(bi);
                } catch (NumberFormatException e) {
                    throw new PKIException("NumberFormatException,AttributeCertificateInfo.AttributeCertificateInfo()", e);
                }
            }

            if (nodeName.equals("AttrCertValidityPeriod")) {
                attrCertValidityPeriod = new AttCertValidityPeriod(item);
            }

            if (nodeName.equals("Attributes")) {
                attributes = new Attributes(item);
            }

            if (nodeName.equals("issuerUniqueID")) {
                Text issIDNode = (Text) item.getFirstChild();
                String issIDStr = issIDNode.getData();
                // The bit string holds the trimmed text's characters encoded with the platform
                // default charset. The text is not decoded, so "AB" becomes the two character
                // bytes.
                issuerUniqueID = new DERBitString(issIDStr.trim().getBytes());
            }

            if (nodeName.equals("Extensions")) {
                extensions = new X509Extensions(item);
            }
        }
    }
}
