CREATE TABLE IF NOT EXISTS lc_form_meta (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    process_manager_id VARCHAR(64),
    create_time TIMESTAMP,
    update_time TIMESTAMP,
    create_user_id VARCHAR(64),
    create_user_name VARCHAR(255),
    update_user_id VARCHAR(64),
    update_user_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS lc_model_field (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    model_id VARCHAR(64),
    field_rname VARCHAR(255),
    field_cname VARCHAR(255),
    create_time TIMESTAMP,
    update_time TIMESTAMP,
    create_user_id VARCHAR(64),
    create_user_name VARCHAR(255),
    update_user_id VARCHAR(64),
    update_user_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS lc_model_meta (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    process_manager_id VARCHAR(64),
    model_order_num INT,
    model_detail VARCHAR(255),
    model_table_name VARCHAR(255),
    model_real_table_name VARCHAR(255),
    create_user_name VARCHAR(255),
    create_user_id VARCHAR(64),
    update_user_name VARCHAR(255),
    update_user_id VARCHAR(64),
    create_time TIMESTAMP,
    update_time TIMESTAMP,
    copy_from_model_id VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS lc_press_info (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    task_id VARCHAR(64),
    process_instance_id VARCHAR(64),
    press_info TEXT,
    press_user_id VARCHAR(64),
    press_user_name VARCHAR(255),
    create_user_id VARCHAR(64),
    create_user_name VARCHAR(255),
    create_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS lc_process_comment (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    process_id VARCHAR(64),
    grade INT,
    comment TEXT,
    create_user_id VARCHAR(64),
    create_user_name VARCHAR(255),
    create_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS lc_process_copy_msg (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    task_id VARCHAR(64),
    process_id VARCHAR(64),
    process_name VARCHAR(255),
    process_instance_id VARCHAR(64),
    process_user_id VARCHAR(64),
    process_user_name VARCHAR(255),
    start_time TIMESTAMP,
    copy_user_id VARCHAR(64),
    copy_user_name VARCHAR(255),
    is_new INT,
    create_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS lc_process_draft (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    task_id VARCHAR(64),
    process_manager_id VARCHAR(64),
    process_name VARCHAR(255),
    draft_data TEXT,
    draft_type INT,
    create_time TIMESTAMP,
    update_time TIMESTAMP,
    create_user_id VARCHAR(64),
    create_user_name VARCHAR(255),
    update_user_id VARCHAR(64),
    update_user_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS lc_process_manager (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    process_name VARCHAR(255),
    process_code VARCHAR(255),
    process_detail VARCHAR(255),
    process_order_num INT,
    process_type_id VARCHAR(64),
    process_type_name VARCHAR(255),
    icon_type VARCHAR(255),
    icon_content TEXT,
    app_id VARCHAR(64),
    app_name VARCHAR(255),
    project_id VARCHAR(64),
    process_status INT,
    del_flag INT,
    power_type INT,
    process_deploy_id VARCHAR(64),
    process_definition_key VARCHAR(255),
    create_time TIMESTAMP,
    update_time TIMESTAMP,
    create_user_id VARCHAR(64),
    create_user_name VARCHAR(255),
    update_user_id VARCHAR(64),
    update_user_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS lc_process_meta (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    process_manager_id VARCHAR(64),
    process_name VARCHAR(255),
    process_key VARCHAR(255),
    process_content TEXT,
    process_deploy_id VARCHAR(64),
    process_status INT,
    create_time TIMESTAMP,
    update_time TIMESTAMP,
    create_user_id VARCHAR(64),
    create_user_name VARCHAR(255),
    update_user_id VARCHAR(64),
    update_user_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS lc_process_syn_list (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    process_manager_id VARCHAR(64),
    process_meta_id VARCHAR(64),
    process_name VARCHAR(255),
    process_content TEXT,
    status INT,
    error_times INT DEFAULT 0,
    error_msg VARCHAR(255),
    create_time TIMESTAMP,
    update_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS lc_process_type (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    process_type_name VARCHAR(255),
    del_flag INT,
    create_time TIMESTAMP,
    update_time TIMESTAMP,
    create_user_id VARCHAR(64),
    create_user_name VARCHAR(255),
    update_user_id VARCHAR(64),
    update_user_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS lc_re_process_org (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    process_manager_id VARCHAR(64),
    org_id VARCHAR(64),
    org_name VARCHAR(255),
    create_time TIMESTAMP,
    create_user_id VARCHAR(64),
    create_user_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS lc_task_info (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    task_id VARCHAR(64),
    task_name VARCHAR(255),
    process_instance_id VARCHAR(64),
    task_type VARCHAR(255),
    reason TEXT,
    form_id VARCHAR(64),
    form_data_id VARCHAR(64),
    form_json TEXT,
    has_form INT,
    create_user_name VARCHAR(255),
    org_name VARCHAR(255),
    create_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS lc_task_msg_send (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    task_id VARCHAR(64),
    task_name VARCHAR(255),
    process_instance_id VARCHAR(64),
    process_manager_id VARCHAR(64),
    process_name VARCHAR(255),
    deployment_id VARCHAR(64),
    process_definition_key VARCHAR(255),
    type VARCHAR(64),
    type_code VARCHAR(255),
    status VARCHAR(64),
    operation_type VARCHAR(64),
    operation_user_id VARCHAR(64),
    create_time TIMESTAMP
);

-- The user service's tables that UmsMapper reads as ums.ums_user and ums.ums_org (ums.dbname): on PostgreSQL a schema
-- of the platform database (on MariaDB the database ums of the user service's stand-in in stubs/).
CREATE SCHEMA IF NOT EXISTS ums;

CREATE TABLE IF NOT EXISTS ums.ums_user (
    user_id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(255),
    org_id VARCHAR(64),
    role_id VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ums.ums_org (
    org_id VARCHAR(64) NOT NULL PRIMARY KEY,
    org_name VARCHAR(255)
);
