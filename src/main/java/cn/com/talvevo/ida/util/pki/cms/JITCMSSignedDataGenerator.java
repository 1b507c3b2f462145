/*
 * Builds CMS SignedData structures whose digests and signatures are computed through a Session.
 * Callers register signers with the addSigner overloads, each storing a SignerInf with key, signer
 * identifier, OIDs and attribute generators, optionally set a date format for the signing-time
 * attribute, and then call generate. For each registered signer, generate has the SignerInf digest
 * the content, build and DER-encode its signed attributes, sign them through the session and
 * return a SignerInfo. It then wraps the signer infos, certificates and CRLs in a ContentInfo.
 * Counter signatures take the same path with a null content type, which drops the content-type
 * attribute.
 */
package cn.com.talvevo.ida.util.pki.cms;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.BERConstructedOctetString;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSAttributeTableGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.SimpleAttributeTableGenerator;

public class JITCMSSignedDataGenerator extends CMSSignedGenerator {
	/**
	 * Per-signer settings captured by addSigner; buildSignerInfo turns them into one SignerInfo
	 * when generate runs, and writes the content digest into the outer generator's digests map as
	 * a side effect.
	 */
	private class SignerInf {
		private final SignerIdentifier signerIdentifier;
		private final String digestOID;
		private final String encOID;
		private final CMSAttributeTableGenerator sAttr;
		private final CMSAttributeTableGenerator unsAttr;
		/**
		 * Used as the signed attribute table only when generate is called with generateAttributes
		 * false; null means the raw content itself is signed.
		 */
		private final AttributeTable baseSignedTable;
		private JKey prvkey;

		SignerInf(JKey key, SignerIdentifier signerIdentifier,
				String digestOID, String encOID,
				CMSAttributeTableGenerator sAttr,
				CMSAttributeTableGenerator unsAttr, AttributeTable baseSignedTable) {
			this.signerIdentifier = signerIdentifier;
			this.digestOID = digestOID;
			this.encOID = encOID;
			this.sAttr = sAttr;
			this.unsAttr = unsAttr;
			this.baseSignedTable = baseSignedTable;
			this.prvkey = key;
		}

		/**
		 * Maps the combined algorithm name to the session mechanism name by stripping the digest
		 * prefix. For example, digest "SHA1" and name "SHA1withRSA" give prefix "SHA1with", key
		 * part "RSA" and result "SHA1withRSAEncryption". keyAlgorithmName must start with
		 * digestAlgName + "with"; a shorter string makes substring throw.
		 */
		String signatureAlgorithm(String digestAlgName,
				String keyAlgorithmName) {
			String mechanisAlg = digestAlgName + "with";
			String keyAlg = keyAlgorithmName.substring(mechanisAlg.length());
			if ("RSA".equals(keyAlg)) {
				return new String(mechanisAlg + "RSAEncryption");
			} else if ("DSA".equals(keyAlg)) {
				return new String(mechanisAlg + "DSA");
			} else if ("ECDSA".equals(keyAlg)) {
				return new String(mechanisAlg + "ECDSA");
			} else if ("SM2".equals(keyAlg)) {
				// For SM2 the digest name is ignored and SM3 is always used in the mechanism name.
				return "SM3withSM2Encryption";
			} else {
				// An unknown key algorithm yields null, which is passed on to the Mechanism
				// constructor in buildSignerInfo.
				return null;
			}
		}

		AlgorithmIdentifier digestAlgorithmIdentifier() {
			// The digest algorithm identifier always carries an explicit NULL parameter.
			return new AlgorithmIdentifier(new DERObjectIdentifier(digestOID),
					new DERNull());
		}

