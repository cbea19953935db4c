package com.fenrolor.adsp.common.vo.msgcenter;

/**
 * 用户: a user a message task goes to, an element of LcMsgTaskVo's lists. Nothing in this program
 * reads or sets its members; they come with the message center, which is not one of these folders.
 */
public class LcMsgTaskToUserVo {
}
