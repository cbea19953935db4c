/*
 * Groups Modbus rule settings: ip, port and slave id sources each have a Boolean input flag, and
 * the protocol source has an encapsulated-select flag.
 */
package com.fenrolor.adsp.common.vo.abilityrule;

import cn.hutool.json.JSONObject;

import java.util.List;

import lombok.Data;

@Data
public class RuleModbusVo {

    private String operationType;

    private String ipSource;

    private Boolean ipInputFlag;

    private String portSource;

    private Boolean portInputFlag;

    private String protocolSource;

    private Boolean encapsulatedSelectFlag;

    private String slaveIdSource;

    private Boolean slaveIdInputFlag;

    private String mapSource;

    private JSONObject mapSourceJson;

    /**
     * Each element has the shape of one Excel import row.
     */
    private List<RuleExcelSourceVo> mapping;

}
