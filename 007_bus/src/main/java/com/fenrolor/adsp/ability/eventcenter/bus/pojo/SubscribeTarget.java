package com.fenrolor.adsp.ability.eventcenter.bus.pojo;

import lombok.Data;

/**
 * @description: 消息订阅投递目标
 */
@Data
public class SubscribeTarget {
    //数据投递方式编码
    private String pushTargetTypeCode;
    //引用数据订阅配置表ID
    private String subscribeId;
    //单规则引擎
    private String subscribeRuleId;

}
