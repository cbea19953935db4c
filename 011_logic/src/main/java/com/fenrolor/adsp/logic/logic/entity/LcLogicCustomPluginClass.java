/*
 * Maps the lc_logic_custom_plugin_class table, of which only the Long primary key id is declared.
 */
package com.fenrolor.adsp.logic.logic.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 自定义组件分类
 */
@Table(name = "lc_logic_custom_plugin_class")
@Data
public class LcLogicCustomPluginClass {

    @Id
    private Long id;
}
