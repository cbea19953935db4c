package com.fenrolor.adsp.common.vo.project;

import lombok.Data;

/**
 * Query of a front design.
 */
@Data
public class FrontDesignDataVo {

    /**
     * The only query field; Lombok generates its getter and setter.
     */
    private String id;
}
