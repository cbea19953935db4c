/*
 * Thin service over PanelMapper for skeleton panel records. It lists every panel or one page of
 * them, fetches one by id, inserts with a new UUID as panelId, updates from a copy of the request
 * and deletes by id. Each write returns a plain success result without checking the mapper's row
 * count.
 */
package com.fenrolor.adsp.ability.sdk.service;

import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.ability.sdk.entity.Panel;
import com.fenrolor.adsp.ability.dataviewserver.sdk.mapper.PanelMapper;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.dataviewserver.PanelVo;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 骨架面板信息表service层
 *
 */
@Service
public class PanelService {

    @Resource
    private PanelMapper panelMapper;

    public List<Panel> query() {

        return panelMapper.selectAll();
    }

    /**
     * 查询骨架面板信息表列表
     *
     * @param vo
     * @return
     */
    public Result list(PanelVo vo) {

        Integer pageNum = vo.getPageNum();
        Integer pageSize = vo.getPageSize();
        // If either paging value is null, the defaults apply: page 1 with 10 rows.
        if (pageNum == null || pageSize == null) {
            pageNum = 1;
            pageSize = 10;
        }
        // startPage binds to the next query on this thread, so nothing may run between it and
        // page(vo); clearPage resets it afterwards.
        PageHelper.startPage(pageNum, pageSize);
        List<Panel> list = panelMapper.page(vo);
        PageHelper.clearPage();
        return Result.success(new PageInfo<>(list));
    }

    /**
     * 查出骨架面板信息表
     *
     * @param panelId
     * @return
     */
    public Panel selectByPanelId(String panelId) {

        return panelMapper.selectByPrimaryKey(panelId);
    }


    /**
     * 骨架面板信息表新增
     *
     * @param panelVo
     * @return
     */
    public Result insert(PanelVo panelVo) {

        Panel panel = new Panel();
        BeanUtils.copyProperties(panelVo, panel);
        // The id always comes from a new UUID and overwrites any panelId copied from the request.
        String panelId = Utils.getUUID();
        panel.setPanelId(panelId);
        panelMapper.insert(panel);
        return Result.success();
    }

    /**
     * 骨架面板信息表更新
     *
     * @param panelVo
     * @return
     */
    @Transactional
    public Result update(PanelVo panelVo) {

        Panel panel = new Panel();
        // The entity is built from the request alone, so the request must carry the panel id that
        // the update is keyed on, along with every field to keep.
        BeanUtils.copyProperties(panelVo, panel);
        panelMapper.updateByPrimaryKey(panel);
        return Result.success();
    }


    /**
     * 根据id删除骨架面板信息表
     *
     * @param panelId
     * @return
     */
    public Result deleteByPanelId(String panelId) {

        panelMapper.deleteByPrimaryKey(panelId);
        return Result.success();
    }


}
