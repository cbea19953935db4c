/*
 * Maps one row of table lc_model_meta through javax.persistence annotations. The id field is the
 * primary key, and each other field is tied to its named column. Lombok @Data adds accessors,
 * equals, hashCode and toString.
 */
package com.fenrolor.adsp.ability.approval.common.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Table(name = "lc_model_meta")
public class ModelMeta {
    /**
     * The primary key is a String, and no generation strategy is declared on it.
     */
    @Id
    private String id;

    @Column(name = "process_manager_id")
    private String processManagerId;

    @Column(name = "model_order_num")
    private Integer modelOrderNum;

    @Column(name = "model_detail")
    private String modelDetail;

    @Column(name = "model_table_name")
    private String modelTableName;

    @Column(name = "model_real_table_name")
    private String modelRealTableName;

    @Column(name = "create_user_name")
    private String createUserName;

    @Column(name = "create_user_id")
    private String createUserId;

    @Column(name = "update_user_name")
    private String updateUserName;

    @Column(name = "update_user_id")
    private String updateUserId;

    /**
     * The timestamps are java.util.Date values, and this class assigns none of them itself.
     */
    @Column(name = "create_time")
    private Date createTime;

    @Column(name = "update_time")
    private Date updateTime;

    @Column(name = "copy_from_model_id")
    private String copyFromModelId;

}
