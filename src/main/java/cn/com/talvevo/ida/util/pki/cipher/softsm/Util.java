/*
 * Converts SM2 and ECDSA signatures, SM2 ciphertext structures and key encodings between DER and
 * raw fixed-width byte forms, using stateless static helpers. Signatures move between raw r||s
 * blocks of 64 or 96 bytes and a DER SEQUENCE of two INTEGERs; r and s are padded or trimmed to 32
 * or 48 bytes by byteconvert32 and byteconvert48. byteconvertInteger and ConvertBigInt read byte
 * strings as unsigned. Ciphertext is packed by encedDataEncode as SEQUENCE {x, y, hash,
 * ciphertext} and read back by index in getXY, getHash and getEnc. Key helpers unwrap DER key
 * containers or build JKey and JKeyPair objects from BouncyCastle key parameters.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.sec.SECObjectIdentifiers;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

public class Util {
	/**
	 * Reinterprets a negative value's two's-complement bytes as an unsigned magnitude; for example
	 * -1 gives bytes 0xFF, which becomes 0x00 0xFF, that is 255. Non-negative values are returned
	 * unchanged.
	 */
	public static BigInteger ConvertBigInt(BigInteger integer) {
		if (integer.signum() < 0) {
			integer = byteconvertInteger(integer.toByteArray());
		}
		return integer;
	}

	/**
	 * Parses a DER SEQUENCE of two INTEGERs into r and s with the BouncyCastle ASN.1 reader. Parse
	 * failures are wrapped as PKIException code 8137.
	 */
	public static SM2Result Hard2softSignData(byte[] hardSignature)
			throws PKIException {
		BigInteger R = null;
		BigInteger S = null;

		ByteArrayInputStream bis = new ByteArrayInputStream(hardSignature);
		ASN1InputStream asn1In = new ASN1InputStream(bis);
		DERObject object = null;
		try {
			object = asn1In.readObject();
		} catch (Exception e) {
			throw new PKIException("8137", "使用byte构造DER对象失败", e);
		}
		// A non-sequence input throws ClassCastException, and a sequence with fewer than two
		// elements throws NoSuchElementException.
		ASN1Sequence sequence = (ASN1Sequence) object;
		Enumeration e = sequence.getObjects();
		DERInteger asn1R = (DERInteger) e.nextElement();
		DERInteger asn1S = (DERInteger) e.nextElement();
		R = asn1R.getValue();
		S = asn1S.getValue();
		// Converting here lets an INTEGER encoded without its leading zero byte, which reads as
		// negative, still yield the intended positive r or s.
		R = ConvertBigInt(R);
		S = ConvertBigInt(S);
		SM2Result out = new SM2Result();
		out.r = R;
		out.s = S;
		return out;
	}

	/**
	 * Reads r and s from a DER signature sequence whose lengths fit in a
	 * single byte.
	 */
	public static SM2Result JitHard2softSignData(byte[] hardSignature)
			throws PKIException {
		BigInteger R = null;
		BigInteger S = null;
		byte[] Rbytes = null;
		byte[] Sbytes = null;
		// Fixed offsets assume single-byte lengths: byte 0 is the SEQUENCE tag, byte 1 its length,
		// byte 2 r's tag (not checked) and byte 3 r's length. A buffer shorter than these offsets
		// throws ArrayIndexOutOfBoundsException.
		if (hardSignature[0] != 0x30) {
			throw new PKIException("signdata format is wrong!");
		}
		int Rlength = (int) hardSignature[3];
		if (Rlength == 31 || Rlength == 32 || Rlength == 33) {
			Rbytes = new byte[Rlength];
			System.arraycopy(hardSignature, 4, Rbytes, 0, Rlength);
		} else {
			throw new PKIException("the length of r value in signdata is "
					+ Rlength);
		}
		// s's tag sits at Rlength+4, so its length is at Rlength+5 and its content starts at
		// Rlength+6. For example, a 33-byte r puts s's length at index 38.
		int Slength = hardSignature[Rlength + 5];
		if (Slength == 31 || Slength == 32 || Slength == 33) {
			Sbytes = new byte[Slength];
			System.arraycopy(hardSignature, (Rlength + 6), Sbytes, 0, Slength);
		} else {
			throw new PKIException("the length of s value in signdata is "
					+ Slength);
		}
		// Signum 1 reads each value as unsigned, so a leading zero byte in a 33-byte value is
		// harmless.
		R = new BigInteger(1, Rbytes);
		S = new BigInteger(1, Sbytes);
		SM2Result out = new SM2Result();
		out.r = R;
		out.s = S;
		return out;
	}

	// 长度为32（256）不足补0
	public static byte[] byteconvert32(BigInteger tmp) {
		if (tmp == null) {
			return null;
		}
		byte[] tmpbyte = null;
		// A 33-byte array carries a sign byte, so only the last 32 bytes are kept. A 32-byte array
		// is used as is.
		if (tmp.toByteArray().length == 33) {
			tmpbyte = new byte[32];
			System.arraycopy(tmp.toByteArray(), 1, tmpbyte, 0, 32);
		} else if (tmp.toByteArray().length == 32) {
			tmpbyte = tmp.toByteArray();
		} else {
			// Shorter values are right-aligned in a zeroed 32-byte array, e.g. 31 bytes start at
			// offset 1. Values over 33 bytes give a negative offset and arraycopy throws.
			tmpbyte = new byte[32];
			for (int i = 0; i < 32 - tmp.toByteArray().length; i++) {
				tmpbyte[i] = 0;
			}
			System.arraycopy(tmp.toByteArray(), 0, tmpbyte,
					32 - tmp.toByteArray().length, tmp.toByteArray().length);
		}
		return tmpbyte;
	}

	// 长度为48（384）不足补0
	public static byte[] byteconvert48(BigInteger tmp) {
		if (tmp == null) {
			return null;
		}
		byte[] tmpbyte = null;
		// Same rules as byteconvert32 for 48-byte coordinates: 49 bytes lose the sign byte, and
		// shorter values are left-padded with zeros.
		if (tmp.toByteArray().length == 49) {
			tmpbyte = new byte[48];
			System.arraycopy(tmp.toByteArray(), 1, tmpbyte, 0, 48);
		} else if (tmp.toByteArray().length == 48) {
			tmpbyte = tmp.toByteArray();
		} else {
			tmpbyte = new byte[48];
			for (int i = 0; i < 48 - tmp.toByteArray().length; i++) {
				tmpbyte[i] = 0;
			}
			System.arraycopy(tmp.toByteArray(), 0, tmpbyte,
					48 - tmp.toByteArray().length, tmp.toByteArray().length);
		}
		return tmpbyte;
	}

	// 判断负数
	public static BigInteger byteconvertInteger(byte[] tmp) {
		// A set top bit would make the value negative, so a zero byte is prepended; for example
		// 0x80 gives 128 rather than -128. An empty array throws here.
		if (tmp[0] < 0) {
			byte[] z = new byte[tmp.length + 1];
			z[0] = 0;
			System.arraycopy(tmp, 0, z, 1, tmp.length);
			return new BigInteger(z);
		}
		return new BigInteger(tmp);
	}

	/**
	 * Turns a raw r||s block into a DER SEQUENCE of two INTEGERs, reading each half as unsigned.
	 */
	public static byte[] convertHardSignData2SoftSignData(byte[] indata) {
		byte[] Rbyte = null, Sbyte = null;
		BigInteger R, S;
		// 64 bytes are split into two 32-byte halves and 96 bytes into two 48-byte halves.
		if (indata.length == 64) {
			Rbyte = new byte[32];
			Sbyte = new byte[32];

			System.arraycopy(indata, 0, Rbyte, 0, 32);
			System.arraycopy(indata, 32, Sbyte, 0, 32);

			R = byteconvertInteger(Rbyte);
			S = byteconvertInteger(Sbyte);

			R = R.abs();
			S = S.abs();
		} else if (indata.length == 96) {
			Rbyte = new byte[48];
			Sbyte = new byte[48];

			System.arraycopy(indata, 0, Rbyte, 0, 48);
			System.arraycopy(indata, 48, Sbyte, 0, 48);

			R = byteconvertInteger(Rbyte);
			S = byteconvertInteger(Sbyte);

			R = R.abs();
			S = S.abs();
		} else {
			// Any other input length returns null, not an exception.
			return null;
		}

		ASN1EncodableVector inner = new ASN1EncodableVector();
		DERInteger asn_R = new DERInteger(R);
		DERInteger asn_S = new DERInteger(S);
		inner.add(asn_R);
		inner.add(asn_S);
		DERSequence out = new DERSequence(inner);

		return out.getDEREncoded();
	}

	/**
	 * Reverses convertHardSignData2SoftSignData, producing a raw r||s block from a DER SEQUENCE.
	 * Parse failures become PKIException 8137, and errors from closing the reader are ignored.
	 */
	public static byte[] convertSoftSignData2HardSignData(byte[] softSigndata)
			throws PKIException {
		BigInteger R2, S2;
		byte[] signData = null;
		ASN1Sequence sequence = null;
		ASN1InputStream s;
		s = new ASN1InputStream(softSigndata);
		try {
			sequence = (ASN1Sequence) s.readObject();
		} catch (Exception e) {
			throw new PKIException("8137", "使用byte构造DER对象失败", e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
		// getPositiveValue reads the INTEGER content as unsigned, so a missing leading zero still
		// gives a positive value.
		R2 = ((DERInteger) sequence.getObjectAt(0)).getPositiveValue();
		S2 = ((DERInteger) sequence.getObjectAt(1)).getPositiveValue();
		byte[] Rbytes = R2.toByteArray();
		byte[] Sbytes = S2.toByteArray();
		// 256-bit curves
		if (Rbytes.length <= 33 && Sbytes.length <= 33) {
			// The width is chosen by size alone: if both values fit in 33 bytes the output is 64
			// bytes, so a 384-bit signature with small r and s also yields 64 bytes.
			signData = new byte[64];
			System.arraycopy(byteconvert32(R2), 0, signData, 0, 32);
			System.arraycopy(byteconvert32(S2), 0, signData, 32, 32);
		} else if (Rbytes.length <= 49 && Sbytes.length <= 49) {
			signData = new byte[96];
			System.arraycopy(byteconvert48(R2), 0, signData, 0, 48);
			System.arraycopy(byteconvert48(S2), 0, signData, 48, 48);
		}
		// Returns null when either value needs more than 49 bytes.
		return signData;
	}

	/**
	 * Packs an SM2 ciphertext as SEQUENCE {INTEGER x, INTEGER y, OCTET STRING C3, OCTET STRING
	 * M1}. getXY, getHash and getEnc read these fields back at indexes 0 to 3.
	 */
	public static byte[] encedDataEncode(ECPoint point, byte[] C3, byte[] M1) {

		org.bouncycastle.asn1.DERInteger x = new org.bouncycastle.asn1.DERInteger(
				formatBigInteger32(point.getX().toBigInteger()));
		org.bouncycastle.asn1.DERInteger y = new org.bouncycastle.asn1.DERInteger(
				formatBigInteger32(point.getY().toBigInteger()));
		DEROctetString hash = new DEROctetString(C3);
		DEROctetString ciphertext = new DEROctetString(M1);
		org.bouncycastle.asn1.DEREncodableVector v = new org.bouncycastle.asn1.ASN1EncodableVector();
		v.add(x);
		v.add(y);
		v.add(hash);
		v.add(ciphertext);
		return Parser.writeDERObj2Bytes(new org.bouncycastle.asn1.DERSequence(
				v));
	}

	/**
	 * Left-pads the big integer's bytes with zeros to 32 bytes.
	 */
	private static byte[] formatBigInteger32(BigInteger tmp) {
		// Only pads. Arrays of 32 or more bytes, such as 33 bytes with a sign byte, are returned
		// unchanged.
		if (tmp.toByteArray().length < 32) {
			byte[] tmpbyte = new byte[32];
			System.arraycopy(tmp.toByteArray(), 0, tmpbyte,
					32 - tmp.toByteArray().length, tmp.toByteArray().length);
			return tmpbyte;
		}
		return tmp.toByteArray();
	}

	/**
	 * Returns the octets at index 3, the M1 field written by encedDataEncode. The cast throws if
	 * the input is not a sequence of that shape.
	 */
	public static byte[] getEnc(byte[] encedData) throws PKIException {
		org.bouncycastle.asn1.DERSequence d = (org.bouncycastle.asn1.DERSequence) Parser
				.writeBytes2DERObj(encedData);
		DEROctetString enc = (DEROctetString) d.getObjectAt(3);
		return enc.getOctets();
	}

	/**
	 * Returns the octets at index 2, the C3 field written by encedDataEncode.
	 */
	public static byte[] getHash(byte[] encedData) throws PKIException {
		org.bouncycastle.asn1.DERSequence d = (org.bouncycastle.asn1.DERSequence) Parser
				.writeBytes2DERObj(encedData);
		DEROctetString enc = (DEROctetString) d.getObjectAt(2);
		return enc.getOctets();
	}

	/**
	 * Returns an uncompressed raw EC public key.
	 * 
	 */
	public static byte[] getKeyAsRawBytes(ECPublicKey key) throws IOException {
		// Builds 0x04 || X || Y, 65 bytes in all, sized for 256-bit curves; byteconvert32 throws
		// for larger coordinates.
		ByteArrayOutputStream bs = new ByteArrayOutputStream(1 + 32 * 2);
		bs.write(4);
		bs.write(byteconvert32(key.getW().getAffineX()));
		bs.write(byteconvert32(key.getW().getAffineY()));
		return bs.toByteArray();
	}

	public static PrivateKey getPrivKey(byte[] privKey)
			throws NoSuchAlgorithmException, NoSuchProviderException,
			InvalidKeySpecException {
		// Decodes a PKCS#8 key through the BouncyCastle provider, which must be registered under
		// "BC" or NoSuchProviderException is thrown.
		KeyFactory kf = KeyFactory.getInstance("ECDSA", "BC");
		PKCS8EncodedKeySpec kspriv = new PKCS8EncodedKeySpec(privKey);
		PrivateKey key = kf.generatePrivate(kspriv);
		return key;
	}

	// 取D值
	public static BigInteger getPrivKeyD(JKey prvKey) throws PKIException {
		// Reads element 1 of the key's DER sequence as an OCTET STRING and returns d as an
		// unsigned integer.
		org.bouncycastle.asn1.DERSequence tmp = (org.bouncycastle.asn1.DERSequence) Parser
				.writeBytes2DERObj(prvKey.getKey());
		org.bouncycastle.asn1.DEROctetString tmpOctet = (org.bouncycastle.asn1.DEROctetString) tmp
				.getObjectAt(1);
		return byteconvertInteger(tmpOctet.getOctets());
	}

	/**
	 * Builds an SM2 private-key JKey from raw d bytes; the public point is derived from d on the
	 * SM2 base point.
	 */
	public static JKey getPrvKey(byte[] randomd) {
		// Derive the public point Q = d * G to build the private key structure
		BigInteger tmpseckey = byteconvertInteger(randomd);
		ECPoint Q = SM2.Instance().ecc_point_g.multiply(tmpseckey);
		// Drops the point encoding's first format byte, leaving X||Y for customData2SoftECPrivKey.
		// The d bytes are passed through without padding.
		byte[] tmpuckey = new byte[Q.getEncoded().length - 1];
		System.arraycopy(Q.getEncoded(), 1, tmpuckey, 0, Q.getEncoded().length
				- 1);
		JKey privKey = new JKey("SM2_Private", ECDSAParser
				.customData2SoftECPrivKey(tmpuckey, randomd));

		return privKey;
	}

	public static PublicKey getPubKey(byte[] pubKey)
			throws NoSuchAlgorithmException, NoSuchProviderException,
			InvalidKeySpecException {
		// Decodes an X.509 SubjectPublicKeyInfo through the "BC" provider.
		KeyFactory kf = KeyFactory.getInstance("ECDSA", "BC");
		X509EncodedKeySpec kspub = new X509EncodedKeySpec(pubKey);
		PublicKey key = kf.generatePublic(kspub);
		return key;
	}

	/**
	 * Returns null for a null mechanism or when both keys are null. Either key may otherwise be
	 * null, leaving that half of the pair empty.
	 */
	public static JKeyPair getSECPKeyPair(ECPublicKeyParameters ecKey,
			ECPrivateKeyParameters priKey, Mechanism mech) {
		if (mech == null) {
			return null;
		}
		if (ecKey == null && priKey == null) {
			return null;
		}
		DERObjectIdentifier oid = null;
		// Only these three mechanism names are mapped to curve OIDs; any other name returns null.
		if ("secp256r1".equals(mech.getMechanismType())) {
			oid = SECObjectIdentifiers.secp256r1;
		} else if ("secp256k1".equals(mech.getMechanismType())) {
			oid = SECObjectIdentifiers.secp256k1;
		} else if ("secp384r1".equals(mech.getMechanismType())) {
			oid = SECObjectIdentifiers.secp384r1;
		} else {
			return null;
		}
		JKey pubkey = null;
		JKey prvkey = null;
		if (ecKey != null) {
			// The first byte of the encoded point is dropped so only the coordinate bytes go into
			// the key structure.
			byte[] tmp = ecKey.getQ().getEncoded();
			byte[] tmpuckey = new byte[tmp.length - 1];
			System.arraycopy(tmp, 1, tmpuckey, 0, tmp.length - 1);
			pubkey = new JKey("ECDSA_Public", ECDSAParser
					.customData2SoftPublicKey(tmpuckey, oid));
		}
		if (priKey != null) {
			prvkey = new JKey("ECDSA_Private", ECDSAParser
					.customData2SoftSECPPrivateKey(priKey.getD(), oid));
		}
		return new JKeyPair(pubkey, prvkey);
	}

	/**
	 * Builds an SM2 JKeyPair from BouncyCastle parameters; the public key gets no curve OID.
	 */
	public static JKeyPair getSM2Key(ECPublicKeyParameters ecKey,
			ECPrivateKeyParameters priKey) {
		if (ecKey == null && priKey == null) {
			return null;
		}
		JKey pubkey = null;
		JKey prvkey = null;
		byte[] tmpuckey = null;
		if (ecKey != null) {
			org.bouncycastle.math.ec.ECPoint Q = ecKey.getQ();
			tmpuckey = new byte[Q.getEncoded().length - 1];
			System.arraycopy(Q.getEncoded(), 1, tmpuckey, 0,
					Q.getEncoded().length - 1);
			pubkey = new JKey("SM2_Public", ECDSAParser
					.customData2SoftPublicKey(tmpuckey, null));
		}
		if (priKey != null) {
			// d is fixed at 32 bytes so the private structure has a constant width.
			byte[] tmpPrvkey = byteconvert32(priKey.getD());
			// The private structure needs the public coordinates, so with a private key alone both
			// halves of the returned pair are null.
			if (tmpuckey != null) {
				prvkey = new JKey("SM2_Private", ECDSAParser
						.customData2SoftECPrivKey(tmpuckey, tmpPrvkey));
			}
		}
		return new JKeyPair(pubkey, prvkey);
	}

	/**
	 * Returns [x, y] from elements 0 and 1 as written by encedDataEncode; getValue ignores the
	 * zero padding added by formatBigInteger32.
	 */
	public static List<BigInteger> getXY(byte[] encedData) throws PKIException {
		org.bouncycastle.asn1.DERSequence dERSequence = (org.bouncycastle.asn1.DERSequence) Parser
				.writeBytes2DERObj(encedData);
		org.bouncycastle.asn1.DERInteger x = (org.bouncycastle.asn1.DERInteger) dERSequence
				.getObjectAt(0);
		org.bouncycastle.asn1.DERInteger y = (org.bouncycastle.asn1.DERInteger) dERSequence
				.getObjectAt(1);
		List<BigInteger> list = new ArrayList<BigInteger>();
		list.add(x.getValue());
		list.add(y.getValue());
		return list;
	}

	/**
	 * Same result as getPrivKeyD, but it parses with ASN1InputStream and wraps parse errors as
	 * PKIException 8137.
	 */
	public static BigInteger hardKey2SoftPrivKey(JKey hardKey)
			throws PKIException {
		ByteArrayInputStream inputPriv = new ByteArrayInputStream(hardKey
				.getKey());
		ASN1InputStream asn1InPriv = new ASN1InputStream(inputPriv);
		DERObject object = null;
		try {
			object = asn1InPriv.readObject();
		} catch (Exception e) {
			throw new PKIException("8137", "使用byte构造DER对象失败", e);
		}
		ASN1Sequence sequence = (ASN1Sequence) object;
		org.bouncycastle.asn1.DEROctetString obstr = (org.bouncycastle.asn1.DEROctetString) sequence
				.getObjectAt(1);
		byte[] cleardata = null;
		cleardata = obstr.getOctets();
		BigInteger skey = byteconvertInteger(cleardata);
		return skey;
	}

	/**
	 * Returns the raw octets of element 2, which must be an OCTET STRING, such as the privateKey
	 * field of a PKCS#8 PrivateKeyInfo.
	 */
	public static byte[] hardKey2SoftPrivKey_RSA(JKey hardKey)
			throws PKIException {
		ByteArrayInputStream inputPriv = new ByteArrayInputStream(hardKey
				.getKey());
		ASN1InputStream asn1InPriv = new ASN1InputStream(inputPriv);
		DERObject object = null;
		try {
			object = asn1InPriv.readObject();
		} catch (Exception e) {
			throw new PKIException("8137", "使用byte构造DER对象失败", e);
		}
		ASN1Sequence pkey = (ASN1Sequence) object;
		org.bouncycastle.asn1.DEROctetString obstr = (org.bouncycastle.asn1.DEROctetString) pkey
				.getObjectAt(2);
		byte[] cleardata = null;
		cleardata = obstr.getOctets();
		return cleardata;
	}

	/**
	 * Returns the subjectPublicKey BIT STRING bytes from a SubjectPublicKeyInfo encoding.
	 */
	public static byte[] hardKey2SoftPubKey(JKey hardKey) throws PKIException {
		ByteArrayInputStream inputPriv = new ByteArrayInputStream(hardKey
				.getKey());
		ASN1InputStream asn1InPriv = new ASN1InputStream(inputPriv);
		DERObject object = null;
		try {
			object = asn1InPriv.readObject();
		} catch (Exception e) {
			throw new PKIException("8137", "使用byte构造DER对象失败", e);
		}
		SubjectPublicKeyInfo info = new SubjectPublicKeyInfo((ASN1Sequence) object);
		return info.getPublicKeyData().getBytes();
	}

	public static JKey hardKey2SoftPubKey_SafeNet(JKey hardKey)
			throws PKIException {
		ByteArrayInputStream inputPriv = new ByteArrayInputStream(hardKey
				.getKey());
		ASN1InputStream asn1InPriv = new ASN1InputStream(inputPriv);
		DERObject object = null;
		try {
			object = asn1InPriv.readObject();
		} catch (Exception e) {
			throw new PKIException("8137", "使用byte构造DER对象失败", e);
		}
		SubjectPublicKeyInfo info = new SubjectPublicKeyInfo((ASN1Sequence) object);
		// Drops the first three bytes of the key bits and keeps the caller's key type. Fewer than
		// three bytes throws NegativeArraySizeException.
		byte[] pubkey = new byte[info.getPublicKeyData().getBytes().length - 3];
		System.arraycopy(info.getPublicKeyData().getBytes(), 3, pubkey, 0,
				pubkey.length);
		JKey jKey = new JKey(hardKey.getKeyType(), pubkey);
		return jKey;
	}

	/**
	 * Encodes r and s as a DER SEQUENCE; values shorter than 32 bytes keep leading zero bytes in
	 * their INTEGER content. Hard2softSignData reads the same values back.
	 */
	public static byte[] soft2HardSignData(BigInteger R, BigInteger S) {
		DERInteger asn_R = new DERInteger(formatBigInteger32(R));
		DERInteger asn_S = new DERInteger(formatBigInteger32(S));
		ASN1EncodableVector inner = new ASN1EncodableVector();
		inner.add(asn_R);
		inner.add(asn_S);
		DERSequence out = new DERSequence(inner);
		return out.getDEREncoded();
	}

}
