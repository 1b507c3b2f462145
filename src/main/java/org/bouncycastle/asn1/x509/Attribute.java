/*
 * Represents an attribute as a type OID plus a list of values, encoded as SEQUENCE { type, SET OF
 * values }. Instances come from an ASN.1 SEQUENCE, from an OID and an ASN1Set, or from a DOM
 * element. In the DOM case the type child gives the OID, and generateAttrvalues turns the
 * attrvalues child into RoleSyntax, ClearanceSyntax or IetfAttrSyntax values. toASN1Object wraps
 * the stored list in a new DERSet on each call.
 */
package org.bouncycastle.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class Attribute extends ASN1Encodable {

	// 角色属性证书
	public static final String ROLE_ATTRIBUTE_OID = "2.5.4.72";
	// 组标
	public static final String GROUP_ATTRIBUTE_OID = "2.5.24.4";

	// 涉密资格属性OID
	public static final String CLEARANCE_ATTRIBUTE_OID = "2.5.1.5.55";

	private DERObjectIdentifier	attrType;					 //Type
	private DEREncodableVector attrValues;				//Value
    
	
	public Attribute() {
		attrValues = new DEREncodableVector();
	}

	/**
	 * Returns null for null and returns an existing Attribute unchanged. An ASN1Sequence is parsed
	 * into a new Attribute, and anything else throws IllegalArgumentException.
	 */
	public static Attribute getInstance(Object obj){
		if(obj == null || obj instanceof Attribute)
			return (Attribute)obj;
		else if(obj instanceof ASN1Sequence)
			return new Attribute((ASN1Sequence)obj);
		throw new IllegalArgumentException("unknown object in factory");
	} 
	
	protected void addAttrValue(DEREncodable value) {
		// The Node constructor leaves the list null when no attrvalues child exists, so the list
		// is created here on first use.
		if (attrValues == null)
			attrValues = new DEREncodableVector();

		attrValues.add(value);
	}

	protected void setAttrType(String oid) {
			attrType = new DERObjectIdentifier(oid);

	}

    /**
     * 生成属性值集合
     * @param attrvalues 属性值集合节点
     * @throws PKIException 
     */
    public DEREncodableVector generateAttrvalues(Node attrvalues) throws PKIException {
    	// A fresh local list is returned rather than stored in the field; the Node constructor is
    	// what assigns it.
    	DEREncodableVector attrValues = new DEREncodableVector();
		NodeList rcList = attrvalues.getChildNodes();

    	if(rcList.getLength()==0){
        	throw new PKIException("XML内容缺失,Attrvalues,属性值集合没有子节点");
        }
    	String rcName;
    	for(int i=0;i<rcList.getLength();i++){
    		Node tbsCert = rcList.item(i);
    		rcName = tbsCert.getNodeName();
    		// Matching is by element name only; unmatched children are skipped and matched ones
    		// keep document order, so RoleAttribute followed by GroupAttribute gives two values in
    		// that order.
    		if(rcName.equals("RoleAttribute")){
    			RoleSyntax rs = new RoleSyntax(tbsCert);
    			attrValues.add(rs);
    		}
    		if(rcName.equals("ClearanceAttribute")){
    			ClearanceSyntax clearanceSyntax = new ClearanceSyntax(tbsCert);
    			attrValues.add(clearanceSyntax);
    		}
    		if(rcName.equals("GroupAttribute")){
    			IetfAttrSyntax ins = new IetfAttrSyntax(tbsCert);
    			attrValues.add(ins);
    		}
    	}
    	return attrValues;
    }
	
	public DERObjectIdentifier getAttrType() {
		return attrType;
	}

	public DEREncodableVector getAttrValues() {
		return attrValues;
	}

	public ASN1Set getAttrValuesSet() {
		DERSet ds= new  DERSet(attrValues);
		return ds;

	}

	public int getAttributeValuesSize() {
		return attrValues.size();
	}

	public ASN1Encodable getValueObjAt(int index) {
		// Throws ClassCastException if the stored value is not an ASN1Encodable.
		return 	(ASN1Encodable)attrValues.get(index);
		
	}
    /**
     * 设置属性值集合
     * @param value
     */
	public void setAttrValues(ASN1Set value) {
		attrValues = new DEREncodableVector(value);
	}

	public DERObject toASN1Object() {
		DEREncodableVector fVec = new ASN1EncodableVector();
		fVec.add(attrType);
		fVec.add(getAttrValuesSet());
		return new DERSequence(fVec);
	}
    public void setAttrValues(DEREncodableVector v) {
    this.attrValues=v;		
	}
    
    public Attribute(ASN1Sequence seq) {
    	// Element 0 must already be a DERObjectIdentifier and element 1 an ASN1Set, otherwise the
    	// casts throw ClassCastException.
    	this.attrType = (DERObjectIdentifier) seq.getObjectAt(0);
        this.attrValues = new DEREncodableVector((ASN1Set)seq.getObjectAt(1));
    }
    public Attribute( DERObjectIdentifier attrType,ASN1Set attrvalus){
    	this.attrType = attrType;
    	this.attrValues = new DEREncodableVector(attrvalus);
    	
    }
    /**
     * 构造函数
     * @param attributes 属性集合
     * @throws PKIException 
     */
    public Attribute(Node attributes) throws PKIException  {
    	
    	NodeList nl = attributes.getChildNodes();
    	
    	if(nl.getLength()==0){
        	throw new PKIException("XML内容缺失,Attribute.Attribute(),Attribute没有子节点");
        }
    	String rcName;
    	String tbsString;
    	// If type or attrvalues appears more than once, the last one wins; if either is absent,
    	// the matching field stays null.
    	for(int i=0;i<nl.getLength();i++){
    		Node tbsCert = nl.item(i);
    		rcName = tbsCert.getNodeName();

    		if(rcName.equals("type")){

    			Node aNewChild = tbsCert.getFirstChild();
    			// The first child of type must be a Text node; its trimmed text is used as the
    			// dotted OID string.
    			tbsString = ((Text)aNewChild).getData();
    			attrType = new DERObjectIdentifier(tbsString.trim());
    		}
    		if(rcName.equals("attrvalues")) {
    			attrValues = generateAttrvalues(tbsCert);
    		}
    	}
    }

}
