-- The user service's tables: users with their org and role, and orgs.
CREATE TABLE IF NOT EXISTS ums_user (
    user_id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(255),
    org_id VARCHAR(64),
    role_id VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ums_org (
    org_id VARCHAR(64) NOT NULL PRIMARY KEY,
    org_name VARCHAR(255)
);
