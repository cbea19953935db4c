package com.fenrolor.adsp.logic.logic.source.entity;

import java.util.ArrayList;

/**
 * 数组变量资源
 */
public class VariateArray<T> extends ArrayList<T> implements ISource {
}
