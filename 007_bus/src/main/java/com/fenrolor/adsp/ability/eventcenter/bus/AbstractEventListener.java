package com.fenrolor.adsp.ability.eventcenter.bus;

import com.alibaba.fastjson.JSONObject;

/**
 * 事件监听回调抽象类（当事件被监听后此回调方法将被执行）
 * @className AbstractEventListener
 * @description 事件监听回调抽象类
 **/
public abstract class AbstractEventListener {

  /**
   * 当事件被监听后此回调方法将被执行：
   * @param eventData 事件数据
   */
  public abstract void invoke(JSONObject eventData);
}
