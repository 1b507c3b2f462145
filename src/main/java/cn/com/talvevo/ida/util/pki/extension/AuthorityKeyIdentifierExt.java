/*
 * Holds the parts of an X.509 Authority Key Identifier extension: the issuer's public key, an
 * optional issuer name string and an optional issuer certificate serial number. Values come from a
 * key passed to the first constructor, from a decoded ASN.1 sequence, from an XML element, or from
 * the setters. encode builds the key identifier from pubKey through Parser.key2SPKI, and only the
 * JKey constructor sets pubKey. It adds the issuer name and serial only when they are set. The
 * identifier decoded from ASN.1 or hex XML is kept separately and is read only by
 * getAuthorityKeyIdentifier.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.util.encoders.Hex;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import java.math.BigInteger;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * AuthorityKeyIdentifier 扩展，用于识别用来为证书签名的密钥。
 */
public class AuthorityKeyIdentifierExt extends AbstractStandardExtension
{

	private JKey pubKey=null;
	private String certIssuer=null;
	/**
	 * Decoded structure kept only for getAuthorityKeyIdentifier; encode builds a fresh
	 * AuthorityKeyIdentifier instead.
	 */
	private AuthorityKeyIdentifier authorityKeyIdentifier =null;
	/**
	 * Serial number of the issuer's certificate; null means encode leaves it out.
	 */
	private BigInteger certSerialNumber = null;
	
	/**
	 * 构造函数，给定签发者的公钥，构造一个新的AuthorityKeyIdentifier扩展。
	 * @param pubKey 签名者的公钥
	 */
	public AuthorityKeyIdentifierExt(JKey pubKey)
    {
		this.pubKey= pubKey;	
		this.critical = false;
		this.oid= X509Extensions.AuthorityKeyIdentifier.getId();
	}	

    
    /**
	 * 构造函数，用于由编码数据构造 AuthorityKeyIdentifier
	 * @param authorityKeyIdentifierSep AuthorityKeyIdentifier扩展编码
	 */	
	public AuthorityKeyIdentifierExt(ASN1Sequence authorityKeyIdentifierSep)
	{
		// An empty sequence leaves every field at its default.
		if( authorityKeyIdentifierSep.size() == 0 )
			return;
			
		this.authorityKeyIdentifier = new AuthorityKeyIdentifier(authorityKeyIdentifierSep);
		
		
		
		GeneralNames an = authorityKeyIdentifier.getGeneralNames();
		if (an != null)
		{					
			// The issuer is kept in the text form produced by BouncyCastle's
			// GeneralNames.toString, not as a parsed distinguished name.
			String dName  = an.toString();
			this.certIssuer = dName;  
		}
		
		if( authorityKeyIdentifier.getCertserno() != null )
		{
			this.certSerialNumber = authorityKeyIdentifier.getCertserno().getValue();
		}
	}
	
	/**
	 * 根据AuthorityKeyIdentifier扩展的内容生成DER编码信息
	 * @return 由AuthorityKeyIdentifier扩展的内容生成的DER编码信息
	 */	
	public byte[] encode() 
	{
		
		SubjectPublicKeyInfo spki=null;
		try
		{
		    spki = Parser.key2SPKI(this.pubKey);
		    
		} catch( PKIException ste )
		{
		    // 不声明受检异常，原样抛出
		    throw sneakyThrow(ste);
		}
        GeneralNames generalNames=null;
        
        // An empty issuer string counts as absent. A set issuer is parsed as one distinguished
        // name and wrapped as a single directoryName GeneralName.
        if( this.certIssuer != null && !certIssuer.equals("") )
		{
            X509Name dn = new X509Name(this.certIssuer);
		    GeneralName generalName =  new GeneralName (dn);
		    DERSequence derSeq= new DERSequence(generalName);
		    generalNames = new GeneralNames(derSeq);

        }

		// Picks the AuthorityKeyIdentifier constructor that matches which of the issuer names and
		// the serial number are present. For example, a serial of 10 with no issuer takes the
		// second branch.
		AuthorityKeyIdentifier aki = null;

		// 编码数据
		
		if (generalNames == null && this.certSerialNumber == null)
		{
			
			aki = new AuthorityKeyIdentifier( spki);
		}
		else if (generalNames == null && this.certSerialNumber != null)
		{
			aki = new AuthorityKeyIdentifier( spki,this.certSerialNumber );
		}
		else if ( generalNames != null && this.certSerialNumber == null)
		{
			aki = new AuthorityKeyIdentifier( spki, generalNames);
		}
		else
		{
			aki = new AuthorityKeyIdentifier( spki, generalNames, this.certSerialNumber );
		}

		// 返回编码
		return new DEROctetString(
				aki.getDERObject()).getOctets();

	}

