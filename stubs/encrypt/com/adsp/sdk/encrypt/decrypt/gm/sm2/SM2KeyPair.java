package com.adsp.sdk.encrypt.decrypt.gm.sm2;

import com.adsp.sdk.encrypt.decrypt.gm.KeyPair;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Stand-in for the platform's encryption SDK (no registry serves it): an SM2 key pair, each key
 * Base64 of its standard encoding (X.509 public, PKCS#8 private).
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SM2KeyPair extends KeyPair {

    private String publicKey;

    private String privateKey;
}
