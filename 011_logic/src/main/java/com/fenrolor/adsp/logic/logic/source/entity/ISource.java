package com.fenrolor.adsp.logic.logic.source.entity;

/**
 * 规则资源的标记接口：常量、变量、对象变量、数组变量
 */
public interface ISource {
}
