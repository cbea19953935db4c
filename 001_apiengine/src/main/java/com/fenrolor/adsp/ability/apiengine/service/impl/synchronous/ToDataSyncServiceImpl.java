/*
 * Works on the target data source of a synchronization. queryData gathers a project's API rows,
 * parameters and gateway configs without a delFlag filter. deleteData removes the rows in such a
 * snapshot by primary key, and insertData writes the rows read from the source.
 * SynchronousServiceImpl calls queryData before opening its transaction and calls deleteData and
 * insertData inside it, so the delete works from the earlier snapshot. Every method looks up its
 * three mappers from datasourceId on each call and keeps nothing in fields; an insert failure
 * throws, while a delete failure is only logged.
 */
package com.fenrolor.adsp.ability.apiengine.service.impl.synchronous;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineApis;
import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineGatewayConfig;
import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineParameter;
import com.fenrolor.adsp.ability.apiengine.entity.Synchronization;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineApisMapperCommon;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineGatewayConfigMapperCommon;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineParameterMapperCommon;
import com.fenrolor.adsp.ability.apiengine.service.ToDataSyncService;
import com.fenrolor.adsp.ability.data.common.annotation.DataSource;
import com.fenrolor.adsp.ability.data.common.util.MapperDialectBeanUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Slf4j
@Service
public class ToDataSyncServiceImpl implements ToDataSyncService {

