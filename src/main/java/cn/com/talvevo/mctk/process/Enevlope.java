package cn.com.talvevo.mctk.process;

import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.PNXClientSupport;

import java.util.List;

/**
 * Digital envelope tool: decrypts envelopes and private-key ciphertexts, encrypts for
 * certificates.
 */
public class Enevlope extends PNXClientSupport<EnevlopeManager> {

    public Enevlope() {
        super(new EnevlopeManager());
    }

    /** Opens a P7 envelope with the key under alias. */
    public byte[] decrypt(byte[] p7, String alias, String pwd) {
        return pnxManager.open_enevlope(p7, alias, pwd);
    }

    /** RSA-decrypts data with the private key under alias. */
    public byte[] decryptWithPrivKey(byte[] data, String alias, String pwd) {
        return pnxManager.decryptWithPrivKey(data, alias, pwd);
    }

    /** P7 envelope of data for the given certificates. */
    public byte[] encryptByPubkey(byte[] data, List<byte[]> certs, String algID) throws MCTKException {
        return pnxManager.encryptByPubkey(data, certs, algID);
    }

    /** RSA-encrypts data to the certificate's public key. */
    public byte[] encryptByTSP(byte[] data, byte[] cert) throws MCTKException {
        return pnxManager.encryptByTSP(data, cert);
    }

    /** Signs data with the key under alias and envelops it for the certificates. */
    public byte[] signAndEncP7(String alias, String pwd, List<byte[]> certs, String signAlg, String content,
            String alg, byte[] data) throws MCTKException {
        return pnxManager.signAndEncP7(alias, pwd, certs, signAlg, content, alg, data);
    }
}
