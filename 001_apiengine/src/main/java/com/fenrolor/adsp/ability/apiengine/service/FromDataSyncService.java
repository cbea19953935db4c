/*
 * Contract for reading one Synchronization from the source side of a sync, keyed by an id and a
 * table name.
 */
package com.fenrolor.adsp.ability.apiengine.service;

import com.fenrolor.adsp.ability.apiengine.entity.Synchronization;
import com.fenrolor.adsp.ability.data.common.annotation.DataSource;

public interface FromDataSyncService {

    @DataSource
    Synchronization queryData(String fromId, String fromTable);

}
