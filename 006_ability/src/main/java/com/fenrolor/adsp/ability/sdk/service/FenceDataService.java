/*
 * Serves dashboard static data sets through FenceDataMapper: it reads every row or one page,
 * fetches a row by key, and inserts, updates or deletes rows. Insert works as an upsert keyed by
 * the dashboard id. It removes any existing row, inserts the new one, then rereads it and returns
 * it without its content. Update loads the stored row and overwrites only its name, type, content
 * and update time.
 */
package com.fenrolor.adsp.ability.sdk.service;

import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.ability.sdk.entity.FenceData;
import com.fenrolor.adsp.ability.dataviewserver.sdk.mapper.FenceDataMapper;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.dataviewserver.FenceDataVo;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 大屏静态数据集service层
 *
 */
@Service
public class FenceDataService {

    /**
     * Injected by Spring's resource lookup; it is the only data access every method in this class
     * goes through.
     */
    @Resource
    private FenceDataMapper fenceDataMapper;

    public List<FenceData> query() {

        return fenceDataMapper.selectAll();
    }

    /**
     * 查询大屏静态数据集列表
     *
     * @param vo
     * @return
     */
    public Result list(FenceDataVo vo) {

        // Both paging values fall back together: if either is null the query uses page 1 with 10
        // rows. For example, pageNum 3 with a null pageSize becomes page 1, size 10, so the
        // supplied page number is dropped too.
        Integer pageNum = vo.getPageNum();
        Integer pageSize = vo.getPageSize();
        if (pageNum == null || pageSize == null) {
            pageNum = 1;
            pageSize = 10;
        }
        // PageHelper ties paging to the next query run on this thread, so startPage must come
        // right before page(vo). clearPage afterwards keeps the setting from reaching a later
        // query.
        PageHelper.startPage(pageNum, pageSize);
        List<FenceData> list = fenceDataMapper.page(vo);
        PageHelper.clearPage();
        return Result.success(new PageInfo<>(list));
    }


    /**
     * 查出大屏静态数据集
     *
     * @param fenceDataId
     * @return
     */
    public FenceData selectByFenceDataId(String fenceDataId) {
        FenceData fenceData = fenceDataMapper.selectByPrimaryKey(fenceDataId);
        return fenceData;
    }


    /**
     * 大屏静态数据集新增
     *
     * @param fenceDataVo
     * @return
     */
    @Transactional
    public Result insert(String dashboardId, FenceDataVo fenceDataVo, String creator) {

        FenceData fenceData = new FenceData();
        BeanUtils.copyProperties(fenceDataVo, fenceData);
        //新增数据之前先查询，有数据先删除再添加（相当于更新）
        String id;
        // With a dashboard id, the row id is that dashboard id, so each dashboard keeps at most
        // one row and a repeat call replaces it. Without one, a new UUID becomes the id.
        if (null != dashboardId) {
            //查询当前大屏静态数据
            int count = fenceDataMapper.countByPrimaryKey(dashboardId);
            if (count != 0) {
                //有数据则删除当前大屏静态数据
                fenceDataMapper.deleteByPrimaryKey(dashboardId);
            }
            id = dashboardId;
        } else {
            id = Utils.getUUID();
        }
        fenceData.setId(id);
        fenceData.setCreator(creator);
        fenceData.setCreateTime(new Date());
        fenceData.setUpdateTime(new Date());
        fenceDataMapper.insert(fenceData);
        // Rereads the inserted row within the same transaction and clears dataContent, so the
        // response carries the stored metadata but not the possibly large content.
        FenceData data = fenceDataMapper.selectByPrimaryKey(id);
        data.setDataContent(null);
        return Result.success(data);
    }


    /**
     * 大屏静态数据集更新
     *
     * @param fenceDataVo
     * @return
     */
    @Transactional
    public Result update(FenceDataVo fenceDataVo) {

        // Starts from the stored row so that fields not copied below, such as creator and create
        // time, keep their stored values.
        FenceData oldData = fenceDataMapper.selectByPrimaryKey(fenceDataVo.getId());
        oldData.setName(fenceDataVo.getName());
        oldData.setDataType(fenceDataVo.getDataType());
        oldData.setDataContent(fenceDataVo.getDataContent());
        oldData.setUpdateTime(new Date());
        fenceDataMapper.updateByPrimaryKeySelective(oldData);
        return Result.success();
    }


    /**
     * 根据id删除大屏静态数据集
     *
     * @param fenceDataId
     * @return
     */
    public Result deleteByFenceDataId(String fenceDataId) {

        fenceDataMapper.deleteByPrimaryKey(fenceDataId);
        return Result.success();
    }

}
