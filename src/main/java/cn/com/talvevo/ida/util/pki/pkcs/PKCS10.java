/*
 * Builds and parses PKCS#10 certificate signing requests. Generation looks up the signature OID
 * for an algorithm name in algs and DER-encodes a request info holding subject, public key and
 * attributes. It signs those bytes through the Session with the Mechanism that oids maps to that
 * OID, then wraps info, algorithm and signature into a CertificationRequest, optionally emitted as
 * DER or Base64. Loading accepts a header-delimited text block, bare Base64 or DER, optionally
 * verifies the signature, and caches subject, public key and attributes in instance fields. Both
 * generation and loading write subject, pubKey and attributes, so the getters reflect whichever
 * call ran last.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.asn1.cfca.CFCACertificationRequestInfo;
import cn.com.talvevo.ida.util.pki.asn1.cfca.CFCATempPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.cfca.util.CFCAUtil;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10.CertificationRequest;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10.CertificationRequestInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * PKCS10
 * 证书请求解析与生成
 */
public class PKCS10 {

	/**
	 * Ten public algorithm names accepted by the generate methods; each equals a key in algs. Two
	 * further keys, SM3withSM2Encryption and SHA224withRSAEncryption, are accepted only as literal
	 * strings.
	 */
	public static final String	MD2_RSA			= "MD2withRSAEncryption";
	public static final String	MD5_RSA			= "MD5withRSAEncryption";
	public static final String	SHA1_DSA		= "SHA1withDSA";
	public static final String	SHA1_EC_DSA		= "SHA1withECDSA";
	public static final String	SHA1_RSA		= "SHA1withRSAEncryption";
	public static final String	SHA224_EC_DSA	= "SHA224withECDSA";
	public static final String	SHA256_EC_DSA	= "SHA256withECDSA";
	public static final String	SHA256_RSA		= "SHA256withRSAEncryption";
	public static final String	SHA384_RSA		= "SHA384withRSAEncryption";
	public static final String	SHA512_RSA		= "SHA512withRSAEncryption";
	/**
	 * Name-to-OID table used by generation; a name absent here makes generation fail with code
	 * 8173.
	 */
	private static Hashtable algs = new Hashtable();
	/**
	 * OID-to-Mechanism table used both to sign generated requests and to verify loaded ones. It is
	 * keyed by the same twelve OIDs that algs holds, so any OID found through algs also has a
	 * Mechanism.
	 */
	private static Hashtable oids = new Hashtable();

    /**
     * Subject as a string: generation stores the dn argument as given, load stores the parsed
     * name's toString form.
     */
    private String                  subject         = null;
    private X509Name           x509Name        = null;
    private JKey                 pubKey          = null;
    /**
     * Attribute set from the last generate or load; getX509Extensions reads extension requests
     * from it.
     */
    private ASN1Set             attributes      = null;

    /**
     * Performs signing and verification, and may carry the configuration that load consults in
     * auto mode.
     */
    private Session session         = null;

    /**
     * 是否加载了配置文件
     */
    public static boolean LoadedConfigFile = false;

	/**
	 * Verification decision made by the most recent load call.
	 */
	private boolean needVerify = false;
	
	/**
	 * Subject name of the last loaded request; it stays null until load runs, and checkSubRules
	 * dereferences it.
	 */
	private X509Name xSub = null;
	
	/**
     * 验证是否满足非标识字段规则
     *
     * @return boolean
     */
	public boolean checkSubRules(){
		// The name is a SEQUENCE of RDN SETs, each holding SEQUENCEs of attribute-type OID
		// followed by value. Example: C as PrintableString and CN as UTF8String passes; the same
		// CN encoded as PrintableString returns false at the first mismatch.
		ASN1Sequence sort = (ASN1Sequence)xSub.getDERObject();
		Enumeration e1 = sort.getObjects();
		while(e1.hasMoreElements()){
			ASN1Set  obj1 = (ASN1Set)e1.nextElement();
			for(int i=0;i<obj1.size();i++){
				ASN1Sequence pcd = (ASN1Sequence)obj1.getObjectAt(i);
				// Country is the only attribute whose value must be a PrintableString; every other
				// attribute value must be a UTF8String.
				if(X509Name.C.equals(pcd.getObjectAt(0))){
					if(!(pcd.getObjectAt(1) instanceof DERPrintableString))
						return false;
				}else if(!(pcd.getObjectAt(1) instanceof DERUTF8String)) {
					return false;
				}
			}
		}
		return true;
	}

