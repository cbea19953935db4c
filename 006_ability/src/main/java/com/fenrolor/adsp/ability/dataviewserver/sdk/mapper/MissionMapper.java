package com.fenrolor.adsp.ability.dataviewserver.sdk.mapper;

import com.fenrolor.adsp.ability.sdk.entity.Mission;
import com.fenrolor.common.base.BaseMapper;

/**
 * 数据看板平台总任务表 mapper
 */
public interface MissionMapper extends BaseMapper<Mission> {

}