		/**
		 * Digests the content, builds the signed attributes or falls back to the raw content,
		 * signs those bytes with prvkey through the given session, adds unsigned attributes
		 * computed from the signature, and assembles the SignerInfo.
		 */
		SignerInfo buildSignerInfo(DERObjectIdentifier contentType,
				CMSProcessable content, SecureRandom random, Session session,
				boolean generateAttributes, boolean isCounterSignature)
				throws PKIException, IOException, CMSException,
				InvalidKeyException, SignatureException,
				CertificateEncodingException {
			AlgorithmIdentifier digestAlgId = digestAlgorithmIdentifier();
			String digestName = CMSSignedHelper.INSTANCE.getDigestAlgName(this.digestOID);
			String keyAlgorithmName = digestName + "with"
					+ CMSSignedHelper.INSTANCE.getEncryptionAlgName(this.encOID);
			// The content object must return a byte array from getContent, otherwise this cast
			// throws ClassCastException.
			byte[] digestData = (byte[]) content.getContent();
			byte[] contentDigest = session.digest(new Mechanism(
					digestName), digestData);
			// A copy is stored so later changes to contentDigest cannot alter the recorded digest;
			// signers sharing a digest OID overwrite each other's entry.
			digests.put(this.digestOID, contentDigest.clone());
			AttributeTable signed;
			if (generateAttributes) {
				Map parameters = getBaseParameters(contentType, digestAlgId,
						contentDigest);

				if (this.sAttr != null) {
					signed = this.sAttr
							.getAttributes(Collections
									.unmodifiableMap(parameters));
				} else {
					signed = null;
				}
				if (signed != null) { 
					// Replaces whatever signing time the generator produced with a fresh one,
					// formatted with dateFormat when it is set.
					signed = createAttrTable(signed.toHashtable());
				}
			} else {
				// Without generated attributes the fixed table is used as is, so no signing time
				// or message digest is added here.
				signed = this.baseSignedTable;
			}

			ASN1Set signedAttr = null;
			byte[] signedData = null;

			if (signed != null) {
				// counter signatures carry no content-type attribute
				if (isCounterSignature) {
					// Counter signatures sign another signature value rather than content, so the
					// content-type attribute is removed before encoding.
					Hashtable h = signed.toHashtable();
					h.remove(CMSAttributes.contentType);
					signed = new AttributeTable(h);
				}
				
				signedAttr = JITCMSSignedDataGenerator.this
						.getAttributeSet(signed);
				// The signature covers the DER encoding of the attribute set, not the content.
				signedData = signedAttr.getEncoded("DER");

			} else {
				// With no signed attributes the signature covers the content bytes directly,
				// obtained by writing the content out.
				ByteArrayOutputStream aOut = new ByteArrayOutputStream();
				content.write(aOut);
				signedData = aOut.toByteArray();
			}
			byte encryptedDigest[] = session.sign(new Mechanism(
					signatureAlgorithm(digestName, keyAlgorithmName)), this.prvkey, signedData);

			ASN1Set unsignedAttr = null;
			if (this.unsAttr != null) {
				Map parameters = getBaseParameters(contentType, digestAlgId,
						contentDigest);
				// Unsigned attribute generators also receive the signature value, so they can, for
				// example, build time-stamp attributes over it.
				parameters.put("encryptedDigest", encryptedDigest.clone());
				AttributeTable unsigned = this.unsAttr
						.getAttributes(Collections.unmodifiableMap(parameters));
				unsignedAttr = JITCMSSignedDataGenerator.this
						.getAttributeSet(unsigned);
			}

			AlgorithmIdentifier encAlgId = getEncAlgorithmIdentifier(this.encOID,
					this.digestOID);
			SignerInfo info = new SignerInfo(this.signerIdentifier, digestAlgId,
					signedAttr, encAlgId, new DEROctetString(encryptedDigest),
					unsignedAttr);
			return info;
		}

		
	/**
	 * Returns a copy of the table with a signing-time attribute for the current moment; null input
	 * gives null. Any signing time already in h is discarded, and h itself is modified.
	 */
	public AttributeTable createAttrTable(Hashtable h){
		if (h ==null){
			return null;
		}
		DERObjectIdentifier oiddt = CMSAttributes.signingTime;
		if (h.containsKey(oiddt)) {
			h.remove(oiddt);
		}

		// After the removal above this check always succeeds, so a new signing time is always
		// added.
		if (!h.containsKey(oiddt)) { 
			Date date = new Date();
			Attribute attr = null;
			
			if (dateFormat ==null){
				// Without a format, the Time class chooses the ASN.1 time type for the current
				// date.
				attr = new Attribute(CMSAttributes.signingTime,
							new DERSet(new Time(date)));	
			}else{
				// Mutates the shared dateFormat to UTC, so later formatting with it, including
				// createStandardAttributeTable, also uses UTC.
				SimpleTimeZone tz =new SimpleTimeZone(0,"Z");
				dateFormat.setTimeZone(tz);
				String str = dateFormat.format(date); 
				// The pattern must begin with a four-digit year, or parsing the first four
				// characters fails.
				int year = Integer.parseInt(str.substring(0,4));
				// A trailing "+0000" offset is cut off (its last five characters) unless the
				// pattern is the fractional-seconds form.
				if(!dateFormat.toPattern().contains("yyyyMMddHHmmss.SSSS") && str.contains("+0000")){
					str = str.substring(0,str.length()-5);
				}
				ASN1Object time = null;
				// Years 1950 to 2049 use UTCTime with the century dropped, so a formatted year of
				// 2049 becomes "49…" while 2050 switches to GeneralizedTime with the full string.
				if (year>=1950 && year <=2049){
					time = new DERUTCTime(str.substring(2));
				}else{
					time = new DERGeneralizedTime(str);
				}
				
				attr = new Attribute(CMSAttributes.signingTime,
						new DERSet(time));	
			}
			
			h.put(attr.getAttrType(), attr);
		}

		AttributeTable newTable = new AttributeTable(h);
		return newTable;
	}
		/**
		 * Builds a fresh table with content type, signing time and message digest taken from the
		 * parameter map. Because h starts empty, every containsKey check passes and all three
		 * attributes are always added.
		 */
		public AttributeTable createStandardAttributeTable(Map parameters) {
			Hashtable h = new Hashtable();
			DERObjectIdentifier oid = CMSAttributes.contentType;
			if (!h.containsKey(oid)) { 

				Attribute attr = new Attribute(CMSAttributes.contentType,
						new DERSet((DERObjectIdentifier) parameters
								.get("contentType")));

				h.put(attr.getAttrType(), attr);
			}
			oid = CMSAttributes.signingTime;
			if (!h.containsKey(oid)) {

				Attribute attr =null;						
				if (dateFormat ==null){
					attr = new Attribute(CMSAttributes.signingTime,
							new DERSet(new Time(new Date())));	
				}else{
					Date date = new Date();		
					// Unlike createAttrTable, this branch neither sets the time zone nor strips a
					// "+0000" suffix.
					String str = dateFormat.format(date); 
					int year = Integer.parseInt(str.substring(0,4));
					ASN1Object time = null;
					if (year>=1950 && year <=2049){
						time = new DERUTCTime(str.substring(2));
					}else{
						time = new DERGeneralizedTime(str);
					}
					
					attr = new Attribute(CMSAttributes.signingTime,
							new DERSet(time));	
				}
			

				h.put(attr.getAttrType(), attr);
			}

			oid = CMSAttributes.messageDigest;
			if (!h.containsKey(oid)) { 
				byte[] dig = (byte[]) parameters.get("digest");
				Attribute attr;

				if (dig != null) {
					attr = new Attribute(CMSAttributes.messageDigest,
							new DERSet(new DEROctetString(dig)));
				} else {
					// A missing "digest" parameter yields a message-digest attribute holding NULL
					// instead of an octet string.
					attr = new Attribute(CMSAttributes.messageDigest,
							new DERSet(new DERNull()));
				}

				h.put(attr.getAttrType(), attr);
			}

			return new AttributeTable(h);
		}
	}

