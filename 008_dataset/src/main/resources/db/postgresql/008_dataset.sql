CREATE TABLE IF NOT EXISTS dataset_cfg_main (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    project_id VARCHAR(64),
    ds_id VARCHAR(64),
    dataset_name VARCHAR(255),
    select_sql TEXT,
    del_flag VARCHAR(8),
    created_user_id VARCHAR(64),
    updated_user_id VARCHAR(64),
    created_by VARCHAR(255),
    updated_by VARCHAR(255),
    updated_time TIMESTAMP,
    create_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS dataset_cfg_table_link (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    dataset_cfg_main_id VARCHAR(64),
    table_name VARCHAR(255),
    table_name_alias VARCHAR(255),
    parent_table_name VARCHAR(255),
    parent_table_name_alias VARCHAR(255),
    color VARCHAR(64),
    order_num INT,
    join_type VARCHAR(64),
    link_type VARCHAR(64),
    datasource_id VARCHAR(64),
    join_on_condition_json TEXT
);

CREATE TABLE IF NOT EXISTS dataset_cfg_dimension_prop (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    dataset_cfg_main_id VARCHAR(64),
    table_name VARCHAR(255),
    prop_column_name VARCHAR(255),
    prop_alias_name VARCHAR(255),
    prop_cn_name VARCHAR(255),
    prop_type VARCHAR(64),
    order_num INT
);

CREATE TABLE IF NOT EXISTS dataset_cfg_metric_prop (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    dataset_cfg_main_id VARCHAR(64),
    table_name VARCHAR(255),
    prop_column_name VARCHAR(255),
    prop_alias_name VARCHAR(255),
    prop_cn_name VARCHAR(255),
    prop_type VARCHAR(64),
    order_num INT,
    number_format_type VARCHAR(64),
    decimal_retention_method VARCHAR(64),
    decimal_count INT,
    data_unit_position VARCHAR(64),
    data_unit VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS dataset_dp_scene_main (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    dataset_cfg_main_id VARCHAR(64),
    data_condition_count INT,
    data_limit_count INT,
    auto_refresh VARCHAR(64),
    max_value INT,
    min_value INT,
    condition_link_type VARCHAR(16),
    group_by_sql TEXT,
    created_user_id VARCHAR(64),
    updated_user_id VARCHAR(64),
    created_by VARCHAR(255),
    updated_by VARCHAR(255),
    updated_time TIMESTAMP,
    create_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS dataset_dp_scene_condition (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    dataset_dp_scene_main_id VARCHAR(64),
    dataset_cfg_main_id VARCHAR(64),
    prop_name VARCHAR(255),
    prop_cn_name VARCHAR(255),
    order_num INT,
    condition_prop_type VARCHAR(64),
    condition_remark TIMESTAMP,
    condition_json TEXT
);

CREATE TABLE IF NOT EXISTS dataset_dp_scene_dimension_prop (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    dataset_dp_scene_main_id VARCHAR(64),
    dataset_cfg_main_id VARCHAR(64),
    prop_name VARCHAR(255),
    prop_cn_name VARCHAR(255),
    order_num VARCHAR(16),
    dimension_type VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS dataset_dp_scene_metric_prop (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    dataset_dp_scene_main_id VARCHAR(64),
    dataset_cfg_main_id VARCHAR(64),
    prop_name VARCHAR(255),
    prop_cn_name VARCHAR(255),
    order_num INT,
    metric_aggregator VARCHAR(64),
    number_format_type VARCHAR(64),
    decimal_retention_method VARCHAR(64),
    decimal_count INT,
    data_unit_position VARCHAR(64),
    data_unit VARCHAR(64),
    order_type VARCHAR(16)
);
