/*
 * Single-table service base: each method forwards to the mapper a subclass returns from
 * getBaseMapper, so a subclass supplies only that mapper.
 */
package com.fenrolor.common.base;

import java.util.List;

/**
 * Service base: single-table operations delegated to the subclass's mapper.
 */
public abstract class BaseService<T> {

    public abstract BaseMapper<T> getBaseMapper();

    public T selectByPrimaryKey(Object key) {
        return getBaseMapper().selectByPrimaryKey(key);
    }

    public List<T> select(T record) {
        return getBaseMapper().select(record);
    }

    /**
     * Writes only the record's non-null fields; returns the number of rows affected.
     */
    public int updateByPrimaryKeySelective(T record) {
        return getBaseMapper().updateByPrimaryKeySelective(record);
    }

    public int deleteByPrimaryKey(Object key) {
        return getBaseMapper().deleteByPrimaryKey(key);
    }
}
