package com.adsp.sdk.encrypt.decrypt.gm.sm2;

import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.KeyType;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the platform's encryption SDK (no registry serves it): SM2 key pairs and public-key
 * encryption, handed to hutool-crypto on BouncyCastle.
 */
public class SM2 {

    public static SM2KeyPair generateKeyPair() {
        cn.hutool.crypto.asymmetric.SM2 sm2 = SmUtil.sm2();
        SM2KeyPair keyPair = new SM2KeyPair();
        keyPair.setPublicKey(sm2.getPublicKeyBase64());
        keyPair.setPrivateKey(sm2.getPrivateKeyBase64());
        return keyPair;
    }

    /**
     * The cipher in Base64.
     */
    public static String encrypt(String plainText, String publicKey) {
        return SmUtil.sm2(null, publicKey).encryptBase64(plainText, StandardCharsets.UTF_8, KeyType.PublicKey);
    }
}