	static {
        // Both tables are filled once at class load from the same twelve algorithm names, so a
        // name resolves through algs to an OID and then through oids to a Mechanism of the same
        // name.
        DERObjectIdentifier oid = PKCSObjectIdentifiers.sha1WithRSAEncryption;
        algs.put("SHA1withRSAEncryption", oid);
        oid = PKCSObjectIdentifiers.md5WithRSAEncryption;
        algs.put("MD5withRSAEncryption", oid);
        oid = PKCSObjectIdentifiers.md2WithRSAEncryption;
        algs.put("MD2withRSAEncryption", oid);
        oid = PKCSObjectIdentifiers.sha1WithDSA;
        algs.put("SHA1withDSA", oid);
        oid = PKCSObjectIdentifiers.sha1WithECEncryption;
        algs.put("SHA1withECDSA", oid);
        oid = X9ObjectIdentifiers.ecdsa_with_SHA224;
        algs.put("SHA224withECDSA", oid);
        oid = X9ObjectIdentifiers.ecdsa_with_SHA256;
        algs.put("SHA256withECDSA", oid);
        oid = PKCSObjectIdentifiers.sha256WithRSAEncryption;
        algs.put("SHA256withRSAEncryption", oid);
        oid = PKCSObjectIdentifiers.sha384WithRSAEncryption;
        algs.put("SHA384withRSAEncryption", oid);
        oid = PKCSObjectIdentifiers.sha512WithRSAEncryption;
        algs.put("SHA512withRSAEncryption", oid);
        oid = PKCSObjectIdentifiers.sm2_with_sm3;
        algs.put("SM3withSM2Encryption", oid);
        oid = PKCSObjectIdentifiers.sha224WithRSAEncryption;
        algs.put("SHA224withRSAEncryption", oid);

        oids.put(PKCSObjectIdentifiers.sha1WithRSAEncryption,
            (new Mechanism("SHA1withRSAEncryption")));
        oids.put(PKCSObjectIdentifiers.md5WithRSAEncryption,
            new Mechanism("MD5withRSAEncryption"));
        oids.put(PKCSObjectIdentifiers.md2WithRSAEncryption,
            new Mechanism("MD2withRSAEncryption"));
        oids.put(PKCSObjectIdentifiers.sha1WithDSA,
            new Mechanism("SHA1withDSA"));
        oids.put(PKCSObjectIdentifiers.sha1WithECEncryption,
            new Mechanism("SHA1withECDSA"));
        oids.put(X9ObjectIdentifiers.ecdsa_with_SHA224,
            new Mechanism("SHA224withECDSA"));
        oids.put(X9ObjectIdentifiers.ecdsa_with_SHA256,
            new Mechanism("SHA256withECDSA"));
        oids.put(PKCSObjectIdentifiers.sha256WithRSAEncryption,
            new Mechanism("SHA256withRSAEncryption"));
        oids.put(PKCSObjectIdentifiers.sha384WithRSAEncryption,
            new Mechanism("SHA384withRSAEncryption"));
        oids.put(PKCSObjectIdentifiers.sha512WithRSAEncryption,
            new Mechanism("SHA512withRSAEncryption"));
        oids.put(PKCSObjectIdentifiers.sm2_with_sm3,
            new Mechanism("SM3withSM2Encryption"));
        oids.put(PKCSObjectIdentifiers.sha224WithRSAEncryption, 
        	new Mechanism("SHA224withRSAEncryption"));
    }
    
    /**
     * PKCS10
     *
     * @param session Session
     */
    public PKCS10(Session session) {
		// With no session supplied, a session on the JSOFT_LIB provider is opened from the JCrypto
		// singleton; if opening throws, the exception is discarded and session stays null.
		if (session == null) {
			try {
				this.session = JCrypto.getInstance().openSession("JSOFT_LIB");
			} catch (Exception e) {}
		} else {
			this.session = session;
		}
    }
    