	/**
	 * Session given at construction; generate and generateCounterSigners use the session passed to
	 * them instead.
	 */
	Session session;

	public JITCMSSignedDataGenerator(Session session) {
		this.session = session;
	}

	/**
	 * SignerInf entries in the order added; generate emits their SignerInfos in this order, after
	 * any signers held by the superclass.
	 */
	List signerInfs = new ArrayList();

	/**
	 * Derives the encryption OID from the private key and digest OID, then uses the default
	 * signed-attribute generator with no unsigned attributes.
	 */
	public void addSigner(JKey key, X509Certificate cert, String digestOID)
			throws PKIException {
		this.addSigner(key, cert, this.getEncOID(Parser.convertPrivateKey(key),
				digestOID), digestOID);
	}

	public void addSigner(JKey key, byte[] subjectKeyIdentifier, String digestOID)
			throws PKIException {
		this.addSigner(key, subjectKeyIdentifier, this.getEncOID(
				Parser.convertPrivateKey(key), digestOID), digestOID);
	}

	/**
	 * Default signed attributes, no unsigned attributes and no base table, so generate with
	 * generateAttributes false signs the raw content for this signer.
	 */
	public void addSigner(JKey key, X509Certificate cert, String encOID,
			String digestOID) {
		SignerInf signerInf = new SignerInf(key, this.getSignerIdentifier(cert),
				digestOID, encOID, new DefaultSignedAttributeTableGenerator(),
				null, null);

		this.signerInfs.add(signerInf);
	}

	public void addSigner(JKey key, byte[] subjectKeyIdentifier, String encOID,
			String digestOID) {
		SignerInf signerInf = new SignerInf(key,
				this.getKeyIdSignerIdentifier(subjectKeyIdentifier), digestOID,
				encOID, new DefaultSignedAttributeTableGenerator(), null, null);

		this.signerInfs.add(signerInf);
	}

