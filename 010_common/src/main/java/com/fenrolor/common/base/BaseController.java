package com.fenrolor.common.base;

/**
 * Controller base: gives access to the subclass's service.
 */
public abstract class BaseController<T> {

    /**
     * Each subclass supplies its own service; this base holds no state.
     */
    public abstract BaseService<T> getBaseService();
}