	/**
     * 生成CFCA标准的证书请求信息
     *
     * @param algorithm String
     * @param dn String
     * @param pubKey JKey
     * @param attributes ASN1Set
     * @param signKey JKey
     * @throws PKIException
     */
	public CertificationRequest generateCFCACertificationRequest(
			String algorithm,						//签名算法
			String dn,								//主题
			JKey pubKey,							//公钥
			ASN1Set attributes,						//附加的属性集 扩展项在此中
			JKey signKey
			)throws PKIException{
		// The cached fields are assigned before validation, so they hold the arguments even when a
		// check below throws.
		subject = dn;
		this.pubKey = pubKey;
		this.attributes = attributes;

		X509Name subject = new X509Name(dn);
		// An unsupported algorithm is reported before null dn, pubKey or signKey; all four
		// failures use code 8173.
		DERObjectIdentifier oidAlg = (DERObjectIdentifier) algs.get(algorithm);
		if (oidAlg == null) {
			throw new PKIException("8173",
					"产生P10申请书失败 不支持的签名算法 " + algorithm);
		} else if (dn == null) {
			throw new PKIException("8173",
					"产生P10申请书失败 主题信息必须不为空");
		} else if (pubKey == null) {
			throw new PKIException("8173",
					"产生P10申请书失败 公钥必须不为空");
		} else if (signKey == null) {
			throw new PKIException("8173",
					"产生P10申请书失败 签名私钥必须不为空");
		} else {
			// Algorithm identifier with no parameters; the same OID selects the signing Mechanism
			// below, so the declared and actual algorithms match.
			AlgorithmIdentifier algoId = new AlgorithmIdentifier(oidAlg, null);
			SubjectPublicKeyInfo pubInfo = Parser.key2SPKI(pubKey);
			// The public key info is also converted into the temporary key structure that this
			// request info embeds alongside the standard key info, together with the fixed string
			// argument.
			CFCATempPublicKeyInfo temp = CFCAUtil.paserSubjectPublicKeyInfo2CFCATempPublicKeyInfo(pubInfo);
			CFCACertificationRequestInfo reqInfo = new CFCACertificationRequestInfo(subject, pubInfo, "111111", temp, attributes);
			// The signature covers the DER encoding of the request info, the same bytes load
			// re-encodes for verification.
			byte[] info = Parser.writeDERObj2Bytes(reqInfo.getDERObject());
			Mechanism mechanism = (Mechanism) oids.get(oidAlg);
			byte[] bignatrue = session.sign(mechanism, signKey, info);
			// The raw signature bytes become the request's BIT STRING.
			DERBitString signatrue = new DERBitString(bignatrue);
			return new CertificationRequest(reqInfo, algoId, signatrue);
		}
	}

	/**
     * 产生PKCS#10证书请求信息(CFCA)
     *
     * @param algorithm String
     * @param dn String
     * @param pubKey JKey
     * @param attributes ASN1Set
     * @param signKey JKey
     * @throws PKIException
     */
	public byte[] generateCFCACertificationRequestData_B64(
			String algorithm,						//签名算法
			String dn,								//主题
			JKey pubKey,							//公钥
			ASN1Set attributes,						//附加的属性集 扩展项在此中
			JKey signKey
			)throws PKIException{

		// Same request as generateCFCACertificationRequest, with its full DER encoding then
		// Base64-encoded into bytes; any PKIException propagates unchanged.
		CertificationRequest csr = generateCFCACertificationRequest(algorithm,dn,pubKey,attributes,signKey);
		return Base64.encode(Parser.writeDERObj2Bytes(csr.getDERObject()));
	}

	/**
     * 产生PKCS#10证书请求信息(CFCA)
     *
     * @param algorithm String
     * @param dn String
     * @param pubKey JKey
     * @param attributes ASN1Set
     * @param signKey JKey
     * @throws PKIException
     */
	public byte[] generateCFCACertificationRequestData_DER(
			String algorithm,						//签名算法
			String dn,								//主题
			JKey pubKey,							//公钥
			ASN1Set attributes,						//附加的属性集 扩展项在此中
			JKey signKey
			)throws PKIException{

		// Returns the request's full DER encoding with no text wrapping.
		CertificationRequest csr = generateCFCACertificationRequest(algorithm,dn,pubKey,attributes,signKey);
		return Parser.writeDERObj2Bytes(csr.getDERObject());
	}