    /**
	 * 构造函数，用于由根节点构造AuthorityKeyIdentifier
	 * @param node (AuthorityKeyIdentifier的根节点)
	 * @throws PKIException 如果根节点为空,或者签发者名构造错误
	 */
	public AuthorityKeyIdentifierExt( Node node) 
	throws PKIException
	{
		this.critical=false;
		this.oid= X509Extensions.AuthorityKeyIdentifier.getId();

		// Children named keyIdentifier, AuthorityCertIssuer and AuthorityCertSerialNumber are read
		// and the others are ignored. A repeated child overwrites the earlier value.
		NodeList childNodes = node.getChildNodes();

		// 如果没有子节点
		if (childNodes.getLength() == 0){
			throw new PKIException("XML内容缺失,"+"AuthorityKeyIdentifierExt.AuthorityKeyIdentifierExt()," 
			        + "AuthorityKeyIdentifierExtension没有子节点");
		}

		// 扫描这些子节点
		for (int i = 0; i < childNodes.getLength(); i++){
			Node child = childNodes.item(i);
			String nodeName = child.getNodeName();

			// 考虑每一种可能

			// 选择 keyIdentifier 节点
			if (nodeName.equals("keyIdentifier")){
				Text textNode = (Text) child.getFirstChild();
				String info = textNode.getData().trim();
				// The text is hex, so "0A1B" decodes to the two bytes 0x0A and 0x1B.
				this.authorityKeyIdentifier = new AuthorityKeyIdentifier(Hex.decode(info));
			}

			// 选择 AuthorityCertIssuer 节点
             if (nodeName.equals("AuthorityCertIssuer")){
            	
			
				String authorityCertIssuer = generalAuthorityCertIssuer(child);
				
             	
				// 如果取得authorityCertIssuer,就放入Extension
				this.certIssuer=authorityCertIssuer;
				
			}			

			// 选择 AuthorityCertSerialNumber 节点
			if (nodeName.equals("AuthorityCertSerialNumber")){					

				
				Text textnode = (Text) child.getFirstChild();
				String authorityCertSerialNumber = textnode.getData();
				// Parsed in base 16, so "1F" gives 31. The String setter parses base 10 instead,
				// where "1F" would throw NumberFormatException.
				certSerialNumber = new BigInteger(authorityCertSerialNumber.trim(), 16); // 大数
			}

		}
	}
    
    /**
    * 根据节点构造GeneralName，此处只考虑字符串类型。
    * @param node (GeneralName根节点)
    * @return String 构造的GeneralName的字符串表示，多个之间以;分隔
    */
    public String generalAuthorityCertIssuer (Node node) 
		throws PKIException
     	{

    	// Stays null when no child is named GeneralName, and encode then treats the issuer as
    	// absent.
    	String generalISuuerStr = null; // 结果
    	// 扫描节点
    	NodeList childNodes = node.getChildNodes();

    	// 不是空节点
    	if (childNodes.getLength() == 0){
    		throw new PKIException("XML内容缺失,"+"AuthorityKeyIdentifierExt.generalAuthorityCertIssuer()," 
    		        + "AuthorityCertIssuer没有子节点");
    	}

    	// Names are trimmed and joined in document order with semicolons, so children "CN=A" and
    	// "CN=B" give "CN=A;CN=B".
    	for (int i = 0; i < childNodes.getLength(); i++){
    		Node child = childNodes.item(i);
    		String nodeName = child.getNodeName();

    		// 选择 GeneralName 节点
    		if (!nodeName.equals("GeneralName"))
    			continue;

    		child.getAttributes();
    		
    		Text textNode = (Text) child.getFirstChild();
			String generalNameStr = textNode.getData();

    		// add  ;
    		if (generalISuuerStr == null)
    			generalISuuerStr = generalNameStr.trim();
    		else
    			generalISuuerStr = generalISuuerStr + ";"
    					+ generalNameStr.trim();

    	}

    	return generalISuuerStr;
    }
    
    
    /**
	 * 获得签发者的密钥标识符.
	 * @return 签发者的密钥标识符
	 */
	public byte[] getAuthorityKeyIdentifier()
    {
		// Only a non-empty ASN1Sequence sets authorityKeyIdentifier. Otherwise this throws NullPointerException.
		return this.authorityKeyIdentifier.getKeyIdentifier();
	}

