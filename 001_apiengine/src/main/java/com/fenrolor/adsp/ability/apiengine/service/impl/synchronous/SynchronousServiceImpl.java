package com.fenrolor.adsp.ability.apiengine.service.impl.synchronous;

import com.fenrolor.adsp.ability.apiengine.entity.Synchronization;
import com.fenrolor.adsp.ability.apiengine.service.FromDataSyncService;
import com.fenrolor.adsp.ability.apiengine.service.SynchronousService;
import com.fenrolor.adsp.ability.apiengine.service.ToDataSyncService;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@Slf4j
public class SynchronousServiceImpl implements SynchronousService {

    @Resource
    FromDataSyncService fromDataSyncService;

    @Resource
    ToDataSyncService toDataSyncService;

    /**
     * Clears the target first and then copies the source in. Between the delete and the insert,
     * the target holds none of this project's rows. A failed read of the source leaves the target
     * empty.
     */
    @Override
    public void synchronousData(String projectId, String fromDatasourceId, String toDatasourceId, String toEnv) {
        //查询目标数据
        Synchronization syncToData = toDataSyncService.queryData(toDatasourceId, projectId);
        log.info("API数据同步操作-目标数据源信息：{}",syncToData);
        //删除目标库
        toDataSyncService.deleteData(toDatasourceId, syncToData);
        //查询源数据
        Synchronization syncFromData = fromDataSyncService.queryData(fromDatasourceId, projectId);
        log.info("API数据同步操作-来源数据源信息：{}",syncFromData);
        //写入到目标库
        toDataSyncService.insertData(toDatasourceId, syncFromData);
    }
}