	/**
     * 产生P10证书请求信息
     * @param algorithm
     * 		String 签名算法
     * @param dn
     * 		String 主题
     * @param pubKey
     * 		JKey 公钥
     * @param attributes
     * 		ASN1Set 扩展项
     * @param signKey
     * 		JKey 签名私钥
     */
	public CertificationRequest generateCertificationRequest(
			String algorithm,						//签名算法
			String dn,								//主题
			JKey pubKey,							//公钥
			ASN1Set attributes,						//附加的属性集 扩展项在此中
			JKey signKey
			){
		// Same checks in the same order as the extended variant, but the standard request info
		// holds only subject, key and attributes. Every failure, including PKIException, is
		// rethrown through sneakyThrow, so checked exceptions leave this method without being
		// declared.
		try {
			subject = dn ;
			this.pubKey = pubKey;
			this.attributes = attributes ;

			X509Name subject = new X509Name(dn);
			DERObjectIdentifier oidAlg = (DERObjectIdentifier)algs.get(algorithm);
			if(oidAlg == null){
				throw new PKIException("8173","产生P10申请书失败 不支持的签名算法 " + algorithm );
			}else if(dn == null){
				throw new PKIException("8173","产生P10申请书失败 主题信息必须不为空");
			}else if(pubKey == null){
				throw new PKIException("8173","产生P10申请书失败 公钥必须不为空");
			}else if(signKey == null){
				throw new PKIException("8173","产生P10申请书失败 签名私钥必须不为空");
			}

			AlgorithmIdentifier algoId = new AlgorithmIdentifier(oidAlg,null);
			SubjectPublicKeyInfo pubInfo = Parser.key2SPKI(pubKey);
			// Standard PKCS#10 info, without the temporary key structure.
			CertificationRequestInfo reqInfo = new CertificationRequestInfo(subject,pubInfo,attributes);
			byte[] info = Parser.writeDERObj2Bytes(reqInfo.getDERObject());
			Mechanism mechanism = (Mechanism)oids.get(oidAlg);
			byte[] bignatrue = session.sign(mechanism,signKey,info);
			DERBitString signatrue = new DERBitString(bignatrue);
			return new CertificationRequest(reqInfo,algoId,signatrue);
		} catch (Throwable t) {
			// sneakyThrow never returns; the throw keyword only satisfies the compiler's flow
			// analysis.
			throw sneakyThrow(t);
		}
	}
	
	/**
     * 产生PKCS#10证书请求信息
     * 
     * @param algorithm
     *            String 签名算法
     * @param dn
     *            String 主题
     * @param pubKey
     *            JKey 公钥
     * @param attributes
     *            ASN1Set 扩展项
     * @param signKey
     *            JKey 签名私钥
     */
	public byte[] generateCertificationRequestData_B64(
			String algorithm, // 签名算法
			String dn, // 主题
			JKey pubKey, // 公钥
			ASN1Set attributes, // 附加的属性集 扩展项在此中
			JKey signKey) {
		// Failures from generateCertificationRequest reach callers unchecked, since nothing is
		// declared here either.
		CertificationRequest csr = generateCertificationRequest(
				algorithm,
				dn,
				pubKey,
				attributes,
				signKey);
		return Base64.encode(Parser.writeDERObj2Bytes(csr.getDERObject()));
	}
	
	/**
     * 产生PKCS#10证书请求信息
     * 
     * @param algorithm
     *            String 签名算法
     * @param dn
     *            String 主题
     * @param pubKey
     *            JKey 公钥
     * @param attributes
     *            ASN1Set 扩展项
     * @param signKey
     *            JKey 签名私钥
     */
	public byte[] generateCertificationRequestData_DER(
			String algorithm,						//签名算法
			String dn,								//主题
			JKey pubKey,							//公钥
			ASN1Set attributes,						//附加的属性集 扩展项在此中
			JKey signKey){
		
		// Raw DER output; this is the form main writes to disk and that load(byte[]) accepts
		// directly.
		CertificationRequest csr = generateCertificationRequest(algorithm,dn,pubKey,attributes,signKey);
		return Parser.writeDERObj2Bytes(csr.getDERObject());
	}
	
	/**
	 * @return Returns the attributes.
	 */
	public ASN1Set getAttributes() {
		// Whatever the last generate or load stored, null when no attributes were given.
		return attributes;
	}
	
	/**
	 * @return Returns the pubKey.
	 */
	public JKey getPubKey() {
		return pubKey;
	}
	
	/**
	 * @return Returns the dn.
	 */
	public String getSubject() {
		return subject;
	}
	
