/*
 * Bundles lists of API records, their parameters and gateway configs into one Lombok data carrier.
 */
package com.fenrolor.adsp.ability.apiengine.entity;

import java.util.List;

import lombok.Data;

@Data
public class Synchronization {
    private List<ApiEngineApis> apiEngineApisList;
    private List<ApiEngineParameter> apiEngineParameterList;
    private List<ApiEngineGatewayConfig> apiEngineGatewayConfigList;
}
