package org.bouncycastle.asn1.x509;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;

/**
 * ASN.1 AccessDescription pair. Both fields start null, and toASN1Object adds whatever is set in
 * fixed order: method, then location.
 */
public class AccessDescription extends ASN1Encodable {
	DERObjectIdentifier accessMethod = null;		//accessMethod                OBJECT IDENTIFIER,
    GeneralName accessLocation = null;			//accessLocation              GeneralName

    public AccessDescription() {
    	accessMethod = null;		//accessMethod                OBJECT IDENTIFIER,
    	accessLocation = null;
    }
    
    /**
     * @return the accessLocation
     */
    public GeneralName getAccessLocation() {
        return accessLocation;
    }

    /**
     * @return the accessMethod
     */
    public DERObjectIdentifier getAccessMethod() {
        return accessMethod;
    }

    /**
     * @param accessLocation the accessLocation to set
     */
    public void setAccessLocation(GeneralName accessLocation) {
        this.accessLocation = accessLocation;
    }

    /**
     * @param accessMethod the accessMethod to set
     */
    public void setAccessMethod(DERObjectIdentifier accessMethod) {
        this.accessMethod = accessMethod;
    }
    
    /**
     * Create:<br> 
     * SEQUENCE {
     * <br>
     *  accessMethod                OBJECT IDENTIFIER,
     * <br>
     *  accessLocation              GeneralName
     * <br>
     * }
     * */
    public DERObject toASN1Object() {
        DEREncodableVector v = new ASN1EncodableVector();
        v.add(accessMethod);
        v.add(accessLocation);
        
        return new DERSequence(v);       
    }

    /**
     * Element 0 must already be a DERObjectIdentifier; element 1 is converted with GeneralName.getInstance.
     * Any other type for element 0 throws ClassCastException, and fewer than two elements fails in getObjectAt.
     */
    public AccessDescription(ASN1Sequence seq) {
        this.accessMethod = (DERObjectIdentifier) seq.getObjectAt(0);
        this.accessLocation = GeneralName.getInstance(seq.getObjectAt(1));
    }
    
    
}
