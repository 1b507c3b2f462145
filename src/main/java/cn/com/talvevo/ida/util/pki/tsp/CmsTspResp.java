/*
 * Builds and reads time-stamp responses carried in CMS SignedData. genRespObj signs the given
 * bytes once per P7Param through JITCMSSignedDataGenerator, adding a signingTime attribute and
 * every certificate of each signer, and then returns the encoded structure as a DERObject.
 * parserResp decodes a DER or Base64 response into a tspCMSRespInfo, with the encapsulated
 * content, TSTInfo digest and time, signer and certificate details, the first signer's signing
 * time and the first digest algorithm. verifyRespObj accepts a response only when two separate
 * signature checks pass. The session must be set before generating or verifying, and an optional
 * dateFormat changes how parserResp reads the signing time.
 */
package cn.com.talvevo.ida.util.pki.tsp;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.tspCMSRespInfo;
import cn.com.talvevo.ida.util.pki.cms.CMSSignedData;
import cn.com.talvevo.ida.util.pki.cms.JITCMSSignedDataGenerator;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.AndPKCS7;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.SimpleTimeZone;

import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CmsTspResp {
  boolean enabled = false;
  /**
   * Stays null after the no-argument constructor until setSession is called; genRespObj fails with
   * code 8216 while it is null, and the verification path passes it on to CMSSignedData and
   * AndPKCS7.
   */
  private Session session = null;
  /**
   * Holds the signer parameters from the last genRespObj call or from setParam.
   */
  P7Param[] params;
  
  /**
   * These five fields are filled only by parseTstInfo from a decoded TSTInfo.
   */
  Date stampTime;
  BigInteger serialNumber;
  Accuracy accuracy;
  GeneralName tsa;
  X509Extensions extensions;
  /**
   * Octets of the encapsulated content from the most recent parserResp call.
   */
  byte[] cmsData;
  ContentInfo stampResp;
  /**
   * Optional pattern that parserResp tries first on the signing-time attribute; when null, only
   * the built-in patterns are used.
   */
  SimpleDateFormat dateFormat;
  /**
   * Content-type codes 0 to 7, turned into object identifiers by GetTypeOid; 0 and any unknown
   * code map to null.
   */
  public static final int PKCS7_CONTENT_INVALIDTYPE = 0;

  public static final int PKCS7_CONTENT_TYPE_DATA = 1;

  public static final int PKCS7_CONTENT_TYPE_SIGNEDDATA = 2;

  public static final int PKCS7_CONTENT_TYPE_ENVELOPEDDATA = 3;

  public static final int PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA = 4;

  public static final int PKCS7_CONTENT_TYPE_DIGESTEDDATA = 5;

  public static final int PKCS7_CONTENT_TYPE_ENCRYPTEDDATA = 6;
  public static final int PKCS7_CONTENT_TYPE_TSP = 7;
  /**
   * Leaves session null, so setSession must be called before genRespObj or verification.
   */
  public CmsTspResp() {
	  
  }
  public CmsTspResp(Session session) {
	  this.session = session;
  }
  private ContentInfo GetCnt(DERObjectIdentifier type,DEREncodable content){
		return new ContentInfo(type,content);		
	}
  
  /**
   * A certificate, when present, takes precedence; otherwise the issuer string and a hexadecimal
   * serial are used, so a serial of "1A" becomes 26. Returns null for a null argument.
   */
  private IssuerAndSerialNumber GetIssuerSN(p7CertInfo certinfo){
	  if (certinfo==null) return null;
	  if (certinfo.getCert()!=null) return GetIssuerSN(certinfo.getCert());
	  X509Name name = new X509Name(certinfo.getIssuer());
	  BigInteger bs = new BigInteger(certinfo.getSerialNumber(),16);
	  return new IssuerAndSerialNumber(name,bs);
  }
  private IssuerAndSerialNumber GetIssuerSN(X509Cert cert){
	  if (cert==null) return null;
	  X509CertificateStructure x509 = cert.getCertStructure();
	  return new IssuerAndSerialNumber(x509.getIssuer(),x509.getSerialNumber());
	  
  }
  /**
   * The signature algorithm OID is checked first, which yields a name for RSA or SM2 signatures;
   * null is returned only when that OID is null, and a PKIException with code 8212 is thrown when
   * neither OID is recognised.
   */
  private String GetSignMech(AlgorithmIdentifier oid,AlgorithmIdentifier oid2) throws PKIException{
		if(oid==null)return null;
		String oidStr=oid.getObjectId().getId();
		if(oidStr.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId()))
			 return "SHA1withRSAEncryption";
		else if(oidStr.equals(PKCSObjectIdentifiers.sha224WithRSAEncryption.getId()))
			return "SHA224withRSAEncryption";
		else if(oidStr.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption.getId()))
			return "SHA256withRSAEncryption";
		else if(oidStr.equals(PKCSObjectIdentifiers.sha384WithRSAEncryption.getId()))
			return "SHA384withRSAEncryption";
		else if(oidStr.equals(PKCSObjectIdentifiers.sha512WithRSAEncryption.getId()))
			return "SHA512withRSAEncryption";
		else if(oidStr.equals(PKCSObjectIdentifiers.md2WithRSAEncryption.getId()))
			return "MD2withRSAEncryption";
		else if(oidStr.equals(PKCSObjectIdentifiers.md5WithRSAEncryption.getId()))
			return "MD5withRSAEncryption";
		else if(oidStr.equals(PKCSObjectIdentifiers.SM2_SIGN.getId()))
			return "SM3withSM2Encryption";
			
		// Fallback when the signature OID names only the key type: the digest OID chooses the
		// name, with RSA assumed for every digest except SM3, which pairs with SM2.
		oidStr=oid2.getObjectId().getId();
		if(oidStr.equals(PKCSObjectIdentifiers.sha1.getId()))
			return "SHA1withRSAEncryption";
		else if(oidStr.equals(PKCSObjectIdentifiers.sha224.getId()))
			return "SHA224withRSAEncryption";
		else if(oidStr.equals(PKCSObjectIdentifiers.sha256.getId()))
			return "SHA256withRSAEncryption";
		else if(oidStr.equals(PKCSObjectIdentifiers.sha384.getId()))
			return "SHA384withRSAEncryption";
		else if(oidStr.equals(PKCSObjectIdentifiers.sha512.getId()))
			return "SHA512withRSAEncryption";
		else if(oidStr.equals(PKCSObjectIdentifiers.md2.getId()))
			return "MD2withRSAEncryption";
		else if(oidStr.equals(PKCSObjectIdentifiers.md5.getId()))
			return "MD5withRSAEncryption";
		else if(oidStr.equals(PKCSObjectIdentifiers.SM3.getId()))
			return "SM3withSM2Encryption";
		else
			throw new PKIException("8212", "本操作不支持此种机制类型");
	}
  /**
   * The digest and encryption OIDs come from the parameter's mechanism, and the signer identifier
   * comes from the first signing certificate info, so getSignCertInfos must return at least one
   * element.
   */
  private SignerInfo GetSignerInfo(P7Param param,byte[] sign) throws PKIException{
	 DERObjectIdentifier digest = Mechanism.Sign2DigOid(param.GetSignMech());
	 AlgorithmIdentifier algo1 = new AlgorithmIdentifier(digest);
	 Mechanism.Sign2EncOid(param.GetSignMech());
	 DERObjectIdentifier encry = Mechanism.Sign2EncOid(param.GetSignMech());
	 AlgorithmIdentifier algo2 = new AlgorithmIdentifier(encry);
	 DERObject[] auth=param.GetAuthData();
	 DERObject[] unauth =param.GetunAuthData();
	 p7CertInfo[] certinfos = param.getSignCertInfos();
	 IssuerAndSerialNumber issuerasn1 = GetIssuerSN(certinfos[0]);   
	 // Generate the authenticated attributes
	 DEREncodableVector attributes = new ASN1EncodableVector();
     DEREncodableVector unattributes = new ASN1EncodableVector();
     for (int i=0;auth!=null &&i<auth.length;i++)
    	 attributes.add(auth[i]);
     for (int i=0;unauth!=null &&i<unauth.length;i++)
    	 unattributes.add(unauth[i]);
     // A null attribute array leaves that set absent from the SignerInfo, while an empty array
     // gives an empty set, so these two cases encode differently.
     DERSet sauthed=null,sunautd=null;
     if (auth !=null)
    	  sauthed = new DERSet(attributes);
     // Generate the unauthenticated attributes
     if (unauth !=null)
    	 sunautd = new DERSet(unattributes);                
     // create the SignerInfo structure
     DEROctetString encryptSign =new DEROctetString(sign);
     SignerIdentifier signerid =new SignerIdentifier(issuerasn1);
     return new SignerInfo(signerid,algo1,sauthed,algo2,encryptSign,sunautd);
  }
  /**
   * Returns one p7CertInfo per signer info, taking issuer and serial from that signer but pairing
   * every one with the first certificate of the SignedData set; with no certificate set, the key
   * and certificate stay null.
   */
  private p7CertInfo[] getCertInfos(p7signInfo[] signinfos,SignedData sign) throws PKIException{
	  int size =signinfos.length;
	  p7CertInfo[] certs = new p7CertInfo[size];
	  DERSet cCert=(DERSet)sign.getCertificates();
	  X509Cert cert= null;
	  ASN1Set as = sign.getCertificates();
	  if (as!=null) {
		  X509CertificateStructure oCertS = X509CertificateStructure.getInstance(cCert.getObjectAt(0));
		  cert = new X509Cert(oCertS); 		
	  }
		  
	  for (int l=0;l<size;l++){
		if (cert==null) certs[l]=new p7CertInfo(signinfos[l].getIssuer(),signinfos[l].getSn(),null,cert);
	    else certs[l]=new p7CertInfo(signinfos[l].getIssuer(),signinfos[l].getSn(),
	    		cert.getPublicKey(),cert);
	  }
	  return certs;
	}
  
	/**
	 * Returns the argument unchanged when it is already a CmsTspResp or null; any other object
	 * gives null, with no conversion attempted.
	 */
	public static CmsTspResp getInstance(Object o) {
		if (o == null || o instanceof CmsTspResp) {
			return (CmsTspResp) o;
		} else {
			return null;
		}
	}
  /**
   * Turns the mechanism name into its digest OID for the SHA family and SM3; any other name, MD2
   * and MD5 included, throws code 8212.
   */
  private String getSign2DigOid(Mechanism mech) throws PKIException{
		String type=mech.getMechanismType();
		if(type.equals("SHA1withRSAEncryption"))
			return  PKCSObjectIdentifiers.sha1.getId();
		else if(type.equals("SHA224withRSAEncryption"))
			return  PKCSObjectIdentifiers.sha224.getId();
		else if(type.equals("SHA256withRSAEncryption"))
			return  PKCSObjectIdentifiers.sha256.getId();
		else if(type.equals("SHA384withRSAEncryption"))
			return  PKCSObjectIdentifiers.sha384.getId();
		else if(type.equals("SHA512withRSAEncryption"))
			return  PKCSObjectIdentifiers.sha512.getId();
		else if(type.equals("SM3withSM2Encryption"))
			return  PKCSObjectIdentifiers.SM3.getId();
		else
			throw new PKIException("8212", "本操作不支持此种机制类型");
  }
  
  /**
   * Only SM3withSM2Encryption maps to the SM2 signature OID; every other name falls through to
   * rsaEncryption without raising an error.
   */
  private String getSign2EncOid(Mechanism mech){
	String type=mech.getMechanismType();
	if(type.equals("SM3withSM2Encryption"))
		return PKCSObjectIdentifiers.SM2_SIGN.getId();
	return PKCSObjectIdentifiers.rsaEncryption.getId();// default: rsaEncryption OID
  }
  
  /**
   * Digest algorithm, imprint, policy and nonce are read from the request in digdata, while
   * serial, time, accuracy, ordering, TSA name and extensions come from the caller; b must not be
   * null because it is unboxed.
   */
  private TSTInfo getTstInfo(byte[] digdata, BigInteger serial, Date date,
			Accuracy accuracy, Boolean b, GeneralName tsa, X509Extensions x509)
			throws PKIException {
		  TspRequest request=new TspRequest(digdata);
		  DERObjectIdentifier digid=TspRequest.GetDigOid(request.getDigMech());
		  AlgorithmIdentifier id_algo=new AlgorithmIdentifier(digid);
		  // A request without a policy identifier is rejected with code 8223 before any TSTInfo is
		  // built.
		  if(request.getPolicy()==null) throw new PKIException("8223", "解析时间戳失败 no policy id");
		  DERObjectIdentifier policy=new DERObjectIdentifier(request.getPolicy());
		  MessageImprint message=new MessageImprint(id_algo,request.getData());
		  DERInteger num=new DERInteger(serial);
		  // The time is written in UTC as fourteen digits, a dot, four fraction digits and Z;
		  // since SSSS pads milliseconds, 5 ms becomes "0005".
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss.SSSS'Z'");
		  SimpleTimeZone stz = new SimpleTimeZone(0, "Z");
		  sdf.setTimeZone(stz);
		  DERGeneralizedTime time = new DERGeneralizedTime(sdf.format(date));  
		  DERBoolean ordering =new  DERBoolean(b.booleanValue());
		  DERInteger nonce =new  DERInteger(request.getNonce());
		  return new TSTInfo(policy,message,num,time,accuracy,ordering,nonce,tsa,x509);
}
  /**
   * Keeps the set's order and casts each element to DERObject; a null set gives null rather than
   * an empty array.
   */
  private DERObject[] get_Set2DERObject(ASN1Set aset){
	    if (aset==null) return null;
	    DERObject derobj[]=null;
	    int size =aset.size();
	    derobj = new DERObject[size];
	    for(int i=0;i<size;i++)
	       derobj[i]=(DERObject)(aset.getObjectAt(i));
	    return derobj;
	  }
  /**
   * Accuracy is replaced only when the TSTInfo carries one, so a value from an earlier call
   * remains otherwise; a ParseException from the generation time becomes code 8223.
   */
  private void parseTstInfo(TSTInfo tst_info) throws PKIException{
	  try {
		  stampTime=tst_info.getGenTime().getDate();
		  tst_info.getMessageImprint();
		  serialNumber=tst_info.getSerialNumber().getPositiveValue();
		  if (tst_info.getAccuracy()!=null)
			  accuracy=tst_info.getAccuracy();
		  tsa=tst_info.getTsa();
		  extensions=tst_info.getExtensions();
	} 
	  catch (ParseException e) {
			throw new PKIException("8223", "解析时间戳失败", e);
		}
  }
  /**
   * Produces one p7signInfo per SignerInfo in set order; a set of size 0 gives an empty array.
   */
  private p7signInfo[] parserSignInfos(ASN1Set infos)throws PKIException{
	  
	  DERSet a7signInfos = (DERSet)infos;
	    p7signInfo[] p7Infos = new p7signInfo[a7signInfos.size()] ;
	    for (int i=0;i<a7signInfos.size();i++)
	    {
	    	SignerInfo sign_info  = SignerInfo.getInstance(a7signInfos.getObjectAt(i));
		    if(sign_info==null) throw new PKIException("8212", "解析P7失败");
		    p7Infos[i]=new p7signInfo();
		    p7Infos[i].setSignature(sign_info.getEncryptedDigest().getOctets());
		    AlgorithmIdentifier dig = sign_info.getDigestAlgorithm();
		    AlgorithmIdentifier Enc = sign_info.getDigestEncryptionAlgorithm();
		    IssuerAndSerialNumber ias = 
		    	IssuerAndSerialNumber.getInstance(sign_info.getSID().getId());
		    // Fails with 8212 when the algorithms map to no mechanism or when the signer
		    // identifier lacks an issuer or a serial.
		    if(GetSignMech(Enc,dig)==null||ias.getName()==null||ias.getSerialNumber()==null)
		    	throw new PKIException("8212", "解析P7失败");
		    p7Infos[i].setSignMech(GetSignMech(Enc,dig));
		    p7Infos[i].setIssuer(ias.getName().toString());
		    // The serial is stored as lowercase hexadecimal, so 255 becomes "ff".
		    p7Infos[i].setSn((ias.getSerialNumber().getValue().toString(16)));
		    p7Infos[i].setAuths(get_Set2DERObject(sign_info.getAuthenticatedAttributes()));
		    p7Infos[i].setUnauths(get_Set2DERObject(sign_info.getUnauthenticatedAttributes()));
		    
	    }
	    return (p7Infos);
  }
	public  DERObjectIdentifier GetTypeOid(int p7ContentType){
		if(PKCS7_CONTENT_TYPE_DATA==p7ContentType)
			return PKCSObjectIdentifiers.data;
		else if(PKCS7_CONTENT_TYPE_SIGNEDDATA==p7ContentType)
			return PKCSObjectIdentifiers.signedData;
		else if(PKCS7_CONTENT_TYPE_ENVELOPEDDATA==p7ContentType)
			return PKCSObjectIdentifiers.envelopedData;
		else if(PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA==p7ContentType)
			return PKCSObjectIdentifiers.signedAndEnvelopedData;
		else if(PKCS7_CONTENT_TYPE_DIGESTEDDATA==p7ContentType)
			return PKCSObjectIdentifiers.digestedData;
		else if(PKCS7_CONTENT_TYPE_ENCRYPTEDDATA==p7ContentType)
			return PKCSObjectIdentifiers.encryptedData;
		else if(PKCS7_CONTENT_TYPE_TSP == p7ContentType)
			return PKCSObjectIdentifiers.id_ct_TSTInfo;
		else
			return null;
	}
	/**
	 * Returns the DER encoding of the structure built by genRespObj.
	 */
	public byte[] genResp(byte[] digdata, P7Param[] params, AttributeTable auths) throws PKIException {
		return Parser.writeDERObj2Bytes(genRespObj(digdata, params, auths));
	}
	
	/**
	 * Each parameter adds one signer, using its private key and first certificate, and adds all of
	 * its certificates to a single store. Any failure after the session check is wrapped as code
	 * 8213.
	 */
	public DERObject genRespObj(byte[] digdata, P7Param[] params, AttributeTable auths) throws PKIException {
		if(session == null)
			throw new PKIException("8216", "参数不完整");
		this.params=params;
		try {
			JITCMSSignedDataGenerator genello=new JITCMSSignedDataGenerator(session);
			String sign2EncOid,sign2DigOid;
			List certList=new ArrayList();
			for(int i=0;i<params.length;i++){
				sign2EncOid=getSign2EncOid(params[i].GetSignMech());
				sign2DigOid=getSign2DigOid(params[i].GetSignMech());
				// The signing time is the current time and is stored under its attribute type, so
				// it replaces any signingTime supplied in auths.
				Attribute attr=new Attribute(CMSAttributes.signingTime,new org.bouncycastle.asn1.DERSet(new Time(new Date())));
				// When auths is null, each signer starts from an empty table.
				Hashtable attrSet=(auths==null)?new Hashtable():auths.toHashtable();
				attrSet.put(attr.getAttrType(),attr);
				genello.addSigner(params[i].GetPrvKey(), 
						Parser.convertX509Cert2JavaCert(params[i].GetCerts()[0]), sign2EncOid, sign2DigOid,
						new org.bouncycastle.asn1.cms.AttributeTable(attrSet),(org.bouncycastle.asn1.cms.AttributeTable)null);
				for(int j=0;j<params[i].GetCerts().length;j++){
					certList.add(Parser.convertX509Cert2JavaCert(params[i].GetCerts()[j]));
				}
			}
			
			// The certificate store below is requested from the "BC" provider, so that provider is
			// registered first when absent; a negative result from addProvider is treated as
			// failure.
			if (Security.getProvider("BC") == null) {
				if (Security.addProvider(new BouncyCastleProvider()) < 0) {
					throw new PKIException("8213", "产生P7结构失败get bc Provider");
				}
			}
			CertStore certJavaCerts=CertStore.getInstance(
					"Collection", new CollectionCertStoreParameters(certList),"BC");
			
			if (certJavaCerts!=null) {
				genello.addCertificatesAndCRLs(certJavaCerts);
			}
			CMSProcessableByteArray msg = new CMSProcessableByteArray(digdata);
			// The bytes are signed as id-data content with the encapsulation flag set to true, and
			// the encoded result is parsed back into a DERObject.
			return Parser.writeBytes2DERObj(genello.generate(CMSObjectIdentifiers.data.getId(), msg,true,session).getEncoded());			
		} catch (Exception e) {
			throw new PKIException("8213", "产生P7结构失败", e);
		}
	}

	public SimpleDateFormat getDateF() {
		return dateFormat;
	}

	public P7Param[] getParam() {
		return params;
	}

	public Session getSession() {
		return session;
	}
	public ContentInfo getStampResp(){
		return stampResp;
	}

	/**
	 * Base64 input is detected and decoded first. The response must then be a ContentInfo of type
	 * signedData whose encapsulated content is an octet string, or code 8223 is raised.
	 */
	public tspCMSRespInfo parserResp(byte[] resp) throws PKIException{
		if (Parser.isBase64Encode(resp))resp = Base64.decode(Parser.convertBase64(resp));
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(resp);
		    ASN1InputStream   astream = new ASN1InputStream(in);
		    // stampResp is assigned before the content-type check, so it holds this ContentInfo
		    // even when later steps fail.
		    stampResp =ContentInfo.getInstance((ASN1Sequence)astream.readObject());
		    if (stampResp==null) throw new PKIException("8223", "解析时间戳失败");
		    
		    astream.close();
		    in.close();
		    ContentInfo stampRespRead = stampResp;
		    SignedData p7Anch = SignedData.getInstance(stampRespRead.getContent());
		    if(!PKCSObjectIdentifiers.signedData.equals(stampRespRead.getContentType()) || p7Anch == null)
		       throw new PKIException("8223", "解析时间戳失败");
		    DEROctetString data2 = (DEROctetString)(p7Anch.getEncapContentInfo().getContent());
		    if(data2==null) throw new PKIException("8223", "解析时间戳失败");
		    this.cmsData = data2.getOctets();		
		    tspCMSRespInfo respInfo =new tspCMSRespInfo();
		    respInfo.setCmsData(cmsData);
		    // Digest and generation time are set only when the encapsulated content type is
		    // id-ct-TSTInfo and it decodes.
		    if(p7Anch.getEncapContentInfo().getContentType().equals(PKCSObjectIdentifiers.id_ct_TSTInfo)){
		    	TSTInfo tstinfo =TSTInfo.getInstance(p7Anch.getEncapContentInfo().getContent());
		    	if (tstinfo!=null){
		    		respInfo.setDigest(tstinfo.c.getHashedMessage());
		    		respInfo.setGTime(tstinfo.e.getDate());
		    	}
		    }

		    p7signInfo[] signInfos = parserSignInfos(p7Anch.getSignerInfos());
		    respInfo.setSingersInfo(signInfos);
		    DERSet cCert=(DERSet)p7Anch.getCertificates();
		    respInfo.setCertInfo(getCertInfos(signInfos,p7Anch));
		    // Only the first signer's attributes are used, so a response with no signer infos
		    // fails here and is reported as 8223.
		    respInfo.setAuths(signInfos[0].getAuths());
		    // Scans for the PKCS#9 signingTime attribute, 1.2.840.113549.1.9.5; if several appear,
		    // the last one sets the date.
		    for(int p=0;signInfos[0].getAuths()!=null && p<signInfos[0].getAuths().length;p++){
		    	org.bouncycastle.asn1.cms.Attribute a = org.bouncycastle.asn1.cms.Attribute.getInstance(signInfos[0].getAuths()[p]);
		    	String t7="1.2.840.113549.1.9.4";
		    	String t7sigtime = "1.2.840.113549.1.9.5"; 		    			    				
		    	a.getAttrType().getId().equals(t7);
				if(a.getAttrType().getId().equals(t7sigtime)){
			    	String dateOfSign = null;
			    	SimpleDateFormat sdf = null;
			    	// A UTCTime value is read through its adjusted form with a four-digit year and
			    	// a zone suffix; any other value is read as a GeneralizedTime in UTC with the
			    	// fractional pattern.
			    	if(a.getAttrValues().getObjectAt(0) instanceof DERUTCTime)
			    	{
			    		dateOfSign = DERUTCTime.getInstance(a.getAttrValues().getObjectAt(0)).getAdjustedTime();
			    		sdf = new SimpleDateFormat("yyyyMMddHHmmssz");
			    	}
			    	else
			    	{
			    		dateOfSign =  DERGeneralizedTime.getInstance(a.getAttrValues().getObjectAt(0)).getTime();//YYYYMMDDhhmmss 
			    		sdf = new SimpleDateFormat("yyyyMMddHHmmss.SSSS'Z'");						
			    		sdf.setTimeZone(new SimpleTimeZone(0, "Z"));
			    	}
					Date tdate = null;
					// Parsing with a ParsePosition returns null on a mismatch instead of throwing,
					// so a failed dateFormat parse falls back to the built-in pattern, and a date
					// matching neither is stored as null.
					if(dateFormat == null)
						tdate = sdf.parse(dateOfSign, new ParsePosition(0));
					else{
							tdate = dateFormat.parse(dateOfSign, new ParsePosition(0));
						/*
						 * 如果pattern和日期字符串读出的格式不符合会返回null.
						 */
						if(tdate == null)
							tdate = sdf.parse(dateOfSign, new ParsePosition(0));
						}
					respInfo.setDate(tdate);
				}
		    }
		    // Only the first digest algorithm of the SignedData is reported; an empty algorithm
		    // set causes an exception that is wrapped as 8223.
		    DEREncodableVector digs =new DEREncodableVector(p7Anch.getDigestAlgorithms()) ;
		    AlgorithmIdentifier dAlgo =AlgorithmIdentifier.getInstance(digs.get(0));
		    respInfo.setDigestMech(Mechanism.GetOid2Mech(dAlgo.getObjectId()));
		    return respInfo;
		} catch (Exception e) {
			throw new PKIException("8223", "解析时间戳失败", e);
		}
		
	}

	/**
	 * Affects only later parserResp calls, where it is tried before the built-in signing-time
	 * patterns.
	 */
	public void setDateF(SimpleDateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setParam(P7Param[] param) {
		this.params = param;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public void setStampResp(ContentInfo stampResp){
		this.stampResp = stampResp;
	}

	/**
	 * Decodes Base64 when it is detected, passes the first ASN.1 object to verifyRespObj, and
	 * reports any exception as code 8223.
	 */
	public boolean verifyResp(byte[] resp, X509Cert[] cert)
			throws PKIException {
		if (Parser.isBase64Encode(resp))resp = Base64.decode(Parser.convertBase64(resp));
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(resp);
		    ASN1InputStream   astream = new ASN1InputStream(in);
		    astream.close();
		    in.close();
		    return verifyRespObj(astream.readObject(), cert);
		} catch (Exception e) {
			throw new PKIException("8223", "解析时间戳失败", e);
		}		
	}
	
	/**
	 * Returns true only when CMSSignedData.verify succeeds and AndPKCS7 also accepts the signature
	 * against the given certificates; because && short-circuits, the second check is skipped when
	 * the first fails.
	 */
	public boolean verifyRespObj(DERObject resp,X509Cert[] cert)throws PKIException{		
		CMSSignedData	cmsSignedData;
			cmsSignedData= new CMSSignedData(session);
		cmsSignedData.load(Parser.writeDERObj2Bytes(resp));		
		return cmsSignedData.verify() && new AndPKCS7(Parser.writeDERObj2Bytes(resp), session).verifyP7Sign(null, cert);		
	}
}
