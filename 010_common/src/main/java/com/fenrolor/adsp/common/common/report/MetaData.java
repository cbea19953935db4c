package com.fenrolor.adsp.common.common.report;

import com.alibaba.fastjson.JSONObject;

/**
 * The field configuration of a report's API data source, kept as the JSON object it comes as
 * (as ReportMetaDataVo keeps its metaData).
 */
public class MetaData extends JSONObject {
}
