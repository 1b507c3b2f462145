/*
 * Models the X.509 Authority Information Access extension as a list of AccessDescriptionExt
 * entries, each pairing an access-method OID with a location string. The list is filled in one of
 * three ways: from a decoded ASN.1 sequence, from an XML element whose AccessDescription children
 * hold accessMethod and accessLocation text, or by calls to addAccessDescription. encode turns
 * every list entry into a BouncyCastle AccessDescription and returns the DER bytes of the whole
 * sequence. A separate single accessDescriptionExt field backs the single-entry getters and
 * setters, and encode reads only the list, so that entry is encoded only once it has also been
 * added to the list.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * AuthorityInfoAccess 扩展，用于指示证书发放者的信息和如何访问此信息的相关方式的信息，如URL等信息。
 */
public class AuthorityInformationAccessExt extends AbstractStandardExtension
{
    /**
     * GeneralName tag number for uniformResourceIdentifier; encode compares each entry's location
     * type with this value to wrap the location as a URI.
     */
    public final static int URI_TYPE_NAME = 6;
    
    /**
     * GeneralName tag number for directoryName; encode parses the location of entries with this
     * type as a distinguished name.
     */
    public final static int DN_TYPE_NAME = 4;
	
	private int nameType = -1;
	private String accessMethod;
	private String accessLocation;
	/**
	 * Entries that encode writes, in insertion order; duplicates are kept as separate entries.
	 */
	private Vector accessDescriptionExts;
	/**
	 * Working entry for the single-entry accessors. In the XML constructor it ends up as the last
	 * entry read, which is also in the list; in the other constructors it is a fresh entry outside
	 * accessDescriptionExts.
	 */
	private AccessDescriptionExt accessDescriptionExt;
	/**
	 * 构造函数，构造一个新的AuthorityInfoAccess扩展。
	 */
	public AuthorityInformationAccessExt()
    {
		this.accessMethod = null;
		this.accessLocation = null;
		oid = X509Extensions.AuthorityInfoAccess.getId();
		critical = false;
		accessDescriptionExts = new Vector();
		accessDescriptionExt = new AccessDescriptionExt();
	}
    /**
     * 构造函数，由编码后的数据构造一个新的AuthorityInfoAccess扩展。
     * @param authorityInfoAccessSep AuthorityInfoAccess扩展编码数据
     */    
    public AuthorityInformationAccessExt( ASN1Sequence authorityInfoAccessSep ) 
    {
        oid = X509Extensions.AuthorityInfoAccess.getId();
        critical = false;
        accessDescriptionExts = new Vector();
        accessDescriptionExt = new AccessDescriptionExt();
        
        // Each outer element is itself a sequence whose element 0 is the access-method OID and
        // whose element 1 is a tagged GeneralName, flattened to a string. Two outer elements give
        // two AccessDescriptionExt objects in the same order, and an element of another shape
        // fails on the casts with ClassCastException.
        for( int i = 0, count = authorityInfoAccessSep.size(); i < count; i++)
        {
	        ASN1Sequence authorityInfoAccessSep1 = (ASN1Sequence)authorityInfoAccessSep.getObjectAt(i);

            DERObjectIdentifier objectID = (DERObjectIdentifier)authorityInfoAccessSep1.getObjectAt(0);
            AccessDescriptionExt ade = new AccessDescriptionExt();
            ade.setAccessMethod(objectID.getId());
            String accessLocation = GeneralName.GeneralNameToString( (ASN1TaggedObject)authorityInfoAccessSep1.getObjectAt(1) );
            ade.setAccessLocation(accessLocation);  
            this.accessDescriptionExts.add(ade);
	    }      
        
    }	
	/**
	* 构造函数， AuthorityInfoAccess 节点的根节点
	*
	* @param node (Node)AuthorityInfoAccess 节点的根节点
	* @throw PKIException
	*/
	public AuthorityInformationAccessExt(Node node) throws PKIException
    {
		oid = X509Extensions.AuthorityInfoAccess.getId();
		critical = false;

		accessDescriptionExts =new Vector();

		// Only children named AccessDescription are used, so whitespace text nodes and other
		// elements between them are skipped by the name check. An element with no children at all
		// is rejected at once.
		NodeList childNodes = node.getChildNodes();
		// 确保不是一个空节点
		if (childNodes.getLength() == 0)
        {
			throw new PKIException("XML内容缺失,AuthorityInformationAccessExt.AuthorityInformationAccessExt()," 
			        + "AuthorityInfoAccess没有子节点");
		}

		for (int i = 0; i < childNodes.getLength(); i++)
        {
			// 考虑不同的可能
			Node child = childNodes.item(i);

			String nodeName = child.getNodeName();

			// 只考虑Access Description节点,其他的略过
			if (!nodeName.equals("AccessDescription"))
				continue;

			// Reset for each AccessDescription, so a missing accessMethod or accessLocation child
			// leaves null instead of the previous entry's value. If a child occurs twice, the
			// later one wins.
			String accessLocation = null;
			String accessMethod = null;
			NodeList grandChildren = child.getChildNodes();
			for (int j = 0; j < grandChildren.getLength(); j++)
            {
				Node grandChild = grandChildren.item(j);
				String grandChildNodeName = grandChild.getNodeName();

				//
				// Access Method
				//
				// 将accessMethod放入变量,等待accessLocation节点读入
				if (grandChildNodeName.equals("accessMethod")) {
					// Assumes the first child is a text node. A comment or element there fails the
					// cast, and an empty element gives a null child and a NullPointerException.
					Text textNode = (Text) grandChild.getFirstChild();
					accessMethod = textNode.getData().trim();
				}

				//
				// accessLocation
				//
				if (grandChildNodeName.equals("accessLocation"))
                {
					// 读第一个属性的值(结果未使用)
					NamedNodeMap map = grandChild.getAttributes();
					map.item(0).getNodeValue();
					
					// 读accessLocation元素
					try{
						Text textNode = (Text) grandChild.getFirstChild();
						accessLocation = textNode.getData().trim();
					}catch(IllegalArgumentException iae){
						throw new PKIException("IllegalArgumentException" 
				                               + ",AuthorityInformationAccessExt."+
					                            "AuthorityInformationAccessExt()," 
					                           + "构造accessLocation时出错", iae);
					}

				}

			}

			// 放入容器
			AccessDescriptionExt accessDescription =	this.accessDescriptionExt = new AccessDescriptionExt();
			try{
				accessDescription.setAccessLocation(accessLocation);
				this.accessDescriptionExt.setAccessMethod(accessMethod);
			}catch(IllegalArgumentException iae){
				throw new PKIException("IllegalArgumentException"+",AuthorityInformationAccessExt." +
			                    "AuthorityInformationAccessExt()," 
			                            + "构造AccessDescription时出错", iae);
			}
			this.accessDescriptionExts.add(this.accessDescriptionExt);

		}
	}
    /**
     * 往AuthorityInfoAccess扩展内增加附加信息
     * @param accessDescriptionExt 用于描述此证书所发放者的信息的方法和如何访问此信息的相关数据
     */    
	public void addAccessDescription(AccessDescriptionExt accessDescriptionExt)
    {
		// Stores the reference as given. The same object added twice is encoded twice, and later
		// changes to it still appear in encode.
		this.accessDescriptionExts.add(accessDescriptionExt);
					
	}
	/** 
	 * 根据AuthorityInfoAccess 扩展的内容生成扩展的DER编码信息。
	 * @return 根据AuthorityInfoAccess扩展的内容生成的扩展的DER编码
	 */
	public byte[] encode()
	{
		// 开始读入数据,生成编码数据
		Vector accessDescriptionSeq = new Vector();

		// Each entry becomes one AccessDescription in list order; an empty list yields an empty
		// AuthorityInformationAccess sequence.
		for (int i = 0; i < this.accessDescriptionExts.size(); i++) {
			AccessDescriptionExt accessDescriptionExts =  (AccessDescriptionExt) this.accessDescriptionExts.get(i);

			DERObjectIdentifier accessMethodOID = new DERObjectIdentifier(accessDescriptionExts.getAccessMethod());

			GeneralName accessLocation = null;
			// 构造accessLocation (GeneralName)
			if (accessDescriptionExts.getAccessLocationType() == AuthorityInformationAccessExt.URI_TYPE_NAME) {
				DERIA5String accessLocationDesc = new DERIA5String(accessDescriptionExts.getAccessLocation().getBytes());
				accessLocation = new GeneralName(accessLocationDesc, AuthorityInformationAccessExt.URI_TYPE_NAME);
			}else if(accessDescriptionExts.getAccessLocationType() == AuthorityInformationAccessExt.DN_TYPE_NAME){
				X509Name an = new X509Name(accessDescriptionExts.getAccessLocation());
				accessLocation = new GeneralName(an);
			}

			AccessDescription tempAccessDescriptionSeq = new AccessDescription();
			tempAccessDescriptionSeq.setAccessMethod(accessMethodOID);
			tempAccessDescriptionSeq.setAccessLocation(accessLocation);

			accessDescriptionSeq.add(tempAccessDescriptionSeq);
		}

		ASN1Encodable authorityInfoAccessSeq = new AuthorityInformationAccess(
				accessDescriptionSeq);

		// Wrapping in a DEROctetString and reading its octets gives the plain DER encoding of the
		// sequence, which is the value stored as the extension content.
		DEROctetString asn1OctetString = new DEROctetString(authorityInfoAccessSeq.getDERObject());

		return asn1OctetString.getOctets();
	}
    /**
     * 获得Extension的OID
     * @return OID 这个Extension的OID
     */
	public String getOID()
    {
		
		return oid;
	}

