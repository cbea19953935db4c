CREATE TABLE IF NOT EXISTS rule_chain (
  id BIGINT PRIMARY KEY,
  chain_name VARCHAR(255),
  project_id VARCHAR(64),
  del_flag INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS rule_chain_logic_data (
  rule_id BIGINT PRIMARY KEY,
  logic_data LONGTEXT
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
  del_flag TINYINT DEFAULT 0
);
