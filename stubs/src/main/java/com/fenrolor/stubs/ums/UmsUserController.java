/*
 * Builds a where clause with a placeholder for each non-empty filter and counts the matching rows.
 * It then reads one page ordered by user_id with limit and offset, where pageNum starts at 1.
 */
package com.fenrolor.stubs.ums;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the user service (ums-service): a page of users, filtered by user id, name, org and
 * role, read from its own ums_user table.
 */
@RestController
@RequestMapping("/umsService/user")
public class UmsUserController {

    private final JdbcTemplate jdbcTemplate;

    public UmsUserController(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @GetMapping("/page")
    public Map<String, Object> page(@RequestParam(required = false) String userId,
                                    @RequestParam(required = false) String name,
                                    @RequestParam(required = false) String orgId,
                                    @RequestParam(required = false) String roleId,
                                    @RequestParam(defaultValue = "1") int pageNum,
                                    @RequestParam(defaultValue = "10") int pageSize) {
        StringBuilder where = new StringBuilder(" where 1 = 1");
        List<Object> args = new ArrayList<>();
        for (String[] filter : new String[][]{{"user_id", userId}, {"name", name}, {"org_id", orgId}, {"role_id", roleId}}) {
            if (filter[1] != null && !filter[1].isEmpty()) {
                where.append(" and ").append(filter[0]).append(" = ?");
                args.add(filter[1]);
            }
        }
        Long total = jdbcTemplate.queryForObject("select count(*) from ums_user" + where, Long.class, args.toArray());
        args.add(pageSize);
        args.add((pageNum - 1) * pageSize);
        List<Map<String, Object>> list = jdbcTemplate.queryForList(
                "select user_id userId, name, org_id orgId, role_id roleId from ums_user" + where + " order by user_id limit ? offset ?",
                args.toArray());
        return Map.of("retCode", "00000", "retInfo", "操作成功", "data", Map.of("list", list, "total", total));
    }
}
