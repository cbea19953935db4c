/*
 * Holds one chart's identifiers, layout link, configuration strings, and grouping and ordering
 * values, extending PageVO.
 */
package com.fenrolor.adsp.common.vo.dataviewserver;

import com.fenrolor.common.vo.PageVO;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for these fields.
 */
@Data
public class ChartSingleVo extends PageVO {
    private String id;
    private String name;
    private String showType;
    private String layoutId;
    private String parentId;
    private String dataCfg;
    private String styleCfg;
    private String actionCfg;
    private String commonCfg;
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    /**
     * Primitive ints default to 0 when unset, so an absent value reads as zero.
     */
    private int isGroup;
    private String groupType;
    private int orderIndex;
}