	/**
     * 产生请求中包含的扩展项
     * 
     * @return X509Extensions
     */
	public X509Extensions getX509Extensions(){
		// Starts as null, which is also the result when attributes is null or no extension request
		// attribute is found.
		X509Extensions exs = null ;
		if(attributes == null)
			return null;
		
		for(Enumeration e = attributes.getObjects();e.hasMoreElements();){
			Object obj = e.nextElement();
			// Only DER sequences with at least an OID and a value are examined; other elements and
			// shorter sequences are skipped.
			if(obj instanceof DERSequence){
				ASN1Sequence seque = (DERSequence)obj;
				if(seque.size() < 2)
					continue;
				DERObjectIdentifier oid = (DERObjectIdentifier)seque.getObjectAt(0);
				if(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest.equals(oid)){
					// The extension request's value is a SET whose first element is taken as the
					// extensions SEQUENCE; later elements, and later extension request attributes
					// because of the break, are ignored.
					DERSet exSet = (DERSet)seque.getObjectAt(1);
					Object exSequence = exSet.getObjects().nextElement();
					exs = X509Extensions.getInstance(exSequence);
					break;
				}				
			}
		}
		return exs ;
	}
	/**
     * 获取标识名
     * 
     * @return subject
     */
	public X509Name getX509NameSubject(){
		// x509Name is filled only by load; after generation alone, a fresh X509Name is parsed from
		// the subject string on every call.
		if(x509Name == null) {
			return new X509Name(subject);
		}
		return x509Name ;
	}
	
	/**
     * 加载PKCS10形式的证书申请到缓存中
     *
     * @param csr
     *            PKCS10形式的证书请求PKCS10
     * @throws PKIException
     */
	public void load(CertificationRequest csr) throws PKIException {
		// Auto mode: verification depends on the session's configuration.
		load(csr, "auto");
	}
	
	/**
     * 加载PKCS10形式的证书申请到缓存中
     * 
     * @param csr
     *            PKCS10形式的证书请求
     * @param needVerify
     *            it must be "true", "false" or "auto"
     * @throws PKIException
     */
    public void load(CertificationRequest csr, String needVerify) throws PKIException {
        // The signature algorithm OID must be in oids; otherwise loading fails with code 8173
        // before anything is cached.
        AlgorithmIdentifier algId = csr.getSignatureAlgorithm();
        DERObjectIdentifier oid = algId.getObjectId();
        Mechanism mechanism = (Mechanism)oids.get(oid);
        if (mechanism == null) {
            throw new PKIException("8173", "产生P10申请书失败 不支持的签名算法 " + oid.toString());
        }

        DERBitString bitsigature = csr.getSignature();
        byte[] bsigature = bitsigature.getBytes();
        CertificationRequestInfo reqInfo = csr.getCertificationRequestInfo();
        // Re-encodes the parsed request info to DER to recover the bytes the signer covered.
        byte[] info = Parser.writeDERObj2Bytes(reqInfo.getDERObject());
        // pubKey is overwritten before verification, so it holds the request's key even if
        // verification then fails.
        pubKey = Parser.SPKI2Key(reqInfo.getSubjectPublicKeyInfo());
		// Matching is case-insensitive; any other value, including null, falls to auto mode, which
		// uses the session's configuration tag if present and otherwise skips verification. E.g.
		// "TRUE" forces verification, while "auto" with no configuration tag disables it.
		if ("false".equalsIgnoreCase(needVerify)) {
			this.needVerify = false;
		} else if ("true".equalsIgnoreCase(needVerify)) {
			this.needVerify = true;
		} else if (session.getCfgTag() != null) {
			// 如果session中存储有配置文件，就使用其中的配置项进行验签
			this.needVerify = session.getCfgTag().isVerifyP10Signature();
		} else {
			this.needVerify = false;
		}
		// A failed check throws code 8174 and leaves subject, attributes and names from any
		// earlier load in place.
		if (this.needVerify && !session.verifySign(mechanism, pubKey, info,
				bsigature)) {
			throw new PKIException("8174", "解析P10申请书失败 签名验证失败");
		}

		// Subject fields are cached only after verification passes or is skipped.
		xSub = reqInfo.getSubject();
		x509Name = reqInfo.getSubject();
		// The loaded name is given an empty rules map before it is cached.
		x509Name.setRules(new HashMap());
		subject = reqInfo.getSubject().toString();
		attributes = reqInfo.getAttributes();
    }
    
    /**
     * 加载DER编码的PKCS10形式的证书申请到缓存中
     *
     * @param encoded DER编码的PKCS10形式的证书请求
     * @throws PKIException
     */
    public void load(byte[] encoded) throws PKIException {
		load(encoded, "auto");
	}
    
