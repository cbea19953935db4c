CREATE TABLE IF NOT EXISTS lc_screen_dashboard (
    dashboard_id VARCHAR(64) NOT NULL PRIMARY KEY,
    dashboard_name VARCHAR(255),
    dashboard_code VARCHAR(255),
    status VARCHAR(8),
    create_user_name VARCHAR(255),
    create_user_id VARCHAR(64),
    update_user_name VARCHAR(255),
    update_user_id VARCHAR(64),
    bgimg_id VARCHAR(64),
    project_id VARCHAR(64),
    style_config TEXT,
    map_config TEXT,
    create_time TIMESTAMP,
    update_time TIMESTAMP,
    panel_list TEXT,
    is_template VARCHAR(8),
    description VARCHAR(1000),
    template_tags VARCHAR(255),
    img_mode VARCHAR(64),
    share VARCHAR(8),
    thumbnail TEXT,
    group_id VARCHAR(64),
    config TEXT,
    coms TEXT,
    variables TEXT
);

CREATE TABLE IF NOT EXISTS lc_screen_panel (
    panel_id VARCHAR(64) NOT NULL PRIMARY KEY,
    panel_name VARCHAR(255),
    position VARCHAR(1000),
    data TEXT,
    panel_type VARCHAR(64),
    group_type VARCHAR(64),
    dashboard_id VARCHAR(64),
    dataSet_id VARCHAR(64),
    dimension_arr TEXT,
    metric_arr TEXT,
    filter_arr TEXT
);

CREATE TABLE IF NOT EXISTS lc_screen_fence_data (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(255),
    data_type VARCHAR(64),
    data_content TEXT,
    creator VARCHAR(255),
    create_time TIMESTAMP,
    update_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS lc_screen_mappoint (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    dashboard_id VARCHAR(64),
    device_id VARCHAR(64),
    device_name VARCHAR(255),
    longitude VARCHAR(64),
    latitude VARCHAR(64),
    state VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS lc_screen_project (
    project_id VARCHAR(64) NOT NULL PRIMARY KEY,
    project_name VARCHAR(255),
    project_intro VARCHAR(1000)
);

CREATE TABLE IF NOT EXISTS lc_screen_plan_object (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(255),
    project_id VARCHAR(64),
    product_id VARCHAR(64),
    ds_id VARCHAR(64),
    physical_meta_object_name VARCHAR(255),
    create_by VARCHAR(64),
    create_user_name VARCHAR(255),
    create_time TIMESTAMP,
    update_by VARCHAR(64),
    update_user_name VARCHAR(255),
    update_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS lc_screen_plan_property (
    id BIGSERIAL PRIMARY KEY,
    object_id VARCHAR(64),
    prop_name VARCHAR(255),
    prop_label VARCHAR(255),
    prop_type VARCHAR(64),
    is_dimension VARCHAR(8),
    is_metric VARCHAR(8),
    metric_aggregator_code VARCHAR(64),
    metric_aggregator_cn_name VARCHAR(255),
    order_type VARCHAR(16),
    dimension_alias VARCHAR(255),
    metric_alias VARCHAR(255)
);