    /**
     * Inserts APIs, then parameters, then gateway configs, each list in its stored order; the
     * source entities are passed to insertSelective as they are, ids included.
     */
    @Override
    @DataSource
    public void insertData(String datasourceId, Synchronization syncFromData) {
        ApiEngineApisMapperCommon apiEngineApisMapperCommon = (ApiEngineApisMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(datasourceId, "ApiEngineApisMapper");
        ApiEngineParameterMapperCommon apiEngineParameterMapperCommon = (ApiEngineParameterMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(datasourceId, "ApiEngineParameterMapper");
        ApiEngineGatewayConfigMapperCommon apiEngineGatewayConfigMapperCommon = (ApiEngineGatewayConfigMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(datasourceId, "ApiEngineGatewayConfigMapper");
        //1.API插入
        List<ApiEngineApis> apiEngineApisList = syncFromData.getApiEngineApisList();
        // A null or empty list skips only that table; the later tables are still written.
        if (!CollectionUtils.isEmpty(apiEngineApisList)) {
            apiEngineApisList.forEach(data -> {
                try {
                    apiEngineApisMapperCommon.insertSelective(data);
                } catch (Exception e) {
                    log.error("api_engine_apis 入表异常:{}",e);
                    // Wrapping the failure as IllegalStateException makes it a RuntimeException,
                    // which SynchronousServiceImpl catches to roll back. The throw also ends the
                    // forEach, so no later row or table is tried.
                    throw new IllegalStateException("api_engine_apis 入表异常", e);
                }
            });
        }
        //2.入参插入
        List<ApiEngineParameter> apiEngineParameterList = syncFromData.getApiEngineParameterList();
        if (!CollectionUtils.isEmpty(apiEngineParameterList)) {
            apiEngineParameterList.forEach(data -> {
                try {
                apiEngineParameterMapperCommon.insertSelective(data);
                } catch (Exception e) {
                    log.error("api_engine_parameter 入表异常:{}",e);
                    throw new IllegalStateException("api_engine_parameter 入表异常", e);
                }

            });
        }
        //3.路径插入
        List<ApiEngineGatewayConfig> apiEngineGatewayConfigList = syncFromData.getApiEngineGatewayConfigList();
        // Gateway configs are written last, after every API and parameter row has gone in.
        if (!CollectionUtils.isEmpty(apiEngineGatewayConfigList)) {
            apiEngineGatewayConfigList.forEach(data -> {
                try {
                    apiEngineGatewayConfigMapperCommon.insertSelective(data);
                } catch (Exception e) {
                    log.error("api_engine_gateway_config 入表异常:{}",e);
                    throw new IllegalStateException("api_engine_gateway_config 入表异常", e);
                }
            });
        }
    }

    /**
     * Deletes exactly the rows listed in syncToData, by id, in the order APIs, parameters, gateway
     * configs; a row added to the target after that snapshot was read is not touched.
     */
    @Override
    @DataSource
    public void deleteData(String datasourceId, Synchronization syncToData) {
        ApiEngineApisMapperCommon apiEngineApisMapperCommon = (ApiEngineApisMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(datasourceId, "ApiEngineApisMapper");
        ApiEngineParameterMapperCommon apiEngineParameterMapperCommon = (ApiEngineParameterMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(datasourceId, "ApiEngineParameterMapper");
        ApiEngineGatewayConfigMapperCommon apiEngineGatewayConfigMapperCommon = (ApiEngineGatewayConfigMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(datasourceId, "ApiEngineGatewayConfigMapper");
        //API删除
        List<ApiEngineApis> apiEngineApisList = syncToData.getApiEngineApisList();
        if (!CollectionUtils.isEmpty(apiEngineApisList)) {
            apiEngineApisList.forEach(data -> {
                try {
                    apiEngineApisMapperCommon.deleteByPrimaryKey(data.getId());
                } catch (Exception e) {
                    // The failure is logged and swallowed, so the loop moves on to the next row
                    // and the caller's transaction is not rolled back.
                    log.error("api_engine_apis 删除异常:{}",e);
                }
            });
        }
        //入参删除
        List<ApiEngineParameter> apiEngineParameterList = syncToData.getApiEngineParameterList();
        if (!CollectionUtils.isEmpty(apiEngineParameterList)) {
            apiEngineParameterList.forEach(data -> {
                try {
                    apiEngineParameterMapperCommon.deleteByPrimaryKey(data.getId());
                } catch (Exception e) {
                    // Parameter deletes follow the same log-and-continue rule as API deletes.
                    log.error("api_engine_parameter 删除异常:{}",e);
                }
            });
        }
        //路径删除
        List<ApiEngineGatewayConfig> apiEngineGatewayConfigList = syncToData.getApiEngineGatewayConfigList();
        if (!CollectionUtils.isEmpty(apiEngineGatewayConfigList)) {
            apiEngineGatewayConfigList.forEach(data -> {
                try {
                    apiEngineGatewayConfigMapperCommon.deleteByPrimaryKey(data.getId());
                } catch (Exception e) {
                    log.error("api_engine_gateway_config 删除异常:{}",e);
                }
            });
        }
    }

    /**
     * SynchronousServiceImpl calls this before opening its transaction, so the snapshot returned
     * here is what deleteData later removes.
     */
    @Override
    @DataSource
    public Synchronization queryData(String datasourceId, String projectId) {
        Synchronization synchronizationApi=queryDataAPI(datasourceId,projectId);
       return synchronizationApi;
    }
    @DataSource
    public Synchronization queryDataAPI(String datasourceId, String projectId) {
        // The mappers are looked up the same way as on the source side, keyed by the target's
        // datasourceId.
        ApiEngineApisMapperCommon apiEngineApisMapperCommon = (ApiEngineApisMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(datasourceId, "ApiEngineApisMapper");
        ApiEngineParameterMapperCommon apiEngineParameterMapperCommon = (ApiEngineParameterMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(datasourceId, "ApiEngineParameterMapper");
        ApiEngineGatewayConfigMapperCommon apiEngineGatewayConfigMapperCommon = (ApiEngineGatewayConfigMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(datasourceId, "ApiEngineGatewayConfigMapper");
        Synchronization synchronization = new Synchronization();
        List<ApiEngineParameter> apiparameterList=new ArrayList<>();
        List<ApiEngineGatewayConfig> apigatewayConfigList=new ArrayList<>();
        //所有api
        ApiEngineApis apiEngineApis = new ApiEngineApis();
        apiEngineApis.setProjectId(projectId);
        // Unlike the source read, the probe sets no delFlag, so the query is not narrowed to rows
        // with delFlag 0.
        List<ApiEngineApis> apiEngineApisList = apiEngineApisMapperCommon.queryByProjectIdAll(apiEngineApis);
        // With no APIs, the lists stay unset and deleteData's isEmpty checks skip all three
        // tables.
        if(CollectionUtils.isEmpty(apiEngineApisList)){
            return synchronization;
        }
        //所有api对应入参
        apiEngineApisList.forEach(data->{
                    ApiEngineParameter apiEngineParameter = new ApiEngineParameter();
                    apiEngineParameter.setApiId(data.getId());
                    // The probe carries only apiId, so parameters are matched by API regardless of
                    // delFlag.
                    List<ApiEngineParameter> apiEngineParameterList = apiEngineParameterMapperCommon.selectByParamAll(apiEngineParameter);
                    // A null result becomes an empty list because addAll(null) would throw; the
                    // gateway list below is handled the same way.
                    apiparameterList.addAll(apiEngineParameterList==null?new ArrayList<>():apiEngineParameterList);
                    //api对应路径
                    ApiEngineGatewayConfig apiEngineGatewayConfig = new ApiEngineGatewayConfig();
                    apiEngineGatewayConfig.setApiId(data.getId());
                    List<ApiEngineGatewayConfig> apiEngineGatewayConfigList = apiEngineGatewayConfigMapperCommon.selectByParamAll(apiEngineGatewayConfig);
                    apigatewayConfigList.addAll(apiEngineGatewayConfigList==null?new ArrayList<>():apiEngineGatewayConfigList);
                }

        );

        // The snapshot holds flat lists, so deleteData removes each row by its own id and does not
        // need to know which API a row belongs to.
        synchronization.setApiEngineApisList(apiEngineApisList);
        synchronization.setApiEngineParameterList(apiparameterList);
        synchronization.setApiEngineGatewayConfigList(apigatewayConfigList);

        return synchronization;
    }
}
