/*
 * Builds the attribute-certificate targeting extension from a DOM element and encodes it as an
 * Extension SEQUENCE of OID, criticality flag and an OCTET STRING holding a SEQUENCE of Targets.
 * The constructor converts each Targets child to its DER object and stores it in targetsVec.
 * toASN1Object and encode read that list, and setCritical may change the flag between construction
 * and encoding.
 */
package org.bouncycastle.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.extension.AbstractStandardExtension;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ACTargetingExtension extends AbstractStandardExtension {

    private DERObjectIdentifier extnID ;
    private DERBoolean critical;
    private DEREncodableVector targetsVec;
    private DEROctetString extnValue;

    public ACTargetingExtension(Node acTargetingExtension) throws PKIException {
    	extnID = X509Extensions.ACTargeting;
        // Defaults to critical; setCritical can replace it before encoding.
        critical = new DERBoolean(true);
        NodeList edp = acTargetingExtension.getChildNodes();
        
        if(edp.getLength()==0) {
        	throw new PKIException("XML内容缺失,ACTargetingExtension.ACTargetingExtension(),属性证书定向扩展没有子节点");
        }
        
        targetsVec = new DEREncodableVector();
        
        for (int i=0; i<edp.getLength(); i++) {
            Node targetItem = edp.item(i);
            // Only Targets children are kept, in document order; any other child, such as
            // whitespace text, is ignored.
            if("Targets".equals(targetItem.getNodeName())){
	            Targets t = new Targets(targetItem);
	            targetsVec.add(t.getDERObject());
            }
        }
        
    }
    
	public void decode(DERObject asn1Object) {
        throw new UnsupportedOperationException(
                "Method decode() not yet implemented."); 
    }

	public byte[] encode() {
		DERObject value = toASN1Object();
        // Returns the DER encoding of the whole extension SEQUENCE, not just the inner extnValue.
        return new DEROctetString(value).getOctets();
    }

	public boolean getCritical() {
		return critical.isTrue();
	}

	public String getOID() {
		return extnID.getId();
	}

	public void setCritical(boolean flag) {
        critical = new DERBoolean(flag);
    }

	public DERObject toASN1Object() {
        DEREncodableVector t = new DEREncodableVector();
        t.add(extnID);
        t.add(critical);
        
        DEREncodableVector targets = new DEREncodableVector();
        for(int i=0 ; i<targetsVec.size() ; i++){
        	targets.add(targetsVec.get(i));
        }
        byte[] b;
        // A serialization failure is rethrown unchecked, because toASN1Object cannot declare
        // PKIException.
        try {
            b = Parser.writeDERObj2Bytes(new DERSequence(targets));
        } catch (PKIException e) {
            throw new RuntimeException(e);
        }
        extnValue = new DEROctetString(b);
        t.add(extnValue);
        return new DERSequence(t);
    }

}
