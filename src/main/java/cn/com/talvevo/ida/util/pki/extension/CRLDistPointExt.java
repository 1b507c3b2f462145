/*
 * Wraps the CRL Distribution Points extension as an array of DistributionPointExt entries. encode
 * converts the entries in order into BouncyCastle DistributionPoint objects and returns the DER
 * encoding. The sequence constructor stores its argument in crldistpointsep without filling dps.
 * Because encode dereferences dps.length, dps must first be supplied through
 * setDistributionPointExts.
 */
package cn.com.talvevo.ida.util.pki.extension;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * CRLDistPoint 扩展，用于标识分发点的位置信息。
 */
public class CRLDistPointExt extends AbstractStandardExtension
{
	private ASN1Sequence crldistpointsep = null;
	private DistributionPointExt [] dps = null;
	/**
	 * constructor
	 *
	 */
	public CRLDistPointExt ()
    {
		oid = X509Extensions.CRLDistributionPoints.getId();
		critical = false;
	}

	/**
	 * 构造函数
	 *
	 * @param crldistpointsep CRLDistPoint数据内容
	 */
	public CRLDistPointExt (ASN1Sequence crldistpointsep)
    {
		this.oid = X509Extensions.CRLDistributionPoints.getId();
		this.critical = false;
		this.crldistpointsep = crldistpointsep;
	}


	/**
	 * @return 分发点信息
	 */
	public DistributionPointExt[] getDistributionPointExts()
    {
		return this.dps;
	}

	/**
	 * 设置分发点信息
	 * @param dps 分发点信息
	 */
	public void setDistributionPointExts(DistributionPointExt[] dps)
    {
		this.dps = dps;
	}

	/**
	 * @return 获取数据的OID
	 */
	public String getOID()
    {
		return this.oid;
	}

	/**
	 * @return 获取关键指示
	 */
	public boolean getCritical()
    {
		return this.critical;
	}

	/**
	 * @param critical 设置关键指示
	 */
	public void setCritical(boolean critical)
    {
		this.critical = critical;
	}

	public byte[] encode()
    {
		// Same length and order as dps; an empty array gives an empty CRLDistPoint sequence.
		DistributionPoint[] distributionPoints = new DistributionPoint[dps.length];
		for (int i = 0; i < dps.length; i++) {
			distributionPoints[i] = dps[i].toDistributionPoint();
		}
		
		// 编码数据
		CRLDistPoint asn1 = new CRLDistPoint(distributionPoints);

		// 返回编码
		return new DEROctetString(asn1.getDERObject()).getOctets();
	}


}
