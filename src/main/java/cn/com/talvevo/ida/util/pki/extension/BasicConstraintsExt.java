/*
 * Holds the cA flag and optional path length of an X.509 Basic Constraints extension, built from
 * arguments or from a decoded ASN.1 sequence, and encodes them back to DER. Path length uses -1 to
 * mean not set. encode decides on that value, while isHavePathLenConstraint reports a separate
 * flag.
 */
package cn.com.talvevo.ida.util.pki.extension;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * BasicConstraints 扩展，用于指示此证书是否属于CA证书，以及此证书所能构建的认证路径长度。
 */
public class BasicConstraintsExt extends AbstractStandardExtension
{
	/*
	 * IsCa：该公钥证书是否是CA证书。
	 * Pathlenconstraint：证书路径长度标识符, -1 表示未设置.
	 */    
	private boolean isCA = false;    
    /**
     * Maximum number of CA certificates that may follow in a path; -1 means absent.
     */
    private int pathLenConstraint = -1;
    /**
     * Set when a path length came from a constructor argument or from the decoded sequence,
     * independently of the -1 check in encode.
     */
    private boolean IsHavePathLenConstraint = false;
    
    /**
     * 构造函数，构造一个新的BasicConstraints扩展。
     * @param isCA boolean（TRUE/FALSE） 该证书是否是CA证书
     */
	public BasicConstraintsExt( boolean isCA )
	{
		this.oid = X509Extensions.BasicConstraints.getId();
		this.critical = false;
		this.isCA = isCA;
	}
    
    /**
     * 构造函数，由编码后的数据构造一个新的BasicConstraints扩展。
     * @param basicConstraintSep BasicConstraints扩展编码数据
     */
    public BasicConstraintsExt( ASN1Sequence basicConstraintSep )
    {
        // Null or empty input leaves the defaults: not a CA and no path length.
        if( null == basicConstraintSep )
            return;
        
        if( basicConstraintSep.size() == 0 )
            return;
            
        DEREncodable asn1 = basicConstraintSep.getObjectAt(0);
        // DER omits cA when it is FALSE, so element 0 is a boolean only when cA was encoded.
        // Otherwise isCA stays false.
        if( asn1 instanceof DERBoolean )
        {
            this.isCA = ((DERBoolean)asn1).isTrue();
        }
        
        // Element 1 is read as the path length, so a sequence {TRUE, 0} gives isCA true and
        // pathLenConstraint 0. BigInteger.intValue keeps only the low 32 bits of larger values.
        if( basicConstraintSep.size() > 1 )
        {
            this.IsHavePathLenConstraint = true;
            DERInteger pathDer = (DERInteger)basicConstraintSep.getObjectAt(1);
            this.pathLenConstraint = pathDer.getValue().intValue();
        }
   }    
	
    /**
     * 构造函数，构造一个新的BasicConstraints扩展，并给出此证书所能够构建的认证路径长度。
     * @param isCA boolean（TRUE/FALSE） 该证书是否是CA证书
     * @param pathLenConstraint int类型，证书路径长度标识符，限制证书链的长度。
     *      其值为 -1 时编码中不包含该项。
     */
    public BasicConstraintsExt( boolean isCA, int pathLenConstraint )
    {
        this.oid = X509Extensions.BasicConstraints.getId();
        this.critical = false;
		this.isCA = isCA;
		this.pathLenConstraint = pathLenConstraint;

        // The flag is set even when -1 is passed, although encode then leaves the path length out.
        this.IsHavePathLenConstraint = true;
	}
        
	/** 
	 * 根据BasicConstraints扩展的内容生成扩展的DER编码信息。
	 * @return 根据BasicConstraints扩展的内容生成的扩展的DER编码
	 */
	public byte[] encode() 
	{		
        ASN1Encodable basicConstraints = null;
        
        // For example, (true, 2) encodes cA TRUE with a path length of 2, while (true) or (true,
        // -1) encodes cA alone.
        if( this.pathLenConstraint != -1 )
        {
            basicConstraints = new BasicConstraints( this.isCA, this.pathLenConstraint );
        }
        else
        {
            basicConstraints = new BasicConstraints( this.isCA );
        }

        // The returned octets are the DER encoding of the BasicConstraints sequence itself.
        DEROctetString der = new DEROctetString(basicConstraints.getDERObject());
		return der.getOctets();
	}

    /**
     * 获得Extension的OID
     * @return OID 这个Extension的OID
     */
	public String getOID()
    {
		return this.oid;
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
		this.critical = critical;
	}
    
    /**
     * 获得BasicConstraints扩展中的isCa位
     * @return boolean isCa位的值，true或者false
     */
	public boolean getIsCA()
    {
		return this.isCA;
	}

    /**
     * 获得BasicConstraints扩展中的pathLenConstraint(证书路径长度标识符)的值
     * @return int  证书路径长度标识符
     */
    public int getPathLenConstraint()
    {
        return this.pathLenConstraint;
    }

    /**
     * 判断当前BasicConstraints扩展是否有pathLenConstraint (证书路径长度标识符)的属性
     * @return boolean true有该属性，否则false无该属性
     */
    public boolean isHavePathLenConstraint()
    {
        return this.IsHavePathLenConstraint;
    }        
}
