package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

/**
 * idType and receiveSouce hold codes as strings, so compare them as text.
 */
@Data
public class GenerateIdAttriBute {

    //如果是 直接使用 1 添加数据库的id  2 接口返回的id
    private String receiveSouce;
    //类型1 UUID 2发号 3 id生成器
    private String idType;
    //UUID长度 15 21
    private Integer uuidLength;
}
