/*
 * Reads one project's API rows with delFlag 0 from the data source named by datasourceId, along
 * with the delFlag-0 parameters and gateway configs of each of those APIs, and bundles the three
 * lists in a Synchronization. queryData is the entry point and hands straight to queryDataAPI.
 * queryDataAPI looks up three mappers for that data source, then walks the API list once and runs
 * a parameter query and a gateway-config query per API. SynchronousServiceImpl calls queryData to
 * read the source after it has deleted the target's rows.
 */
package com.fenrolor.adsp.ability.apiengine.service.impl.synchronous;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineApis;
import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineGatewayConfig;
import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineParameter;
import com.fenrolor.adsp.ability.apiengine.entity.Synchronization;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineApisMapperCommon;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineGatewayConfigMapperCommon;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineParameterMapperCommon;
import com.fenrolor.adsp.ability.apiengine.service.FromDataSyncService;
import com.fenrolor.adsp.ability.data.common.annotation.DataSource;
import com.fenrolor.adsp.ability.data.common.util.MapperDialectBeanUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class FromDataSyncServiceImpl implements FromDataSyncService {
    /**
     * Runs outside the caller's transaction, which is bound to the target data source.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @DataSource
    public Synchronization queryData(String datasourceId, String projectId) {
        // The result goes back as built; a project with no live APIs yields a Synchronization with
        // none of its lists set.
        Synchronization synchronizationApi=queryDataAPI(datasourceId,projectId);
        return synchronizationApi;
    }
    /**
     * Runs 1 + 2N queries for N APIs: one for the API list, then one parameter query and one
     * gateway query per API, appended in API order.
     */
    @DataSource
    public Synchronization queryDataAPI(String datasourceId, String projectId) {
        // Each mapper is looked up by datasourceId and a bean-name key, so the same code can read
        // any configured data source; the cast requires the returned bean to implement the Common
        // interface.
        ApiEngineApisMapperCommon apiEngineApisMapperCommon = (ApiEngineApisMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(datasourceId, "ApiEngineApisMapper");
        ApiEngineParameterMapperCommon apiEngineParameterMapperCommon = (ApiEngineParameterMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(datasourceId, "ApiEngineParameterMapper");
        ApiEngineGatewayConfigMapperCommon apiEngineGatewayConfigMapperCommon = (ApiEngineGatewayConfigMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(datasourceId, "ApiEngineGatewayConfigMapper");
        Synchronization synchronization = new Synchronization();
        // These accumulators are filled inside the forEach lambda; they are effectively final, so
        // the lambda may add to them.
        List<ApiEngineParameter> apiparameterList=new ArrayList<>();
        List<ApiEngineGatewayConfig> apigatewayConfigList=new ArrayList<>();
        //所有api
        ApiEngineApis apiEngineApis = new ApiEngineApis();
        apiEngineApis.setProjectId(projectId);
        // Setting delFlag 0 on the probe narrows the read to rows not marked deleted; the
        // target-side read in ToDataSyncServiceImpl sets no delFlag.
        apiEngineApis.setDelFlag((byte) 0);
        List<ApiEngineApis> apiEngineApisList = apiEngineApisMapperCommon.queryByProjectId(apiEngineApis);
        // With no APIs, none of the three lists is set; insertData's CollectionUtils.isEmpty
        // checks treat null and empty alike, so nothing is inserted.
        if(CollectionUtils.isEmpty(apiEngineApisList)){
            return synchronization;
        }
        //所有api对应入参
        apiEngineApisList.forEach(data->{
                    ApiEngineParameter apiEngineParameter = new ApiEngineParameter();
                    apiEngineParameter.setApiId(data.getId());
                    apiEngineParameter.setDelFlag((byte) 0);
                    List<ApiEngineParameter> apiEngineParameterList = apiEngineParameterMapperCommon.selectByParam(apiEngineParameter);
                    // A null mapper result is swapped for an empty list because addAll(null)
                    // throws NullPointerException. Example: API A with 2 parameters and API B with
                    // 3 give one flat list of 5, with A's first.
                    apiparameterList.addAll(apiEngineParameterList==null?new ArrayList<>():apiEngineParameterList);
                    //api对应路径
                    ApiEngineGatewayConfig apiEngineGatewayConfig = new ApiEngineGatewayConfig();
                    apiEngineGatewayConfig.setApiId(data.getId());
                    apiEngineGatewayConfig.setDelFlag((byte) 0);
                    List<ApiEngineGatewayConfig> apiEngineGatewayConfigList = apiEngineGatewayConfigMapperCommon.selectByParam(apiEngineGatewayConfig);
                    apigatewayConfigList.addAll(apiEngineGatewayConfigList==null?new ArrayList<>():apiEngineGatewayConfigList);
                }

        );

        // Parameters and gateway configs are flat lists, not grouped per API; they are tied to
        // their API only by apiId.
        synchronization.setApiEngineApisList(apiEngineApisList);
        synchronization.setApiEngineParameterList(apiparameterList);
        synchronization.setApiEngineGatewayConfigList(apigatewayConfigList);

        return synchronization;
    }
}