    /**
     * 获得Extension的critical标志位
     * @return boolean 该Extension是否是一个重要的Extension
     */
	public boolean getCritical()
    {
		return critical;
	}
    /**
     * 设置Extension的critical标志
     * @param critical boolean critical的标志位
     */
	public void setCritical(boolean critical)
    {
		this.critical = critical;
	}
	/**
	 * 获得此扩展中所有的AccessDescriptionExt
	 * @return 此扩展中所有的AccessDescriptionExt
	 */
	public AccessDescriptionExt [] getAccessDescription()
    {
        // Sized to the list so that toArray fills this array instead of allocating one. The array
        // is new on each call, but its elements are the stored entries themselves.
        AccessDescriptionExt [] rv = new AccessDescriptionExt[accessDescriptionExts.size()];
        return (AccessDescriptionExt[])accessDescriptionExts.toArray(rv);
	}

	public AccessDescriptionExt getAccessDescriptionExt() {
		return accessDescriptionExt;
	}
	public void setAccessDescriptionExt(AccessDescriptionExt accessDescriptionExt) {
		this.accessDescriptionExt = accessDescriptionExt;
	}

	/**
	 * 获得用于描述此证书所发放者信息的访问方式 accessLocation
	 * @return 用于描述此证书所发放者信息的访问方式 accessLocation
	 */
	public String getAccessLocation()
    {
		// Reads the working entry, not the list that encode uses.
		return this.accessDescriptionExt.getAccessLocation();
	}
	/**
	 * 获得与 accessLocation 对应的 accessMethod
	 * @return 与 accessLocation 对应的 accessMethod
	 */
	public String getAccessMethod()
    {
		return this.accessDescriptionExt.getAccessMethod();
	}
	/**
	 * 设置用于描述此证书所发放者信息的访问路径 accessLocation
	 * @param accessLocationType 用于描述此证书所发放者信息的访问路径 accessLocationType
	 * @param accessLocation 用于描述此证书所发放者信息的访问路径 accessLocation
	 */
	public void setAccessLocation(int accessLocationType, String accessLocation)
    {        
		// The type decides the branch encode takes for this entry, and encode has branches only
		// for URI_TYPE_NAME and DN_TYPE_NAME.
		this.accessDescriptionExt.setAccessLocationType(accessLocationType);
        this.accessDescriptionExt.setAccessLocation(accessLocation);
    }
	/**
	 * 设置与此accessLocation对应的accessMethod
	 * @param accessMethod 与此accessLocation对应的accessMethod
	 */
	public void setAccessMethod(String accessMethod)
    {
		this.accessDescriptionExt.setAccessMethod(accessMethod);
    }
    
}
