/*
 * Holds one key, value, position and required flag as plain strings.
 */
package com.fenrolor.adsp.ability.apiengine.entity;

import lombok.Data;

@Data
public class ApiAnaiyze {
    //键
	private String keys;
	//键值
	private String values;
	//位置
	private String position;
	//是否必填
	private String mustFlag;
}
