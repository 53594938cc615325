/*
 * Signs text with SHA1withRSA. The private key arrives as Base64 PKCS#8 data, the content is
 * signed as UTF-8 bytes, and the signature is returned as Base64 text, or null if any step throws.
 */
package com.weltario.bang.pay;

import com.weltario.bang.util.Base64Codec;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA签名
 */
public class RsaSigner {
    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";
    private static final String CHARSET = "UTF-8";

    /**
     * RSA签名
     *
     * @param content    待签名数据
     * @param privateKey 商户私钥
     * @return 签名值
     */
    public static String sign(String content, String privateKey) {

        try {
            // privateKey must be the Base64 form of a PKCS#8-encoded RSA key, or generatePrivate
            // throws and the method returns null.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature
                    .getInstance(SIGNATURE_ALGORITHM);

            signature.initSign(priKey);
            // Content is signed as UTF-8 bytes, so the verifier must hash the same encoding.
            signature.update(content.getBytes(CHARSET));

            byte[] signed = signature.sign();

            return Base64Codec.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, so callers must handle a null signature.
        return null;
    }
}
