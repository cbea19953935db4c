package com.adsp.sdk.encrypt.decrypt.gm.sm4;

import cn.hutool.core.util.HexUtil;
import cn.hutool.crypto.SmUtil;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the platform's encryption SDK (no registry serves it): SM4 keys (128 bits, in hex)
 * and encryption, handed to hutool-crypto on BouncyCastle.
 */
public class SM4 {

    public static String generateKey() {
        return HexUtil.encodeHexStr(SmUtil.sm4().getSecretKey().getEncoded());
    }

    /**
     * The cipher in Base64.
     */
    public static String encrypt(String plainText, String key) {
        return SmUtil.sm4(HexUtil.decodeHex(key)).encryptBase64(plainText, StandardCharsets.UTF_8);
    }
}
