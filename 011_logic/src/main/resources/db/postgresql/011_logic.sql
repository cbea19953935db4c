CREATE TABLE IF NOT EXISTS rule_chain (
  id BIGINT PRIMARY KEY,
  chain_name VARCHAR(255),
  project_id VARCHAR(64),
  del_flag INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS rule_chain_logic_data (
  rule_id BIGINT PRIMARY KEY,
  logic_data TEXT
);

CREATE TABLE IF NOT EXISTS rule_source_base (
  id BIGINT PRIMARY KEY,
  chain_id BIGINT,
  source_name VARCHAR(255),
  source_title VARCHAR(255),
  source_category INT,
  source_type INT,
  scope_type VARCHAR(32),
  project_id VARCHAR(64),
  rule_name VARCHAR(255),
  package_id VARCHAR(255),
  del_flag INT DEFAULT 0,
  object_id BIGINT
);

CREATE TABLE IF NOT EXISTS rule_constant (
  id BIGINT PRIMARY KEY,
  source_base_id BIGINT,
  real_value VARCHAR(255),
  show_value VARCHAR(255),
  data_type VARCHAR(64),
  del_flag INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS rule_variate (
  id BIGINT PRIMARY KEY,
  source_base_id BIGINT,
  data_type VARCHAR(64),
  title VARCHAR(255),
  field_value TEXT,
  del_flag INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS rule_variate_object (
  id BIGINT PRIMARY KEY,
  source_base_id BIGINT,
  field_name VARCHAR(255),
  data_type VARCHAR(64),
  title VARCHAR(255),
  field_value TEXT,
  del_flag INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS rule_variate_array (
  id BIGINT PRIMARY KEY,
  source_base_id BIGINT,
  data_type VARCHAR(64),
  del_flag INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS rule_object_structure (
  id BIGINT PRIMARY KEY,
  object_id BIGINT,
  field_name VARCHAR(255),
  title VARCHAR(255),
  data_type VARCHAR(64),
  field_value TEXT,
  del_flag SMALLINT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS rule_object (
  id BIGINT PRIMARY KEY,
  object_name VARCHAR(255),
  model_id VARCHAR(64),
  project_id VARCHAR(64),
  scope_type VARCHAR(32),
  del_flag INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS data_model (
  id VARCHAR(64) PRIMARY KEY,
  model_name VARCHAR(255),
  re_table_name VARCHAR(255),
  datasource_id VARCHAR(64),
  model_json TEXT
);

CREATE TABLE IF NOT EXISTS template_column (
  id BIGINT PRIMARY KEY,
  column_name VARCHAR(255),
  column_type VARCHAR(64),
  column_length INT,
  column_can_empty INT,
  column_is_key INT,
  column_annotation VARCHAR(255),
  del_flag INT DEFAULT 0,
  order_num BIGINT
);

CREATE TABLE IF NOT EXISTS lc_logic_custom_plugin_info (
  id BIGINT PRIMARY KEY,
  plugin_name VARCHAR(255),
  plugin_code VARCHAR(255),
  plugin_url VARCHAR(1024),
  class_id BIGINT,
  plugin_img VARCHAR(1024),
  plugin_desc VARCHAR(1024),
  del_flag SMALLINT DEFAULT 0,
  plugin_jar_name VARCHAR(255),
  process_class_path VARCHAR(255),
  project_id VARCHAR(64),
  tenant_id VARCHAR(64),
  plugin_state SMALLINT,
  fail_reason TEXT,
  create_time TIMESTAMP,
  create_user_id VARCHAR(64),
  create_user_name VARCHAR(255),
  update_time TIMESTAMP,
  update_user_id VARCHAR(64),
  update_user_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS lc_logic_custom_plugin_attribute (
  id BIGINT PRIMARY KEY,
  plugin_id BIGINT,
  attribute_name VARCHAR(255),
  attribute_code VARCHAR(255),
  attribute_type VARCHAR(64),
  use_resource_flag SMALLINT,
  limit_count INT,
  file_flag SMALLINT,
  file_format VARCHAR(255),
  dic_mapping VARCHAR(255),
  multiple_flag SMALLINT,
  null_able SMALLINT,
  default_value VARCHAR(1024),
  create_time TIMESTAMP,
  create_user_id VARCHAR(64)
);
