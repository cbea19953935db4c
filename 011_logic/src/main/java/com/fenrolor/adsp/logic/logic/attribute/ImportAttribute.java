/*
 * Holds the settings for one import step: file format, target model and data source, a sample file
 * address, column mappings, import type, an error-continue flag and a max. Both unique-key getters
 * reject a null or empty mapping list with a BusinessException. getUniqueKey throws when no
 * mapping is flagged unique, while getUniqueKeyOptional returns an empty Optional.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import cn.hutool.core.collection.CollUtil;

import com.fenrolor.adsp.common.exception.BusinessException;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.Data;

@Data
public class ImportAttribute {

    private String fileFormat;

    private String modelId;

    private String dataSourceId;

    private String demoFileAddr;

    private List<Mapping> mapping;

    /** 导入方式 */
    private Integer importType;

    private Boolean errorContinue;

    private Integer max;

    public Mapping getUniqueKey() {
        if (CollUtil.isEmpty(mapping)) {
            throw new BusinessException("导入插件属性对象中mapping属性不能为空");
        }
        // Null flags are filtered out before comparing, because unboxing a null Integer would
        // throw; with flags [null, 0, 1, 1] the third mapping is returned.
        Optional<Mapping> uniqueOptional = mapping.stream().filter(m -> Objects.nonNull(m.getUniqueFlag()) && m.getUniqueFlag() == 1).findFirst();
        if (uniqueOptional.isPresent()) {
          return uniqueOptional.get();
        }
        throw  new BusinessException("导入插件属性对象中mapping属性中没有唯一标识");
    }

    public Optional<Mapping> getUniqueKeyOptional() {
        if (CollUtil.isEmpty(mapping)) {
            throw new BusinessException("导入插件属性对象中mapping属性不能为空");
        }
        Optional<Mapping> uniqueOptional = mapping.stream().filter(m -> Objects.nonNull(m.getUniqueFlag()) && m.getUniqueFlag() == 1).findFirst();
        return uniqueOptional;
    }

    @Data
    public static class Mapping {

        private String fileHead;

        private String tableField;

        /** 唯一标识 唯一则为1 */
        private Integer uniqueFlag;

        private ImportConvertCode convertCode;

    }

}
