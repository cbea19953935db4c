package com.fenrolor.adsp.model.dictionary.vo;

import com.fenrolor.common.vo.PageVO;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A dictionary type as the routes take it, and the filter of a type query.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DictionaryTypeVo extends PageVO {

    /**
     * Equality also compares the paging fields inherited from PageVO, since callSuper = true makes
     * Lombok include them.
     */
    private String id;

    private String typeCode;

    private String typeName;

    private Integer delFlag;

    private String createUser;

    private Date createTime;

    private String updateUser;

    private Date updateTime;
}