	public void addSigner(JKey key, X509Certificate cert, String digestOID,
			AttributeTable signedAttr, AttributeTable unsignedAttr)
			throws PKIException {
		this.addSigner(key, cert, this.getEncOID(Parser.convertPrivateKey(key),
				digestOID), digestOID, signedAttr, unsignedAttr);
	}

	/**
	 * Unlike the certificate variant, this one wraps the tables in generators and leaves the base
	 * table null, so with generateAttributes false it signs the raw content instead of signedAttr.
	 */
	public void addSigner(JKey key, byte[] subjectKeyIdentifier, String digestOID,
			AttributeTable signedAttr, AttributeTable unsignedAttr)
			throws PKIException {
		this.addSigner(key, subjectKeyIdentifier, this.getEncOID(
				Parser.convertPrivateKey(key), digestOID), digestOID,
				new DefaultSignedAttributeTableGenerator(signedAttr),
				new SimpleAttributeTableGenerator(unsignedAttr));

	}

	public void addSigner(JKey key, X509Certificate cert, String sigAlgOid,
			CMSAttributeTableGenerator sAttr, CMSAttributeTableGenerator unsAttr)
			throws PKIException {
		this.addSigner(key, cert, this.getEncOID(Parser.convertPrivateKey(key),
				sigAlgOid), sigAlgOid, sAttr, unsAttr);
	}

	public void addSigner(JKey key, byte[] subjectKeyIdentifier,
			String encOID, CMSAttributeTableGenerator sAttr, CMSAttributeTableGenerator unsAttr)
			throws PKIException {
		this.addSigner(key, subjectKeyIdentifier, getEncOID(
				Parser.convertPrivateKey(key), encOID), encOID, sAttr, unsAttr);
	}

	public void addSigner(
			JKey key,
			X509Certificate cert,
			String encOID,
			String digestOID,
			CMSAttributeTableGenerator sAttr,
			CMSAttributeTableGenerator unsAttr) {
		SignerInf signerInf = new SignerInf(key, this
				.getSignerIdentifier(cert), digestOID, encOID, sAttr,
				unsAttr, null);

		this.signerInfs.add(signerInf);
	}

		public void addSigner(
			JKey key,
			byte[] subjectKeyIdentifier,
			String encOID,
			String digestOID,
			CMSAttributeTableGenerator sAttr,
			CMSAttributeTableGenerator unsAttr) {
		SignerInf signerInf = new SignerInf(key, this
				.getKeyIdSignerIdentifier(subjectKeyIdentifier), digestOID, encOID, sAttr,
				unsAttr, null);
		this.signerInfs.add(signerInf);

	}

	/**
	 * The base signed table serves both as seed for the default generator and as the fixed table
	 * used when generateAttributes is false.
	 */
	public void addSigner(JKey key, X509Certificate cert, String encOID,
			String digestOID, AttributeTable baseSignedTable,
			AttributeTable baseUnsignedTable) {
		SignerInf signerInf = new SignerInf(key, this.getSignerIdentifier(cert), digestOID,
				encOID, new DefaultSignedAttributeTableGenerator(
						baseSignedTable), new SimpleAttributeTableGenerator(baseUnsignedTable),
				baseSignedTable);

		this.signerInfs.add(signerInf);
	}

	public void addSigner(JKey key, byte[] subjectKeyIdentifer,
			String encOID, String digestOID,
			AttributeTable baseSignedTable, AttributeTable baseUnsignedTable) {
		SignerInf signerInf = new SignerInf(key, this.getKeyIdSignerIdentifier(subjectKeyIdentifer),
				digestOID, encOID, new DefaultSignedAttributeTableGenerator(
						baseSignedTable), new SimpleAttributeTableGenerator(baseUnsignedTable),
						baseSignedTable);

		this.signerInfs.add(signerInf);
	}

	/**
	 * Optional pattern for the signing-time attribute; null lets the Time class pick the encoding.
	 */
	SimpleDateFormat dateFormat;

	public SimpleDateFormat getDateF() {
		return dateFormat;
	}

	public void setDateF(SimpleDateFormat dateF) {
		this.dateFormat = dateF;
	}
	/**
	 * Uses the DATA content type and generated attributes.
	 */
	public org.bouncycastle.cms.CMSSignedData generate(CMSProcessable content,
			boolean encapsulate,Session session) throws PKIException, CMSException {
		return this.generate(CMSSignedGenerator.DATA, content, encapsulate, session);
	}

