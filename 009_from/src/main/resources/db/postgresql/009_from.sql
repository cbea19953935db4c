CREATE TABLE IF NOT EXISTS form (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    from_name VARCHAR(255),
    from_code VARCHAR(255),
    form_type INT,
    status INT,
    del_flag INT,
    project_id VARCHAR(64),
    from_desc VARCHAR(1000),
    from_data TEXT,
    create_user_id VARCHAR(64),
    create_user_name VARCHAR(255),
    create_time TIMESTAMP,
    update_user_id VARCHAR(64),
    update_user_name VARCHAR(255),
    update_time TIMESTAMP
);