    /**
	 * 设置签发人名
	 * @param certIssuer (签发者名)
	 */
	public void setAuthorityCertIssuer(String certIssuer)
    {
		this.certIssuer=certIssuer;
	}

   /**
	* 设置证书签发者的序列号<br>
	* 例如：setAuthorityCertSerialNumber(10);//当前签发的签发者的证书序列号为十进制的10 
	* @param certSerialNumber 证书签发者的序列号
	*/
	public void setAuthorityCertSerialNumber(int certSerialNumber){
		// Goes through the decimal string, so 10 becomes BigInteger 10 and negative values stay
		// negative.
		this.certSerialNumber = new BigInteger(String.valueOf(certSerialNumber));
	}

    /**
	* 设置证书签发者的序列号(十进制字符串)<br>
	* 例如：setAuthorityCertSerialNumber("10");//当前签发的签发者的证书序列号为十进制的10 
	* @param certSerialNumber 证书签发者的序列号
	*/
	public void setAuthorityCertSerialNumber(String certSerialNumber){
		// Base 10 only; an empty string or hex digits throw NumberFormatException.
		this.certSerialNumber = new BigInteger(certSerialNumber);
	}

	/**
	* 设置证书签发者的序列号<br>
	* 例如：
	* <code> 
	* BigInteger certserial = new BigInteger("a", 16); // 16是基本基数
	* setAuthorityCertSerialNumber(certserial);//当前签发的签发者的证书序列号为十进制的10 
	* </code>
	* @param certSerialNumber 证书签发者的序列号
	*/
	public void setAuthorityCertSerialNumber(BigInteger certSerialNumber)
    {
		this.certSerialNumber=certSerialNumber;
	}
   /**
	 * 取得证书签发者的序列号<br>
	 * 例如
	 * <code>
	 * BigInteger certserial = getAuthorityCertSerialNumber();<br>
	 * System.out.println(certserial.toString(16)); // 十六进制<br>
	 * System.out.println(certserial.toString(10)); // 十进制<br>
	 * System.out.println(certserial.toString(8)); // 八进制<br>
	 * System.out.println(certserial.toString(2)); // 二进制<br> 
	 * </code>
	 * @return 证书签发者的序列号
	 */
	public BigInteger getAuthorityCertSerialNumber(){
		return this.certSerialNumber;
	}

   /**
	* 取得证书签发者的序列号，以十进制的字符串形式<br>
	* 例如：
	* <code>
	* String serialString10 = getAuthorityCertSerialNumberStringType();<br>
	* // serialString10 为十进制
	* </code>
	* @return 证书签发者的十进制字符串形式<br>
	*/
	public String getAuthorityCertSerialNumberStringType(){
		// Throws NullPointerException when no serial has been set.
		return this.certSerialNumber.toString();
	}

	/**
	 * 获得签发者的公钥.
	 * @return 签发者的公钥
	 */
	public JKey getAuthorityPublicKey()
    {
		return this.pubKey;
	}

	/**
	 * 获得签发人名
	 * @return 获得签发人名
	 */
	public String getAuthorityCertIssuer()
    {
		return this.certIssuer;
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
		return this.critical;
	}
    
    /**
     * 设置Extension的critical标志
     * @param critical boolean critical的标志位
     */
	public void setCritical(boolean critical)
    {
		this.critical=critical;
	}

	/**
	 * Because T is erased, the cast is unchecked and the original checked exception propagates
	 * unchanged. The RuntimeException return type only lets callers write "throw sneakyThrow(...)"
	 * so that the compiler sees the path end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
