/*
 * Target-side sync contract. It reads a Synchronization by id and table, and deletes or inserts
 * one against a url. Each of its three methods carries @DataSource.
 */
package com.fenrolor.adsp.ability.apiengine.service;

import com.fenrolor.adsp.ability.apiengine.entity.Synchronization;
import com.fenrolor.adsp.ability.data.common.annotation.DataSource;

public interface ToDataSyncService {

    @DataSource
    Synchronization queryData(String toId,String toTable);

    @DataSource
    void deleteData(String url,Synchronization form);

    @DataSource
    void insertData(String url,Synchronization with);
}
