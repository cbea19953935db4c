package com.fenrolor.stubs.datamodel;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenrolor.stubs.StubResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the data-model service (service datasource-ability, path /datasource/v1): the
 * models of a data file (stubs.datamodel.data), looked up by id.
 */
@RestController
@RequestMapping("/datasource/v1")
public class DataModelStubController {

    private final List<Map<String, Object>> models;

    public DataModelStubController(@Value("${stubs.datamodel.data}") Resource data) throws IOException {
        try (InputStream in = data.getInputStream()) {
            models = new ObjectMapper().readValue(in, new TypeReference<List<Map<String, Object>>>() {
            });
        }
    }

    @PostMapping("/dataModel/detail/{dataModelId}")
    public Map<String, Object> detail(@PathVariable("dataModelId") String id) {
        return models.stream().filter(m -> id.equals(m.get("id"))).findFirst()
                .map(StubResult::success).orElseGet(() -> StubResult.error("模型不存在"));
    }
}
