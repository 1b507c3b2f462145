/*
 * Builds the attribute-certificate CRL distribution point extension from a DOM element and encodes
 * it as an X.509 Extension SEQUENCE. The constructor walks the DistributionPoint children, fills a
 * DistributionPoint from their DistributionPointName, reason and CRLIssuer children, and collects
 * the results in syntax. toASN1Object later reads syntax, DER-encodes the list as a SEQUENCE,
 * wraps it in an OCTET STRING and appends it after the fixed OID and criticality flag. Because
 * syntax is only filled by the constructor, encoding reflects exactly the points read from the
 * XML.
 */
package org.bouncycastle.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ACRLDPExtension extends ASN1Encodable {

    private DERObjectIdentifier extnID = X509Extensions.ACRLDPExtension;
    /**
     * Always false here because no method in this class replaces it, so the encoded extension is
     * non-critical.
     */
    private DERBoolean critical = new DERBoolean(false);;
    /**
     * Holds one DistributionPoint per DistributionPoint element, in document order; toASN1Object
     * casts each entry back to DistributionPoint.
     */
    private DEREncodableVector syntax;
    private DEROctetString extnValue;

    public ACRLDPExtension(Node node) throws PKIException {
        syntax = new DEREncodableVector();
        NodeList edp = node.getChildNodes();

        // Only a node with no children at all fails here; in DOM, whitespace text between elements
        // counts as a child, so such a node passes this check and yields no points.
        if (edp.getLength() == 0) {
            throw new PKIException(
                    "XML内容缺失,ACRLDPExtension.ACRLDPExtension,ACRLDPExtension没有子节点");
        }

        for (int i = 0; i < edp.getLength(); i++) {
            Node item = edp.item(i);

            String name = item.getNodeName();
            // Children with any other name, including whitespace text nodes, are skipped.
            if (name.equals("DistributionPoint")) {
                DistributionPoint distPoint = new DistributionPoint();
                NodeList distPointItems = item.getChildNodes();
                if (distPointItems.getLength() == 0) {
                    throw new PKIException(
                            "XML内容缺失,ACRLDPExtension.ACRLDPExtension, DistributionPoint没有子节点");
                }
                for (int j = 0; j < distPointItems.getLength(); j++) {
                    Node disItem = distPointItems.item(j);

                    String nodename = disItem.getNodeName();
                    if (nodename.equals("DistributionPointName")) { // 分发点
                        NodeList gns = disItem.getChildNodes();
                        if (gns.getLength() == 0) {
                            throw new PKIException(
                                    "XML内容缺失,ACRLDPExtension.ACRLDPExtension,DistributionPointName没有子节点");
                        }
                        // Only the first GeneralName child is used; the break ends the scan once
                        // the distribution point name has been set.
                        for (int k = 0; k < gns.getLength(); k++) {
                            Node node2 = gns.item(k);
                            String name2 = node2.getNodeName();
                            if (name2.equals("GeneralName")) {
                                NamedNodeMap attributes = node2
                                        .getAttributes();
                                // The first attribute of GeneralName must hold a decimal integer
                                // giving the name type; a non-numeric value throws a
                                // NumberFormatException that is not wrapped, unlike in the reason
                                // branch.
                                String nodeValue = attributes.item(0)
                                        .getNodeValue();
                                int type = Integer.parseInt(nodeValue);
                                GeneralName generalName=new GeneralName(node2);
                                DistributionPointName distributionPoint = new DistributionPointName(
                                        type, generalName.getDERObject());
                                distPoint.setDistributionPoint(distributionPoint);
                                break;
                            }
                        }

                    }
                    if (nodename.equals("reason")) {// 分发点原因
                        int tb = 0;
                        try {
                            // The first child must be a Text node, otherwise the cast throws
                            // ClassCastException; surrounding whitespace is trimmed before
                            // parsing.
                            Node tNode = disItem.getFirstChild();
                            tb = Integer.parseInt((((Text) tNode).getData()
                                    .trim()));
                            // XOR with 2 flips the bit of value 2 before ReasonFlags is built, so
                            // 0 becomes 2, 2 becomes 0 and 3 becomes 1.
                            tb = tb ^ 2;
                        } catch (NumberFormatException e) {
                            throw new PKIException(
                                    "NumberFormatException, ACRLDPExtension.ACRLDPExtension, 构造reason出错",
                                    e);
                        }
                        ReasonFlags reason = new ReasonFlags(tb);
                        distPoint.setReasons(reason);
                    }

                    if (nodename.equals("CRLIssuer")) {
                        GeneralNames gns = new GeneralNames();
                        NodeList gnsList = disItem.getChildNodes();
                        if (gnsList.getLength() == 0) {
                            throw new PKIException(
                                    "XML内容缺失,ACRLDPExtension.ACRLDPExtension,CRLIssuer没有子节点");
                        }
                        // Unlike DistributionPointName, every GeneralName child is added, each
                        // with its type from the first attribute and its trimmed text content.
                        for (int k = 0; k < gnsList.getLength(); k++) {
                            Node node2 = gnsList.item(k);
                            String name2 = node2.getNodeName();
                            if (name2.equals("GeneralName")) {
                                NamedNodeMap attributes = node2
                                        .getAttributes();
                                String nodeValue = attributes.item(0)
                                        .getNodeValue();
                                int type = Integer.parseInt(nodeValue);
                                Node tNode = node2.getFirstChild();
                                String value = ((Text) tNode).getData();
                                gns.addGeneralName(type, value.trim());
                            }
                        }
                        distPoint.setCRLIssuer(gns);
                    }

                }
                // A DistributionPoint element is added even when none of its children matched,
                // which gives a DistributionPoint with no fields set.
                syntax.add(distPoint);
            }

        }

    }

    public void decode(DERObject asn1Object) {
        throw new UnsupportedOperationException(
                "Method decode() not yet implemented.");
    }

    public DERObject toASN1Object() {
        DEREncodableVector t = new DEREncodableVector();
        t.add(extnID);
        t.add(critical);
        DEREncodableVector value = new DEREncodableVector();
        // Each stored point is re-encoded on every call, and extnValue is rebuilt from the result,
        // so the field tracks the latest encoding.
        for (int i = 0; i < syntax.size(); i++) {
            value.add(((DistributionPoint) syntax.get(i)).toASN1Object());
        }
        DERObject obj = new DERSequence(value);
        byte[] b = null;
        try {
            b = Parser.writeDERObj2Bytes(obj.getDERObject());
        } catch (PKIException e) {
            e.printStackTrace();
        }
        extnValue = new DEROctetString(b);
        t.add(extnValue);
        return new DERSequence(t);
    }

}
