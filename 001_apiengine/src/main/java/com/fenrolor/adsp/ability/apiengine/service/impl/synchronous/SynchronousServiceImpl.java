package com.fenrolor.adsp.ability.apiengine.service.impl.synchronous;

import com.fenrolor.adsp.ability.apiengine.entity.Synchronization;
import com.fenrolor.adsp.ability.apiengine.service.FromDataSyncService;
import com.fenrolor.adsp.ability.apiengine.service.SynchronousService;
import com.fenrolor.adsp.ability.apiengine.service.ToDataSyncService;
import com.fenrolor.adsp.ability.data.common.datasource.DynamicContextHolder;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

@Service
@Slf4j
public class SynchronousServiceImpl implements SynchronousService {

    @Resource
    FromDataSyncService fromDataSyncService;

    @Resource
    ToDataSyncService toDataSyncService;

    @Resource
    TransactionTemplate transactionTemplate;

    /**
     * Clears the target first and then copies the source in, in one transaction on the target: a
     * failed read of the source or a failed insert rolls the delete back.
     */
    @Override
    public void synchronousData(String projectId, String fromDatasourceId, String toDatasourceId, String toEnv) {
        //查询目标数据
        Synchronization syncToData = toDataSyncService.queryData(toDatasourceId, projectId);
        log.info("API数据同步操作-目标数据源信息：{}",syncToData);
        // The target is pushed just before getTransaction so the transaction binds to it.
        DynamicContextHolder.push(toDatasourceId);
        TransactionStatus status = transactionTemplate.getTransactionManager().getTransaction(new DefaultTransactionDefinition());
        DynamicContextHolder.poll();
        try {
            //删除目标库
            toDataSyncService.deleteData(toDatasourceId, syncToData);
            //查询源数据
            Synchronization syncFromData = fromDataSyncService.queryData(fromDatasourceId, projectId);
            log.info("API数据同步操作-来源数据源信息：{}",syncFromData);
            //写入到目标库
            toDataSyncService.insertData(toDatasourceId, syncFromData);
        } catch (RuntimeException e) {
            transactionTemplate.getTransactionManager().rollback(status);
            throw e;
        }
        transactionTemplate.getTransactionManager().commit(status);
    }
}
