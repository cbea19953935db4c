/*
 * Data access for FormMeta records, with every operation inherited from BaseMapper.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.FormMeta;
import com.fenrolor.common.base.BaseMapper;

public interface FormMetaMapper extends BaseMapper<FormMeta> {
}
