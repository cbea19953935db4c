/*
 * Contract for a void sync taking a url, a YAML name, a previous API name and a url version.
 */
package com.fenrolor.adsp.ability.apiengine.service;

public interface SynchronousService {

    void synchronousData(String url,String yamlName,String beforeApiName,String urlVersion);
}
