package com.fenrolor.adsp.common.vo.msgcenter;

/**
 * 角色: a role a message task goes to, an element of LcMsgTaskVo's lists. Nothing in this program
 * reads or sets its members; they come with the message center, which is not one of these folders.
 */
public class LcMsgTaskToRoleVo {
}
