/*
 * Shared string constants: queue names for message-center requests and WebSocket pushes, plus
 * receiver-type codes user, role, org and trigger.
 */
package com.fenrolor.adsp.ability.sdk.dataset.util;

public class Constants {
    /**
     * 消息中心——请求队列
     */
    public static final String TOPIC_ADX_MSG_CENTER = "adx-msg-center";
    /**
     * 消息中心——webSocket推送队列
     */
    public static final String TOPIC_ADX_SOCKET = "adx-socket";
    public static final String RECEIVER_TYPE_USER = "user";
    public static final String RECEIVER_TYPE_ROLE = "role";
    public static final String RECEIVER_TYPE_ORG = "org";
    public static final String RECEIVER_TYPE_TRIGGER = "trigger";
}
