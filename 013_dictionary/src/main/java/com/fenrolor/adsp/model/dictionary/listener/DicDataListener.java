/*
 * Receives spreadsheet rows one at a time, skips any row whose code, name or order is empty or
 * whose order is not all digits, and buffers the rest. Each full buffer of 100 rows is handed to
 * DictionaryService.dealExcel, and so is the remainder once parsing ends. Results go back through
 * the map the caller supplies: rejection messages go into its importMsgList, counters go under
 * count and realCount, and typeCode and projectId are read from it at each save.
 */
package com.fenrolor.adsp.model.dictionary.listener;

import com.fenrolor.adsp.model.dictionary.data.DictionaryData;
import com.fenrolor.adsp.model.dictionary.service.DictionaryService;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.read.listener.ReadListener;
import com.alibaba.excel.util.ListUtils;
import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 读取监听
 */
@Slf4j
public class DicDataListener implements ReadListener<DictionaryData> {
    /**
     * 每隔100条存储数据库，然后清理list ，方便内存回收
     */
    private static final int BATCH_COUNT = 100;
    /**
     * count numbers every row passed to invoke, rejected ones included, and is the row number used
     * in messages; realCount counts only accepted rows.
     */
    private volatile int count = 0;
    private volatile int realCount = 0;
    /**
     * 缓存的数据
     */
    private List<DictionaryData> cachedDataList = ListUtils.newArrayListWithExpectedSize(BATCH_COUNT);
    /**
     * 返回信息
     */
    private List<String> importMsgList;
    /**
     * 导入结果
     */
    private Map<String, Object> map;
    private String userId;
    private String userName;
    private DictionaryService dictionaryService;

    public DicDataListener(DictionaryService dictionaryService, Map<String, Object> map
            , String userId, String userName) {
        this.dictionaryService = dictionaryService;
        this.map = map;
        this.userId = userId;
        this.userName = userName;
        map.put("realCount", 0);
        // The caller must already have put a List under importMsgList, because rejected rows
        // append to it and the caller reads the messages from the same map.
        this.importMsgList = (List<String>) map.get("importMsgList");

    }

    /**
     * 这个每一条数据解析都会来调用
     */
    @Override
    public void invoke(DictionaryData dictionaryData, AnalysisContext analysisContext) {
        count++;
        map.put("count",count);
        // The checks below run in order, and the first one that fails records one message and
        // skips the row, so a row never gets more than one message.
        log.info("解析到一条数据:{}", JSON.toJSONString(dictionaryData));
        //校验code
        if (StringUtils.isEmpty(dictionaryData.getCode())) {
            String msg = "第" + count + "行数据字典值为空！";
            importMsgList.add(msg);
            return;
        }
        //校验codeName
        if (StringUtils.isEmpty(dictionaryData.getCodeName())) {
            String msg = "第" + count + "行数据字典名称为空！";
            importMsgList.add(msg);
            return;
        }
        //校验排序
        if (StringUtils.isEmpty(dictionaryData.getOrderNum())) {
            String msg = "第" + count + "行排序为空！";
            importMsgList.add(msg);
            return;
        }
        //校验排序
        if (!StringUtils.isNumeric(dictionaryData.getOrderNum())) {
            // isNumeric accepts digits only, so values such as -1 or 1.5 are rejected here.
            String msg = "第" + count + "行排序非数字！";
            importMsgList.add(msg);
            return;
        }
        realCount++;
        map.put("realCount",realCount);
        cachedDataList.add(dictionaryData);
        // 达到BATCH_COUNT了，需要去存储一次数据库，防止数据几万条数据在内存，容易OOM
        if (cachedDataList.size() >= BATCH_COUNT) {
            // With 250 accepted rows this saves 100 twice here and the last 50 in
            // doAfterAllAnalysed; a new list replaces the saved one instead of clearing it.
            saveData();
            // 存储完成清理 list
            cachedDataList = ListUtils.newArrayListWithExpectedSize(BATCH_COUNT);
        }
    }

    /**
     * 所有数据解析完成了 doAfterAllAnalysed
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        // This runs even when nothing is buffered, for example after exactly 200 accepted rows,
        // and dealExcel returns at once for an empty list.
        saveData();
        log.info("所有数据解析完成！");
    }

    /**
     * 存储数据库
     */
    private void saveData() {
        log.info("{}条数据，开始存储数据库！", cachedDataList.size());
        // typeCode and projectId are read from the shared map on each save; typeCode falls back to
        // "" when the map holds none.
        String typeCode = MapUtils.getString(map, "typeCode", "");
        dictionaryService.dealExcel(cachedDataList, typeCode, MapUtils.getString(map, "projectId"), userId, userName);
        log.info("存储数据库成功！");
    }
}
