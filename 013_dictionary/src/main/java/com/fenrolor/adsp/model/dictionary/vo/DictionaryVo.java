package com.fenrolor.adsp.model.dictionary.vo;

import com.fenrolor.adsp.model.dictionary.data.Dictionary;
import com.fenrolor.common.vo.PageVO;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A dictionary entry as the routes take it, and the filter of an entry query; dicList carries an
 * imported batch.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DictionaryVo extends PageVO {

    /**
     * As in DictionaryTypeVo, equals and hashCode also compare the inherited PageVO fields.
     */
    private String id;

    private String typeCode;

    private String code;

    private String codeName;

    private Integer orderNum;

    private String remark;

    private String projectId;

    private String dbName;

    private Integer codeStatus;

    private Integer delFlag;

    private String createUser;

    private Date createTime;

    private String updateUser;

    private Date updateTime;

    /**
     * Lombok's equals and hashCode compare this list with its contents, like every other field.
     */
    private List<Dictionary> dicList;
}
