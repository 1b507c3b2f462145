package cn.com.talvevo.mctk.process;

import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.PNXClientSupport;
import cn.com.talvevo.pnxclient.pojo.CertEntry;

import java.io.Serializable;

public class PKCS7Signer extends PNXClientSupport<PKCS7SignerManager> implements Serializable{

    private static final long serialVersionUID = 7164750916287275326L;
    
    public PKCS7Signer() {
        super(new PKCS7SignerManager());
    }
    
    /**
     * 获取证书信息entry
     */
    public CertEntry getCertEntry() {
        return pnxManager.getCertEntry();
    }
    
    /**
     * 从P7SignedData信息中获取原文信息
     */
    public byte[] getDataFromVerifyP7(byte[] p7SignedData) throws MCTKException {
        return pnxManager.getDataFromVerifyP7(p7SignedData);
    }
    
    /**
     *   返回当前PKCS7签名器验签成功的明文
     */
    public byte[] getPlainDta() {
        return pnxManager.getPlainDta();
    }
    
    /**
      *       设置证书密码
     * @param certPwd 证书密码
     */
    public void setCertPwd(String certPwd){
        pnxManager.certPwd = certPwd;
    }

    /**
         * 设置摘要算法
     * @param digestAlg 摘要算法
     * */
    public void setDigestAlg(String digestAlg){
        pnxManager.digestAlg = digestAlg;
    }
    
    /**
       *       设置签名类型:ATTACH（原文与签名值在同一个证书签名内，默认）、
     * DETACH（原文与签名值在不同证书签名内）
     * @param signType  签名类型ATTACH（原文与签名值在同一个证书签名内，默认）、
     *                        DETACH（原文与签名值在不同证书签名内）
     */
    public void setSignType(String signType){
        pnxManager.signType = signType;
    }
    
    /**
         * P7签名
     * @param plainData 明文数据
     * @return 签名数据
     * @throws MCTKException
     */
    public byte[] sign(byte[] plainData) throws MCTKException {
        return pnxManager.sign(plainData);
    }
    
    /**
         * P7验签
     * @param p7SignedData 验签数据
     * @param plainData 原文
     * @return 验签结果
     * @throws MCTKException
     */
    public boolean verify(byte[] p7SignedData, byte[] plainData) throws MCTKException {
        return pnxManager.verify(p7SignedData, plainData);
    }

    /**
         * 设置签名类型和摘要算法
     * @param signType 签名类型
     * @param digestAlg 摘要算法
     */
    public PKCS7Signer(String signType, String digestAlg) {
        super(new PKCS7SignerManager(signType, digestAlg));
    }

    /**
     * P7签名
     * @param plainData 明文数据
     * @return 签名数据
     * @throws MCTKException
     */
    public byte[] sign(byte[] plainData, String keyPath) throws MCTKException {
        return pnxManager.sign(plainData, keyPath);
    }
    
    /**
     * P7验签
     * @param p7SignedData 验签数据
     * @param plainData 原文
     * @return 验签结果
     * @throws MCTKException
     */
    public boolean verify(byte[] p7SignedData, byte[] plainData, byte[] cert) throws MCTKException {
        return pnxManager.verify(p7SignedData, plainData, cert);
    }
    
    /**
         * P7签名
     * @param plainData 明文数据
     * @return 签名数据
     * @throws MCTKException
     */
    public byte[] sign(byte[] plainData, String keyPath, boolean isCert, boolean isCrl) throws MCTKException {
        return pnxManager.sign(plainData, keyPath, isCert, isCrl);
    }
}
