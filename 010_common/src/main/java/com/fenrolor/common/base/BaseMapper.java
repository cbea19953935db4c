package com.fenrolor.common.base;

import tk.mybatis.mapper.common.Mapper;
import tk.mybatis.mapper.common.MySqlMapper;

/**
 * Generic single-table mapper that every part's mapper interfaces extend.
 */
public interface BaseMapper<T> extends Mapper<T>, MySqlMapper<T> {

}
