package cn.com.talvevo.ida.util.pki.cipher.softsm;

import java.math.BigInteger;

/**
 * An SM2 signature (r, s).
 */
public class SM2Result {

    public BigInteger r;
    public BigInteger s;
}
