CREATE TABLE IF NOT EXISTS lc_data_model_sharding (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    datasource_id VARCHAR(64),
    re_table_name VARCHAR(128),
    algorithm_expression VARCHAR(64),
    del_flag TINYINT DEFAULT 0
);
