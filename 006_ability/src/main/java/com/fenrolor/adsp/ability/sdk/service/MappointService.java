/*
 * Manages map point records that belong to dashboards. Single insert and update copy the request
 * onto a new entity and return a parameter error when the device name is null or empty. Batch
 * insert either appends points to a dashboard or replaces the points already stored for a
 * dashboard and device pair, all inside one transaction. Every inserted point gets a new UUID and
 * state "1", and batch-inserted points also get the dashboard id. Listing pages through the mapper
 * with PageHelper and defaults to page 1 of 10.
 */
package com.fenrolor.adsp.ability.sdk.service;

import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.ability.sdk.entity.Mappoint;
import com.fenrolor.adsp.ability.dataviewserver.sdk.mapper.MappointMapper;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.dataviewserver.MappointVo;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 地图打点数据service层
 *
 */
@Service
public class MappointService {

    @Resource
    private MappointMapper mappointMapper;

    public List<Mappoint> query() {

        return mappointMapper.selectAll();
    }

    /**
     * 查询地图打点数据列表
     *
     * @param vo
     * @return
     */
    public Result list(MappointVo vo) {

        Integer pageNum = vo.getPageNum();
        Integer pageSize = vo.getPageSize();
        // If either paging value is null, both are reset: the page becomes 1 and the size becomes
        // 10.
        if (pageNum == null || pageSize == null) {
            pageNum = 1;
            pageSize = 10;
        }
        // startPage affects only the next query on this thread, so it must come directly before
        // page(vo); clearPage resets it afterwards.
        PageHelper.startPage(pageNum, pageSize);
        List<Mappoint> list = mappointMapper.page(vo);
        PageHelper.clearPage();
        return Result.success(new PageInfo<>(list));
    }

    /**
     * 查出地图打点数据
     *
     * @param mappointId
     * @return
     */
    public Mappoint selectByMappointId(String mappointId) {

        return mappointMapper.selectByPrimaryKey(mappointId);
    }


    /**
     * 地图打点数据新增
     *
     * @param mappointVo
     * @return
     */
    public Result insert(MappointVo mappointVo) {

        Mappoint mappoint = new Mappoint();
        BeanUtils.copyProperties(mappointVo, mappoint);
        // The check runs on the copied entity, so it sees whatever copyProperties carried over
        // from the request. A null or empty device name inserts nothing.
        if (mappoint.getDeviceName() != null && !mappoint.getDeviceName().isEmpty()) {
            String mappointId = Utils.getUUID();
            mappoint.setId(mappointId);
            // New points start in state "1", the same value batchInsert assigns.
            mappoint.setState("1");
            mappointMapper.insert(mappoint);
            return Result.success();
        } else {
            return Result.paramNull("设备名称不能为空");
        }
    }

    /**
     * 地图打点数据更新
     *
     * @param mappointVo
     * @return
     */
    @Transactional
    public Result update(MappointVo mappointVo) {

        Mappoint mappoint = new Mappoint();
        BeanUtils.copyProperties(mappointVo, mappoint);
        // The entity is built only from the request, not from the stored row, so the request must
        // carry the id and every field it wants kept.
        if (mappoint.getDeviceName() != null && !mappoint.getDeviceName().isEmpty()) {
            mappointMapper.updateByPrimaryKey(mappoint);
            return Result.success();
        } else {
            return Result.paramNull("设备名称不能为空");
        }
    }


    /**
     * 根据id删除数据
     *
     * @param mappointId
     * @return
     */
    public Result deleteByMappointId(String mappointId) {

        mappointMapper.deleteByPrimaryKey(mappointId);
        return Result.success();
    }

    /**
     * 批量新增打点数据
     *
     * @param mappointVoList
     * @return
     */
    @Transactional
    public Result batchInsert(String dashboardId, List<MappointVo> mappointVoList, String append, String deviceId) {
        // Append mode needs exactly the string "true", since equals is case-sensitive. Null,
        // "TRUE" or any other value takes the replace path below.
        if (null != append && "true".equals(append)) {
            //新增数据
            batchInsert(dashboardId, mappointVoList, deviceId);
            return Result.success("成功新增" + mappointVoList.size() + "条数据");
        }
        //查询当前大屏id数据
        int count = mappointMapper.dashboardIdCount(dashboardId, deviceId);
        if (count == 0) {
            //没有数据新增
            batchInsert(dashboardId, mappointVoList, deviceId);
            return Result.success("成功新增" + mappointVoList.size() + "条数据");
        } else {
            //有数据先删除再添加
            mappointMapper.deleteByDashboardId(dashboardId, deviceId);
            batchInsert(dashboardId, mappointVoList, deviceId);
            return Result.success("成功更新" + mappointVoList.size() + "条数据");
        }
    }

    /**
     * Inserts one row per request item, each with its own UUID, state "1" and the given dashboard
     * id. An empty list inserts nothing, and the count in the caller's message is simply the list
     * size.
     */
    public void batchInsert(String dashboardId, List<MappointVo> mappointVoList, String deviceId) {

        for (MappointVo mappointVo : mappointVoList) {
            Mappoint mappoint = new Mappoint();
            BeanUtils.copyProperties(mappointVo, mappoint);
            mappoint.setId(Utils.getUUID());
            mappoint.setState("1");
            mappoint.setDashboardId(dashboardId);
            // A null deviceId leaves whatever device id was copied from the request item.
            if (null != deviceId) {
                mappoint.setDeviceId(deviceId);
            }
            mappointMapper.insert(mappoint);
        }
    }


}
