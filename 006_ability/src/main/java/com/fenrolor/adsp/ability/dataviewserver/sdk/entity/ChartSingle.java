/*
 * Maps one row of table td_re_chart_single to a plain object; Lombok's @Data generates getters,
 * setters, equals, hashCode and toString from all its fields.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.entity;

import lombok.Data;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "td_re_chart_single")
@Data
public class ChartSingle {

    @Id // 主键id
    private String id;

    @Column(name = "name")
    private String name;

    @Column(name = "show_type")
    private String showType;

    @Column(name = "layout_id")
    private String layoutId;

    @Column(name = "parent_id")
    private String parentId;

    /**
     * This and the other *_cfg fields keep their column text as plain strings, with no parsing
     * here.
     */
    @Column(name = "data_cfg")
    private String dataCfg;

    @Column(name = "style_cfg")
    private String styleCfg;

    @Column(name = "action_cfg")
    private String actionCfg;

    @Column(name = "common_cfg")
    private String commonCfg;

    @Column(name = "ext1")
    private String ext1;

    @Column(name = "ext2")
    private String ext2;

    @Column(name = "ext3")
    private String ext3;

    @Column(name = "ext4")
    private String ext4;

    /**
     * Primitive int, so a new instance holds 0 rather than null until set.
     */
    @Column(name = "is_group")
    private int isGroup;

    @Column(name = "group_type")
    private String groupType;

    /**
     * Also primitive, starting at 0 when unset.
     */
    @Column(name = "order_index")
    private int orderIndex;

}
