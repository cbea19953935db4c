CREATE SCHEMA IF NOT EXISTS adsp_core;

CREATE TABLE IF NOT EXISTS adsp_core.ec_event_server_mapping (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  project_id VARCHAR(64),
  server_id VARCHAR(128),
  event_type_code VARCHAR(128),
  group_id VARCHAR(128),
  chain_id BIGINT,
  create_time TIMESTAMP,
  del_flag INT DEFAULT 0,
  create_id VARCHAR(64),
  create_name VARCHAR(128),
  update_id VARCHAR(64),
  update_name VARCHAR(128),
  update_time TIMESTAMP
);
