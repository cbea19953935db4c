/*
 * Carries one message channel's settings, with paging inherited from PageVO.
 */
package com.fenrolor.adsp.common.vo.msgcenter;

import com.fenrolor.common.vo.PageVO;

import lombok.Data;

/**
 * By default, Lombok's equals and hashCode here ignore inherited PageVO fields and compare only
 * the fields declared below.
 */
@Data
public class LcMsgChannelVo extends PageVO {

  private String id;

  /**
   * 通道类型编码
   */
  private String channelTypeCode;
  /**
   * Name paired with channelTypeCode.
   */
  private String channelTypeName;

  /**
   * 通道名称
   */
  private String channelName;

  /**
   * 项目标识
   */
  private String projectId;

  /**
   * 校验
   */
  private String authCheckCode;

  /**
   * 短信服务apiId
   */
  private String apiId;

  /**
   * 短信通道地址
   */
  private String apiUrl;

  /**
   * 短信服务apiId2
   */
  private String apiId2;

  /**
   * 短信通道地址2
   */
  private String apiUrl2;

  /**
   * 钉钉消息需要 agentID
   */
  private Long  dingdingAgentId;

  /**
   * 删除标记
   */
  private String delFlag;
}
