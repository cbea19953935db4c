package com.fenrolor.adsp.common.vo.datasource;

import lombok.Data;

/**
 * Names a data source (store) to browse.
 */
@Data
public class DatabaseVo {

    private String storeId;
}
