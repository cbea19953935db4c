package com.fenrolor.adsp.common.vo.msgcenter;

/**
 * 模型参数值: a model parameter value of a message task, an element of LcMsgTaskVo's lists. Nothing in this program
 * reads or sets its members; they come with the message center, which is not one of these folders.
 */
public class LcMsgTaskParamValueVo {
}
