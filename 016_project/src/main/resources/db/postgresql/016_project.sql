CREATE TABLE IF NOT EXISTS lc_project_key (
    project_id VARCHAR(64) NOT NULL,
    key_algorithm VARCHAR(16) NOT NULL,
    public_key TEXT,
    private_key TEXT,
    create_id VARCHAR(64),
    create_name VARCHAR(255),
    create_time TIMESTAMP,
    PRIMARY KEY (project_id, key_algorithm)
);

CREATE TABLE IF NOT EXISTS lc_front_app_attribute (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    wx_app_id VARCHAR(128),
    app_disable_flag INT,
    del_flag INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS lc_app_agreement (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    app_id VARCHAR(64) NOT NULL,
    agreement_name VARCHAR(255),
    agreement_content TEXT
);

CREATE TABLE IF NOT EXISTS lc_project (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    project_name VARCHAR(255),
    project_code VARCHAR(128),
    del_flag INT DEFAULT 0
);
