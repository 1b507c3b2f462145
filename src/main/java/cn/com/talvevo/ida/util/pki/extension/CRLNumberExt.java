/*
 * Holds the number of a CRL Number extension as a BigInteger, given as a BigInteger, a decimal
 * string or an int through the constructors or SetCRLNumber, and encodes it as a DER INTEGER. The
 * no-argument constructor leaves the number null, so a setter must run before encode or encode
 * throws PKIException.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.X509Extensions;

import java.math.BigInteger;

/**
 * CRLNumber 扩展，用于CRL确定的编号，由CRL签发者指定。
 */
public class CRLNumberExt extends AbstractStandardExtension
{
    private java.math.BigInteger crlnumber = null;        
    
    /**
     * 构造函数
     *
     */
    public CRLNumberExt()
    {
        this.oid = X509Extensions.CRLNumber.getId();
        this.critical = false;
    }
    
    /**
     * 构造函数
     * @param crlnumber BigInteger  CRL编号
     */
    public CRLNumberExt( java.math.BigInteger crlnumber )
    {
        this.oid = X509Extensions.CRLNumber.getId();
        this.critical = false;
        this.crlnumber = crlnumber;
    }
    
    /**
     * 构造函数
     * @param crlnumber String  CRL编号
     */
    public CRLNumberExt( String crlnumber )
    {
        this.oid = X509Extensions.CRLNumber.getId();
        this.critical = false;
        // Decimal only: "255" gives 255, while "ff" or an empty string throws
        // NumberFormatException.
        this.crlnumber = new java.math.BigInteger(crlnumber);
    }
    
    /**
     * 构造函数
     * @param crlnumber int  CRL编号
     */
    public CRLNumberExt(int crlnumber)
    {
        this.oid = X509Extensions.CRLNumber.getId();
        this.critical = false;
        // Goes through the decimal string, so -1 stays -1; there is no range check.
        this.crlnumber = new java.math.BigInteger(String.valueOf(crlnumber));
    }
    
    /**
     * 设置CRL编号
     * @param crlnumber BigInteger  CRL编号
     */
    public void SetCRLNumber( java.math.BigInteger crlnumber )
    {
        this.crlnumber = crlnumber;
    }
    
    /**
     * 设置CRL编号
     * @param crlnumber String  CRL编号
     */
    public void SetCRLNumber( String crlnumber )
    {
        this.crlnumber = new java.math.BigInteger(crlnumber);
    }
    
    /**
     * 设置CRL编号
     * @param crlnumber int  CRL编号
     */
    public void SetCRLNumber( int crlnumber )
    {
        this.crlnumber = new java.math.BigInteger(String.valueOf(crlnumber));
    }
    
    
    /**
     * 获取数据的OID
     */
    public String getOID()
    {
        return this.oid;
    }
    
    public boolean getCritical()
    {
        return this.critical;
    }
    
    /**
     * 设置critical标记
     *
     * @param critical critical
     */
    public void setCritical( boolean critical )
    {
        this.critical = critical;
    }
    
    public byte[] encode() throws PKIException
    {
        // Rejects a missing number before any encoding work.
        if( null == this.crlnumber )
        {
            throw new PKIException( "8182", "CRLNUMBER数据为空" );
        }
        
        // The returned bytes are the DER INTEGER itself. For example, 255 encodes as 02 02 00 FF,
        // because a leading zero byte keeps the value positive.
        CRLNumber asn1 = new CRLNumber(this.crlnumber);
        return new DEROctetString(asn1.getDERObject()).getOctets();
    }
}
