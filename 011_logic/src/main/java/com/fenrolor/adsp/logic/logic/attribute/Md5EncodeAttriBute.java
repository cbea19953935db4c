/*
 * Lombok data holder for an encode source, a receive source and a boolean input flag.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

@Data
public class Md5EncodeAttriBute {
    private String encodeSouce;
    private boolean inputFlag;
    private String receiveSouce;
}