	public org.bouncycastle.cms.CMSSignedData generate(String eContentType,
			CMSProcessable content, boolean encapsulate,Session session) throws PKIException, CMSException {
		return this.generate(eContentType, content, encapsulate, session, true);
	}
	/**
	 * Produces a detached signature: the content is not embedded in the result.
	 */
	public org.bouncycastle.cms.CMSSignedData generate(CMSProcessable content,
			Session session) throws PKIException, CMSException {
		return generate(content, false, session);
	}

	/**
	 * The digests map is reset on each call, then refilled by every SignerInf. Checked exceptions
	 * from signing are wrapped in CMSException, while PKIException and CMSException pass through
	 * unchanged. A null eContentType marks a counter signature and encodes the DATA type.
	 */
	public org.bouncycastle.cms.CMSSignedData generate(String eContentType,
			CMSProcessable content, boolean encapsulate, Session session,boolean generateAttributes) throws PKIException, CMSException {
		ASN1EncodableVector digestAlgs = new ASN1EncodableVector();
		ASN1EncodableVector signerInfos = new ASN1EncodableVector();
		this.digests.clear();
		// Signers already held as SignerInformation are copied in unchanged, with no new signature
		// computed for them.
		for (Iterator it = this.signers.iterator(); it
				.hasNext();) {
			SignerInformation signer = (SignerInformation) it.next();
			digestAlgs.add(CMSSignedHelper.INSTANCE.fixAlgID(new AlgorithmIdentifier(
					signer.getDigestAlgOID())));
			signerInfos.add(signer.toSignerInfo());
		}

		// a missing content type marks a counter signature
		boolean isCounterSignature = eContentType == null;
		DERObjectIdentifier eContentTypeOID;
		if (isCounterSignature) {
			eContentTypeOID = CMSObjectIdentifiers.data;
		} else {
			eContentTypeOID = new DERObjectIdentifier(eContentType);
		}

		for (Iterator it = this.signerInfs.iterator(); it
				.hasNext();) {
			SignerInf signer = (SignerInf) it.next();
			try {
				digestAlgs.add(signer
						.digestAlgorithmIdentifier());
				signerInfos.add(signer.buildSignerInfo(eContentTypeOID, content, this.rand, session, generateAttributes, isCounterSignature));
				
			} catch (IOException e) {
				throw new CMSException("encoding error.", e);
			} catch (InvalidKeyException e) {
				throw new CMSException("key inappropriate for signature.", e);
			} catch (SignatureException e) {
				throw new CMSException("error creating signature.", e);
			} catch (CertificateEncodingException e) {
				throw new CMSException("error creating sid.", e);
			}
		}

		ASN1Set certs = null;
		// Empty certificate or CRL lists leave those optional fields absent rather than encoding
		// empty sets.
		if (this.certs.size() != 0) {
			certs = CMSUtils.createSetFromList(this.certs);

		}

		ASN1Set crls = null;
		if (this.crls.size() != 0) {
			crls = CMSUtils.createSetFromList(this.crls);
		}

		ByteArrayOutputStream bOut = new ByteArrayOutputStream();

		if (encapsulate) {
			try {
				// With encapsulate true and null content, an empty octet string is embedded.
				if (content != null) {
					content.write(bOut);
				}
			} catch (IOException e) {
				throw new CMSException("encapsulation error.", e);
			}
		}

		// A null octet string gives a detached SignedData with no embedded content.
		ASN1OctetString octs = encapsulate ? new BERConstructedOctetString(bOut
				.toByteArray()) : null;

		ContentInfo encInfo = new ContentInfo(eContentTypeOID, octs);

		SignedData sd = new SignedData(new DERSet(digestAlgs), encInfo, certs,
				crls, new DERSet(signerInfos));

		ContentInfo contentInfo = new ContentInfo(
				CMSObjectIdentifiers.signedData, sd);

		return new org.bouncycastle.cms.CMSSignedData(content, contentInfo);

	}

	/**
	 * Counter-signs the given signer by signing its signature bytes, detached and without a
	 * content-type attribute. The returned store also holds any signers kept in the superclass.
	 */
	public SignerInformationStore generateCounterSigners(
			SignerInformation signer,  Session session) throws PKIException, CMSException{
		org.bouncycastle.cms.CMSSignedData counterSignature = generate(null,  new CMSProcessableByteArray(signer
				.getSignature()), false, session);
		return counterSignature.getSignerInfos();

	}

	/**
	 * Stores the random source in the superclass and the session here.
	 */
	public JITCMSSignedDataGenerator (SecureRandom rand,
			Session session) {
		super(rand);
		this.session = session;
	}
}
