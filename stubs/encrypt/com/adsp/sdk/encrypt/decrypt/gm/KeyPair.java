package com.adsp.sdk.encrypt.decrypt.gm;

import lombok.Data;

/**
 * Stand-in for the platform's encryption SDK (no registry serves it): a symmetric key, as the key
 * routes return it.
 */
@Data
public class KeyPair {

    private String key;
}
