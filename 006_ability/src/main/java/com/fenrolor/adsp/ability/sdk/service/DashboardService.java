/*
 * Manages dashboards and dashboard templates stored through DashboardMapper, with their panels
 * kept through PanelMapper and project details read through ProjectMapper. Each record's config,
 * coms and variables arrive in a DashboardVo as JSON values. They are stored on Dashboard as JSON
 * strings and parsed back when a single dashboard is read. Before writing, saves and copies run a
 * uniqueness check: by code for dashboards and by name for templates. If the check finds a match,
 * its error Result is returned and nothing is written. Copying a dashboard or saving one as a
 * template inserts a new row under a fresh UUID, then re-inserts each source panel under that new
 * id. Building a dashboard from a template turns the merged record back into a DashboardVo and
 * hands it to insert.
 */
package com.fenrolor.adsp.ability.sdk.service;

import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.ability.sdk.entity.Dashboard;
import com.fenrolor.adsp.ability.sdk.entity.Panel;
import com.fenrolor.adsp.ability.sdk.entity.Project;
import com.fenrolor.adsp.ability.dataviewserver.sdk.mapper.DashboardMapper;
import com.fenrolor.adsp.ability.dataviewserver.sdk.mapper.PanelMapper;
import com.fenrolor.adsp.ability.dataviewserver.sdk.mapper.ProjectMapper;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.dataviewserver.DashboardVo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DashboardService {

    @Resource
    private DashboardMapper dashboardMapper;

    @Resource
    private PanelMapper panelMapper;
    @Resource
    private ProjectMapper projectMapper;

    /**
     * 列表查询
     * @return
     */
    public List<Dashboard> query() {
        // Returns every row from selectAll with no paging or filter.
        return dashboardMapper.selectAll();
    }

    /**
     * 列表查询
     * @param vo
     * @return
     */
    public Result<Map<String, Object>> list(DashboardVo vo) {
        Integer pageNum = vo.getPageNum();
        Integer pageSize = vo.getPageSize();
        // If either paging value is missing, both are reset, so pageNum 3 with a null pageSize
        // becomes page 1 of size 10.
        if (pageNum == null || pageSize == null) {
            pageNum = 1;
            pageSize = 10;
        }
        // PageHelper applies the page to the next mapper query on this thread, so startPage must
        // stay directly before dashboardMapper.page. The returned list then carries the total row
        // count that PageInfo reads below.
        PageHelper.startPage(pageNum, pageSize);
        List<Dashboard> list = dashboardMapper.page(vo);

        // Each row is flattened into a map of the listed fields only, so no other Dashboard
        // property reaches the response.
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Dashboard row: list) {
            Map<String, Object> map = new HashMap<>();
            map.put("dashboardId", row.getDashboardId());
            map.put("dashboardName", row.getDashboardName());
            map.put("dashboardCode", row.getDashboardCode());
            map.put("bgimgId", row.getBgimgId());
            map.put("projectId", row.getProjectId());
            map.put("createUserName", row.getCreateUserName());
            map.put("createTime", row.getCreateTime());
            map.put("updateTime", row.getUpdateTime());
            map.put("description", row.getDescription());
            map.put("status", row.getStatus());
            rows.add(map);
        }
        // Clears any paging still pending on this thread so it cannot attach to the project lookup
        // that follows.
        PageHelper.clearPage();
        // The grid holds "total", the count across all pages, and "list", the rows of this page
        // only.
        Map<String, Object> result = getGrid((int) new PageInfo(list).getTotal(), rows);

        /* 返回当前工程信息 */
        Project project = projectMapper.selectByPrimaryKey(vo.getProjectId());
        // Project fields are added to the grid only when a projectId was given and a matching
        // project exists; otherwise the grid goes back without them.
        if(vo.getProjectId()!=null&&project!=null ){
            result.put("projectId", vo.getProjectId());
            result.put("projectName", project.getProjectName());
            result.put("projectIntro", project.getProjectIntro());
        }else {
            Result.success(null);
        }
        return Result.success(result);
    }

    /**
     * 列表查询
     * @param vo
     * @return
     */
    public Map<String, Object>  listTemplate(DashboardVo vo) {
        Integer pageNum = vo.getPageNum();
        Integer pageSize = vo.getPageSize();
        // Same defaulting as list: a missing value on either side gives page 1 of size 10.
        if (pageNum == null || pageSize == null) {
            pageNum = 1;
            pageSize = 10;
        }
        // As in list, paging binds to the page query that follows and is cleared once the rows are
        // built.
        PageHelper.startPage(pageNum, pageSize);
        List<Dashboard> list = dashboardMapper.page(vo);

        // Template rows expose only id, name, background image, tags and image mode.
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Dashboard row: list) {
            Map<String, Object> map = new HashMap<>();
            map.put("dashboardId", row.getDashboardId());
            map.put("dashboardName", row.getDashboardName());
            map.put("bgimgId", row.getBgimgId());
            map.put("templateTags", row.getTemplateTags());
            map.put("imgMode", row.getImgMode());
            rows.add(map);
        }
        PageHelper.clearPage();
        // Returns the bare grid map rather than a Result, with no project details added.
        Map<String, Object> result = getGrid((int) new PageInfo(list).getTotal(), rows);

        return result;
    }

    /**
     * 根据Id查询
     * @param dashboardId
     * @return
     */
    public Map selectByDashboardId(String dashboardId) {
        DashboardVo dash = new DashboardVo();
        dash.setDashboardId(dashboardId);
        // selectById takes a vo carrying just the id.
        Dashboard dashboard = dashboardMapper.selectById(dash);
        // Round-tripping through JSON turns the entity into a plain map of its properties, with
        // config, coms and variables still held as strings.
        Map resMap = JSON.parseObject(JSON.toJSONString(dashboard), Map.class);
        /*dashboard中的json字符数据转json对象*/
        resMap.put("config", JSON.parse(dashboard.getConfig()));
        resMap.put("coms", JSON.parse(dashboard.getComs()));
        resMap.put("variables", JSON.parse(dashboard.getVariables()));
        return resMap;
    }

    /**
     * 新增
     * @param dashboardVo
     * @return
     */
    public Result insert(DashboardVo dashboardVo) {
        Dashboard dashboard = new Dashboard();
        // Copies matching properties; the JSON fields are set below as strings, because the entity
        // stores them as text.
        BeanUtils.copyProperties(dashboardVo,dashboard);
        if (null!=dashboardVo.getConfig()){
            dashboard.setConfig(dashboardVo.getConfig().toJSONString());
        }
        if (null!=dashboardVo.getComs()){
            dashboard.setComs(dashboardVo.getComs().toJSONString());
        }
        if (null!=dashboardVo.getVariables()){
            dashboard.setVariables(dashboardVo.getVariables().toJSONString());
        }
        // The name is checked after copying, so a blank or missing dashboardName returns a
        // paramNull error before anything is read or written.
        if (dashboard.getDashboardName() == null || dashboard.getDashboardName().isEmpty()) {
            return Result.paramNull("看板名称不能为空");
        }
        // Checks the code among dashboards with template flag "0" in the same project, passing no
        // id and no name.
        Result sameCode = findByCodeAndPrjId(dashboard.getDashboardCode(), null, "0", dashboard.getProjectId(), null);
        if (null != sameCode) {
            return sameCode;
        }
        String dashboardId = dashboard.getDashboardId();
        String bgimgId = dashboard.getBgimgId();
        // With an id given, the stored row becomes the base: the request's non-null fields are
        // copied over it, the id is replaced with a fresh UUID and the times are reset. It is then
        // inserted as a new row, so the source row itself is not changed.
        if(null != dashboardId && !dashboardId.isEmpty()){  // 新建
            DashboardVo dash = new DashboardVo();
            dash.setDashboardId(dashboardId);
            Dashboard oldDashboard = dashboardMapper.selectById(dash);
            dashboard.setDashboardId(Utils.getUUID());
            dashboard.setCreateTime(new Date());
            dashboard.setCreateUserId(dashboard.getCreateUserId());
            dashboard.setCreateUserName(dashboard.getCreateUserName());
            dashboard.setUpdateTime(new Date());
            dashboard.setUpdateUserId(dashboard.getUpdateUserId());
            dashboard.setUpdateUserName(dashboard.getUpdateUserName());
            // getNullPropertyNames serves as the ignore list, so null request fields keep the
            // source row's values, while the new id and times are non-null and always overwrite.
            BeanUtils.copyProperties(dashboard, oldDashboard, Utils.getNullPropertyNames(dashboard));
            dashboardMapper.insertValue(oldDashboard);
        }else{
            // Without an id, the request alone forms the row. It gets a fresh UUID, the fixed
            // default bgimgId when none was sent, and both template flag and status set to "0".
            dashboard.setDashboardId(Utils.getUUID());
            if (null == bgimgId || bgimgId.isEmpty()) {
                dashboard.setBgimgId("00000187-f00e-5c07-197b-ab5a9160dffc");
            }
            dashboard.setCreateTime(new Date());
            dashboard.setUpdateTime(new Date());
            dashboard.setIsTemplate("0");
            dashboard.setStatus("0");
            dashboardMapper.insertValue(dashboard);
        }

        return Result.success();
    }

    /**
     * 修改
     * @param dashboardVo
     * @return
     */
    @Transactional
    public Result update(DashboardVo dashboardVo) {
        Dashboard dashboard = new Dashboard();
        BeanUtils.copyProperties(dashboardVo,dashboard);
        if (null!=dashboardVo.getConfig()){
            dashboard.setConfig(dashboardVo.getConfig().toJSONString());
        }
        if (null!=dashboardVo.getComs()){
            dashboard.setComs(dashboardVo.getComs().toJSONString());
        }
        if (null!=dashboardVo.getVariables()){
            dashboard.setVariables(dashboardVo.getVariables().toJSONString());
        }
        if (dashboard.getDashboardName() == null || dashboard.getDashboardName().isEmpty()) {
            return Result.paramNull("看板名称不能为空");
        }
        // The request id picks the stored row to overlay; a missing row returns objNull.
        String dashboardId = dashboard.getDashboardId();
        DashboardVo dash = new DashboardVo();
        dash.setDashboardId(dashboardId);
        Dashboard oldData = dashboardMapper.selectById(dash);
        if (null == oldData) {
            return Result.objNull();
        }
        String isTemplate= oldData.getIsTemplate();
        // The duplicate-code check uses the stored template flag, project and name rather than the
        // request's, and also passes this dashboard's id to the count query.
        Result sameCode = findByCodeAndPrjId(dashboard.getDashboardCode(), dashboardId, oldData.getIsTemplate(), oldData.getProjectId(), oldData.getDashboardName());
        if (null != sameCode) {
            return sameCode;
        }
        // Only non-null request fields overwrite the stored row.
        BeanUtils.copyProperties(dashboard, oldData, Utils.getNullPropertyNames(dashboard));
        // Restores the stored template flag after the copy, so an update cannot move a record
        // between dashboards and templates.
        oldData.setIsTemplate(isTemplate);
        oldData.setUpdateTime(new Date());
        dashboardMapper.updateValueByID(oldData);
        return Result.success();
    }

    /**
     * 删除看板及其面板
     * @param dashboardId
     * @return
     */
    public Result deleteByDashboardId(String dashboardId) {
        // Removes the dashboard row first and then every panel linked to its id.
        dashboardMapper.deleteByPrimaryKey(dashboardId);
        panelMapper.deleteByDashboardId(dashboardId);
        return Result.success();
    }

    /**
     * 看板复制
     * @param dashboardId
     * @return
     */
    public Result copy(String dashboardId, String userId, String userName) {
        DashboardVo dash = new DashboardVo();
        dash.setDashboardId(dashboardId);
        Dashboard dashboard = dashboardMapper.selectById(dash);
        // The copy's name appends "_copy" and the count returned for the original name, e.g.
        // "Sales" with a count of 2 becomes "Sales_copy2".
        String dashboardName = dashboard.getDashboardName();
        int count = dashboardMapper.countByDashboardName(dashboardName);
        String copyName = dashboardName + "_copy" + count;
        // The code check reuses the source's code, template flag and project, and passes the
        // source id.
        Result sameCode = findByCodeAndPrjId(dashboard.getDashboardCode(), dashboardId, dashboard.getIsTemplate(), dashboard.getProjectId(), null);
        if (null != sameCode) {
            return sameCode;
        }
        // The loaded entity is reused as the new row. Every field except id, name, times and
        // creator comes from the source, including its code, status and template flag.
        String id = Utils.getUUID();
        dashboard.setDashboardId(id);
        dashboard.setDashboardName(copyName);
        dashboard.setCreateTime(new Date());
        dashboard.setUpdateTime(new Date());
        dashboard.setCreateUserId(userId);
        dashboard.setCreateUserName(userName);
        dashboardMapper.insertValue(dashboard);
        // Panels are read by the source id, and each is inserted again under a new UUID that
        // points at the new dashboard id; the source panels stay as they are.
        List<Panel> panelList = panelMapper.selectByDashboardId(dashboardId);
        for (Panel panel : panelList){
            String panelId = Utils.getUUID();
            panel.setPanelId(panelId);
            panel.setDashboardId(id);
            panelMapper.insert(panel);
        }
        return Result.success();
    }

    /**
     * 看板编码去重操作
     * @param code 看板编码
     * @param id 看板id
     * @return
     */
    @SuppressWarnings("unchecked")
    private Result findByCodeAndPrjId(String code, String id, String isTemplate, String projectId, String dashBoardName) {
        // Builds a filter vo from the code, template flag and project. The id is added when given,
        // and the name only for templates ("1").
        DashboardVo page = new DashboardVo();
        page.setDashboardCode(code);
        if (id != null) {
            page.setDashboardId(id);
        }
        if ("1".equals(isTemplate)) {
            page.setDashboardName(dashBoardName);
        }
        page.setIsTemplate(isTemplate);
        page.setProjectId(projectId);
        Integer sameCount = dashboardMapper.queryByCount(page);
        // Any match yields a paramNull Result; null means the code is free and the caller goes on.
        if (sameCount > 0) {
            return Result.paramNull("大屏编码已存在");
        }
        return null;
    }

    /**
     * 获取表格属性
     * @param total
     * @param rows
     * @return
     */
    public static Map<String, Object> getGrid(int total, List<?> rows) {
        // Wraps a page of rows and the overall total in the grid shape used by both list methods.
        Map<String, Object> response = new HashMap<>();
        response.put("total", total);
        response.put("list", rows);
        return response;
    }

    /**
     * 另存为
     * @param dashboardId
     * @return
     */
    public Result saveAsTemplate(String dashboardId) {
        DashboardVo dash = new DashboardVo();
        dash.setDashboardId(dashboardId);
        Dashboard dashboard = dashboardMapper.selectById(dash);
        // The template is named after the source plus "_template", e.g. "Sales" becomes
        // "Sales_template", and that name must not already be taken among templates ("1").
        String copyName = dashboard.getDashboardName() + "_template";
        Result sameName = findByName(copyName, null, "1");
        if (null != sameName) {
            return sameName;
        }
        // As in copy, the loaded entity becomes the new row with a fresh UUID and isTemplate "1",
        // and then each source panel is re-inserted under it.
        String id = Utils.getUUID();
        dashboard.setDashboardId(id);
        dashboard.setDashboardName(copyName);
        dashboard.setCreateTime(new Date());
        dashboard.setUpdateTime(new Date());
        dashboard.setIsTemplate("1");
        dashboardMapper.insertValue(dashboard);
        List<Panel> panelList = panelMapper.selectByDashboardId(dashboardId);
        for (Panel panel : panelList){
            String panelId = Utils.getUUID();
            panel.setPanelId(panelId);
            panel.setDashboardId(id);
            panelMapper.insert(panel);
        }
        return Result.success();
    }

    /**
     * 变更状态
     * @param vo
     */
    public void changeState(DashboardVo vo) {
        // Flips the stored status between "0" and "1" and writes the new value back by id.
        String oldStatus = dashboardMapper.getStatusById(vo.getDashboardId());
        String newStatus = "";
        switch (oldStatus) {
            case "0":
                newStatus = "1";
                break;
            case "1":
                newStatus = "0";
                break;
        }
        dashboardMapper.changeStatus(newStatus, vo.getDashboardId());
    }

    /**
     * 新增模板
     * @param dashboardVo
     * @return
     */
    public Result insertTemplate(DashboardVo dashboardVo) {
        Dashboard dashboard = new Dashboard();
        // A non-null id, even an empty one, makes the stored row the base, with the request's
        // non-null fields copied over it; without an id, the request alone forms the row.
        String dashboardId = dashboardVo.getDashboardId();
        if (null != dashboardId ){  // 新建
            DashboardVo dash = new DashboardVo();
            dash.setDashboardId(dashboardId);
            Dashboard oldData = dashboardMapper.selectById(dash);
            if (null == oldData) {
                return Result.objNull();
            }
            // Null fields of the vo are skipped, so stored values survive where the request sends
            // nothing.
            BeanUtils.copyProperties(dashboardVo, oldData, Utils.getNullPropertyNames(dashboardVo));
            dashboard = oldData;
        }else{
            BeanUtils.copyProperties(dashboardVo,dashboard);
        }
        if (dashboard.getDashboardName() == null || dashboard.getDashboardName().isEmpty()) {
            return Result.paramNull("模板名称不能为空");
        }
        // Template names must be unique among templates; no id is passed to the check.
        Result sameName = findByName(dashboard.getDashboardName(), null, "1");
        if (null != sameName) {
            return sameName;
        }
        if (null!=dashboardVo.getConfig()){
            dashboard.setConfig(dashboardVo.getConfig().toJSONString());
        }
        if (null!=dashboardVo.getComs()){
            dashboard.setComs(dashboardVo.getComs().toJSONString());
        }
        if (null!=dashboardVo.getVariables()){
            dashboard.setVariables(dashboardVo.getVariables().toJSONString());
        }
        // A fresh UUID is always assigned, so even a template built from an existing row is
        // inserted as a new one and the source row is not changed.
        dashboard.setDashboardId(Utils.getUUID());
        dashboard.setCreateTime(new Date());
        dashboard.setUpdateTime(new Date());
        dashboard.setIsTemplate("1");
        dashboardMapper.insertValue(dashboard);
        return Result.success();
    }
    /**
     * 修改模板
     * @param dashboardVo
     * @return
     */
    public Result updateTemplate(DashboardVo dashboardVo) {
        Dashboard dashboard = new Dashboard();
        BeanUtils.copyProperties(dashboardVo,dashboard);
        if (dashboard.getDashboardName() == null || dashboard.getDashboardName().isEmpty()) {
            return Result.paramNull("模板名称不能为空");
        }
        String dashboardId = dashboard.getDashboardId();
        DashboardVo dash = new DashboardVo();
        dash.setDashboardId(dashboardId);
        Dashboard oldData = dashboardMapper.selectById(dash);
        if (null == oldData) {
            return Result.objNull();
        }
        // The name check passes this template's id to the count query along with the new name.
        Result sameName = findByName(dashboard.getDashboardName(), dashboardId, "1");
        if (null != sameName) {
            return sameName;
        }
        if (null!=dashboardVo.getConfig()){
            dashboard.setConfig(dashboardVo.getConfig().toJSONString());
        }
        if (null!=dashboardVo.getComs()){
            dashboard.setComs(dashboardVo.getComs().toJSONString());
        }
        if (null!=dashboardVo.getVariables()){
            dashboard.setVariables(dashboardVo.getVariables().toJSONString());
        }
        // Non-null request fields overwrite the stored row, and isTemplate is then forced to "1"
        // so the record stays a template.
        BeanUtils.copyProperties(dashboard, oldData, Utils.getNullPropertyNames(dashboard));
        oldData.setIsTemplate("1");
        oldData.setUpdateTime(new Date());
        dashboardMapper.updateValueByID(oldData);
        return Result.success();
    }

    /**
     * 模板名称去重操作
     * @param name 模板名称
     * @param id 模板id
     * @param isTemplate 是否模板
     * @return
     */
    @SuppressWarnings("unchecked")
    private Result findByName(String name, String id, String isTemplate) {
        DashboardVo page = new DashboardVo();
        page.setDashboardName(name);
        if (id != null) {
            page.setDashboardId(id);
        }
        page.setIsTemplate(isTemplate);
        Integer sameCount = dashboardMapper.queryByCount(page);
        if (sameCount > 0) {
            return Result.paramNull("模板名称已存在");
        }
        return null;
    }

    /**
     * 基于模板新建看板
     * @param dashboardVo
     * @return
     */
    public Result saveAsDashboard(DashboardVo dashboardVo) {
        DashboardVo dash = new DashboardVo();
        dash.setDashboardId(dashboardVo.getDashboardId());
        // The template given by id is the base; a missing one returns objNull.
        Dashboard oldData = dashboardMapper.selectById(dash);
        if (null == oldData) {
            return Result.objNull();
        }
        BeanUtils.copyProperties(dashboardVo, oldData, Utils.getNullPropertyNames(dashboardVo));
        // Clearing the id sends insert down its branch for new dashboards. That branch assigns a
        // new UUID, sets isTemplate and status to "0", and fills in the default background when
        // none is set.
        oldData.setDashboardId(null);

        if (null!=dashboardVo.getConfig()){
            oldData.setConfig(dashboardVo.getConfig().toJSONString());
        }
        if (null!=dashboardVo.getComs()){
            oldData.setComs(dashboardVo.getComs().toJSONString());
        }
        if (null!=dashboardVo.getVariables()){
            oldData.setVariables(dashboardVo.getVariables().toJSONString());
        }
        // insert expects config, coms and variables as JSON values, so the merged strings are
        // parsed back: config and variables as objects, coms as an array, and null stays null.
        DashboardVo vo= new DashboardVo();
        BeanUtils.copyProperties(oldData,vo);
        /* json字符转json对象 */
        vo.setConfig(oldData.getConfig()==null?null:JSONObject.parseObject(oldData.getConfig()));
        vo.setComs(oldData.getComs()==null?null:JSONArray.parseArray(oldData.getComs()));
        vo.setVariables(oldData.getVariables()==null?null:JSONObject.parseObject(oldData.getVariables()));
        // Runs the full insert path, so the name and code checks there apply to the result.
        return insert(vo);
    }
}