    /**
     * 加载DER编码的PKCS10形式的证书申请到缓存中
     * 
     * @param encoded DER编码的PKCS10形式的证书请求
     * @param needVerify it must be "true", "false" or "auto"
     * @throws PKIException
     */
    public void load(byte[] encoded, String needVerify) throws PKIException {
        ASN1Sequence seq = null;
        BufferedReader br = null;
        byte[] bpkcs10 = encoded;

        CertificationRequest csr = null;
        try {
            // The first line decides the format: a line containing BEGIN NEW CERTIFICATE REQUEST,
            // in any case, marks a text block; otherwise Base64 input is decoded whole, and
            // anything else is taken as raw DER.
            br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(encoded)));
            String lineDat = br.readLine();
            if(lineDat != null && lineDat.toUpperCase().indexOf("BEGIN NEW CERTIFICATE REQUEST") != -1) {
                StringBuffer sb = new StringBuffer() ;
                // Lines after the header are joined without separators until the END marker or end
                // of input, then normalized by convertBase64 and decoded.
                while((lineDat = br.readLine()) != null) {
                    if(lineDat.toUpperCase().indexOf("END NEW CERTIFICATE REQUEST") != -1)
                        break ;
                    sb.append(lineDat) ;
                }
                bpkcs10 = sb.toString().getBytes() ;
                bpkcs10 = Base64.decode(Parser.convertBase64(bpkcs10)) ;
            }else if (Parser.isBase64Encode(encoded)){
                bpkcs10 = Base64.decode(Parser.convertBase64(encoded)) ;
            }
        } catch(IOException ie) {
            throw new PKIException( "8174","解析P10申请书失败", ie) ;
        }

        try {
            // A DER SEQUENCE starts with tag byte 0x30; any other first byte, an empty array or a
            // parse failure all become the same 8174 error with a generic cause.
            if(bpkcs10[0] != (byte)0x30) {
                throw new Exception() ;
            }
            seq = (ASN1Sequence)Parser.writeBytes2DERObj(bpkcs10);
            csr = new CertificationRequest(seq);
        } catch (Exception ex) {
            throw new PKIException( "8174",
                                    "解析P10申请书失败",
                                    new Exception("The PKCS10 CertificationRequest content error."));

        }
        // Verification and caching are delegated to the CertificationRequest overload.
        load(csr, needVerify);
    }

    /**
     * 不声明受检异常而直接重新抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so no throws clause is demanded
        // while the original Throwable, checked or not, is thrown unchanged; through erasure the
        // cast performs no runtime check.
        throw (T) thrown;
    }

    /**
     * Demonstration: generates a 1024-bit RSA key pair and writes a SHA1withRSA DER request to a
     * file. It then loads a request from another file with a default session and prints that
     * request's key length and subject.
     */
    public static void main(String args[]){
		try {
			JCrypto jcrypto = JCrypto.getInstance();
			jcrypto.initialize("JSOFT_LIB", null);
			jcrypto.initialize("JSJY05B_LIB", null);
			Session session = jcrypto.openSession("JSOFT_LIB");
			JKeyPair keyPair = session.generateKeyPair(new Mechanism("RSA"), 1024);
			JKey pubKey = keyPair.getPublicKey();
			JKey priVKey = keyPair.getPrivateKey();

			PKCS10 pkcs10 = new PKCS10(session);
			byte[] request =
					pkcs10.generateCertificationRequestData_DER(PKCS10.SHA1_RSA, "c=cn, cn=南京CA", pubKey, null, priVKey);
			FileOutputStream fos = new FileOutputStream("d:/rsa.req");
			fos.write(request);
			fos.flush();
			fos.close();

			// A null session makes the constructor open its own default session.
			pkcs10 =new PKCS10(null);
			FileInputStream fis = new FileInputStream("d:\\1.req");
			byte[] csr = new byte[fis.available()];
			fis.read(csr);
			fis.close();
			// Loads with auto verification mode.
			pkcs10.load(csr);
			pkcs10.checkSubRules();
			pubKey = pkcs10.getPubKey();
			System.out.println("key len:"+pubKey.getKey().length);
			System.out.println(pkcs10.getSubject());

			System.out.println("PKCS10 success!");
		} catch (Exception jcrypto) {
			jcrypto.printStackTrace();
		}
	}
}
