/*
 * Lombok data holder for a Base64 step, whose type string selects the mode and whose source fields
 * match it.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class Base64AttriBute {

    //编码或解码
    private String type;
    //编码之后来源参数/变量
    private String encodeSouce;
    //解码之前的来源参数/变量
    private String decodeSouce;
    //输出的来源参数/变量
    private String receiveSouce;
    //入参来源
    private boolean inputFlag;



}
