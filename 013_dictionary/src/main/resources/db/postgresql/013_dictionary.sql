CREATE TABLE IF NOT EXISTS tool_dictionary_type (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    type_code VARCHAR(128) NOT NULL,
    type_name VARCHAR(255),
    del_flag INT DEFAULT 0,
    create_user VARCHAR(255),
    create_time TIMESTAMP,
    update_user VARCHAR(255),
    update_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS tool_dictionary (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    type_code VARCHAR(128) NOT NULL,
    code VARCHAR(255),
    code_name VARCHAR(255),
    order_num INT,
    remark VARCHAR(1000),
    project_id VARCHAR(64),
    code_status INT DEFAULT 1,
    del_flag INT DEFAULT 0,
    create_user VARCHAR(255),
    create_time TIMESTAMP,
    update_user VARCHAR(255),
    update_time TIMESTAMP
);
