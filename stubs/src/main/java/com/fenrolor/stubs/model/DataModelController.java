package com.fenrolor.stubs.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the data-model service (adsp-model): data models, data-source infos, field types and
 * database field types. It keeps what /{kind}/save is sent (one record per id) and answers the
 * rule engine's look-ups from it: by id, or by the query parameters a record must all match.
 */
@RestController
@RequestMapping("/model/v1")
public class DataModelController {

    private final Map<String, List<Map<String, Object>>> records = new ConcurrentHashMap<>();

    @PostMapping("/{kind}/save")
    public Map<String, Object> save(@PathVariable String kind, @RequestBody Map<String, Object> record) {
        List<Map<String, Object>> kept = records.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
        kept.removeIf(old -> record.get("id") != null && Objects.equals(String.valueOf(old.get("id")), String.valueOf(record.get("id"))));
        kept.add(record);
        return result(record);
    }

    @PostMapping({"/{kind}/detail/{id}", "/{kind}/info/{id}"})
    public Map<String, Object> detail(@PathVariable String kind, @PathVariable String id) {
        return first(kind, Map.of("id", id));
    }

    @GetMapping({"/{kind}/detail", "/{kind}/detailMsg"})
    public Map<String, Object> first(@PathVariable String kind, @RequestParam Map<String, String> query) {
        return result(find(kind, query).stream().findFirst().orElse(null));
    }

    @GetMapping("/{kind}/list")
    public Map<String, Object> list(@PathVariable String kind, @RequestParam Map<String, String> query) {
        return result(find(kind, query));
    }

    private List<Map<String, Object>> find(String kind, Map<String, String> query) {
        return records.getOrDefault(kind, List.of()).stream()
                .filter(record -> query.entrySet().stream().allMatch(e -> e.getValue().equals(String.valueOf(record.get(e.getKey())))))
                .collect(Collectors.toList());
    }

    private static Map<String, Object> result(Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("retCode", data == null ? "99999" : "00000");
        result.put("retInfo", data == null ? "不存在" : "操作成功");
        result.put("data", data);
        return result;
    }
}
