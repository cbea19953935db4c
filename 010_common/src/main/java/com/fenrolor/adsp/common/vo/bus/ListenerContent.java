package com.fenrolor.adsp.common.vo.bus;

import lombok.Data;

/**
 * 事件监听回调内容
 */
@Data
public class ListenerContent {
    /**
     * 业务类型
     */
    private String bizType;
    /**
     * 事件类型编码
     */
    private String eventTypeCode;
    /**
     * 规则链ID（数字）
     */
    private String chainId;
}
