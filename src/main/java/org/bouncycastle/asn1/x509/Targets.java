/*
 * Builds an ASN.1 target list from a DOM element and encodes it. The constructor picks a kind from
 * the element's first attribute value and turns each child named target into a GeneralName.
 * toASN1Object later wraps each collected name in an explicit tag chosen by that kind and returns
 * them in a DER SEQUENCE. The kind and the collected names are the only state the two steps share.
 */
package org.bouncycastle.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Target list built from an XML node and encoded as a SEQUENCE of tagged GeneralName values.
 * Decoding from DER is not supported.
 */
public class Targets extends ASN1Encodable
{
    /**
     * Holds the GeneralName objects in document order; toASN1Object casts each entry back to
     * GeneralName.
     */
    private DEREncodableVector valueVector = new DEREncodableVector();
    /**
     * Set to 1 for "name" and 2 for "group". Any other value leaves it at 0, so no targets are
     * collected and the encoding is an empty SEQUENCE.
     */
    private int choice;

    public Targets( Node node ) throws PKIException
    {
        NodeList nodeList = node.getChildNodes();

        // This counts every child node, including text nodes. An element holding only whitespace
        // therefore passes the check yet can still yield no targets.
        if ( nodeList.getLength() == 0 ) {
        	throw new PKIException("XML内容缺失, Targets.Targets(), " +
        			"Targets没有子节点");
        }

        NamedNodeMap tmpNodeMap = node.getAttributes();
        // Only the first attribute is read, whatever its name.
        String typeName = tmpNodeMap.item(0).getNodeValue();

        if ( typeName.equals("name")) {
            choice = 1;
        }
        if ( typeName.equals("group")) {
            choice = 2;
        }
        if ( choice == 1 ) {
            for( int i=0; i<nodeList.getLength(); i++) {
                Node tmp = nodeList.item(i);
                String nodeName = tmp.getNodeName();

                // Children with any other node name are skipped.
                if ( nodeName.equals("target")) {
                    GeneralName obj = new GeneralName( tmp );
                    valueVector.add( obj);
                }
            }
        }
        if ( choice == 2 ) {
            for( int i=0; i<nodeList.getLength(); i++) {
                Node tmp = nodeList.item(i);
                String nodeName = tmp.getNodeName();
                if ( nodeName.equals("target")) {
                    GeneralName obj = new GeneralName( tmp );
                    valueVector.add( obj);
                }
            }
            return;
        }
    }

    public void decode(DERObject derObject) {
        throw new UnsupportedOperationException("Method decode() not yet " +
                                                "implemented.");
    }

    @Override
    public DERObject toASN1Object() {
        DEREncodableVector obj = new DEREncodableVector();
        // Each target takes its explicit choice tag, [0] for a name and [1] for a group, in the
        // order the targets appeared in the XML.
        if ( choice == 1 ){
            for( int i=0; i<valueVector.size(); i++){
                obj.add( new DERTaggedObject(true, 0, ((GeneralName)valueVector.get(i)).getDERObject()) );
            }
        }
        if ( choice == 2 ){
            for( int i=0; i<valueVector.size(); i++){
                obj.add( new DERTaggedObject(true, 1, ((GeneralName)valueVector.get(i)).getDERObject()) );
            }
        }
        return new DERSequence(obj);
    }

}
