/*
 * Reads rule objects and their field structures for display. info loads one object by id, adds its
 * model name from the datasource service and attaches its structure rows. list filters objects by
 * project, scope and an optional name fragment, then loads the structure rows of each match. Both
 * copy entity properties onto view objects and build the structure view objects field by field,
 * taking only rows whose delFlag is 0.
 */
package com.fenrolor.adsp.logic.logic.service.impl;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.abilityrule.RuleObjectStructureVo;
import com.fenrolor.adsp.common.vo.abilityrule.RuleObjectVo;
import com.fenrolor.adsp.common.vo.datasource.DataModelVo;
import com.fenrolor.adsp.logic.logic.entity.RuleObject;
import com.fenrolor.adsp.logic.logic.entity.RuleObjectStructure;
import com.fenrolor.adsp.logic.logic.feign.DatasourceClient;
import com.fenrolor.adsp.logic.logic.mapper.RuleObjectMapperCommon;
import com.fenrolor.adsp.logic.logic.mapper.RuleObjectStructureMapperCommon;
import com.fenrolor.adsp.logic.logic.service.RuleObjectSdkService;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

@Service
public class RuleObjectSdkServiceImpl implements RuleObjectSdkService {
    @Resource(name = "${mybatis.dialect}RuleObjectMapper")
    private RuleObjectMapperCommon ruleObjectMapper;
    @Resource(name = "${mybatis.dialect}RuleObjectStructureMapper")
    private RuleObjectStructureMapperCommon ruleObjectStructureMapper;
    //数据建模
    @Autowired
    private DatasourceClient datasourceClient;


    /**
     * 功能描述：根据id进行对象类型详情查看
     * 做法：1、根据id进行原模块详情查询
     * 2、根据原模块id进行字段查询
     * 3、返回vo
     */
    @Override
    public Result<RuleObjectVo> info(Long id) {
        // A missing id gives an error result instead of an empty view object.
        RuleObject ruleObject = ruleObjectMapper.selectByPrimaryKey(id);
        if (ruleObject == null) {
            return Result.error("对象结构不存在！");
        }
        RuleObjectVo vo = new RuleObjectVo();
        // Copies the properties whose names and types match from the entity onto the view object.
        BeanUtils.copyProperties(ruleObject, vo);
        //获取模型信息
        if(StringUtils.isNotBlank(ruleObject.getModelId())){
            //基础数据服务获取
            Result result = datasourceClient.detail(ruleObject.getModelId());
            // The model name is filled only when the datasource service returns a non-empty
            // result; otherwise the view keeps whatever copyProperties set.
            if(result.isNotEmpty()){
                //转对象保存好模型名称
                DataModelVo dataModelVo = JSON.parseObject(JSON.toJSONString(result.getData()), DataModelVo.class);
                vo.setModelName(dataModelVo.getModelName());
            }
        }
        RuleObjectStructure q = new RuleObjectStructure();
        q.setObjectId(id);
        // Only structure rows that are not deleted (delFlag 0) are returned.
        q.setDelFlag((byte) 0);
        List<RuleObjectStructure> lists = ruleObjectStructureMapper.select(q);
        // The structure list is set only when rows exist, so an object without structure rows gets
        // no list from this code.
        if (CollectionUtils.isNotEmpty(lists)) {
            List<RuleObjectStructureVo> rsvs = new ArrayList<>();
            vo.setRuleObjectStructureVos(rsvs);
            for (RuleObjectStructure rs : lists) {
                RuleObjectStructureVo rsv = new RuleObjectStructureVo();
                rsvs.add(rsv);
                rsv.setId(rs.getId());
                rsv.setTitle(rs.getTitle());
                rsv.setFieldName(rs.getFieldName());
                rsv.setDataType(rs.getDataType());
                rsv.setObjectId(rs.getObjectId());
            }
        }
        return Result.success(vo);
    }


    /**
     * 功能描述：带模糊查询进行对象类型查询
     * 做法：1、创建查询条件
     * 2、按指定项目及作用域查询，对象名称模糊匹配
     * 3、根据查询出的对象id查子表
     * 4、返回list
     */
    @Override
    public Result<List<RuleObjectVo>> list(RuleObjectVo vo) {
        // Deleted objects are excluded, and project and scope must match exactly.
        Example example = new Example(RuleObject.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("delFlag", 0);
        criteria.andEqualTo("projectId", vo.getProjectId());
        criteria.andEqualTo("scopeType", vo.getScopeType());
        if (StringUtils.isNotBlank(vo.getObjectName())) {
            // The name is matched as a substring, e.g. "ord" becomes the pattern "%ord%".
            criteria.andLike("objectName", "%" + vo.getObjectName() + "%");
        }
        List<RuleObject> ruleObjects = ruleObjectMapper.selectByExample(example);
        List<RuleObjectVo> ruleObjectVos;
        if(CollectionUtils.isEmpty(ruleObjects)){
            // No match returns a success result without data, not an empty list.
            return Result.success();
        }
        ruleObjectVos = new ArrayList<>();
        for (RuleObject ruleObject : ruleObjects) {
            RuleObjectVo ruleObjectVo = new RuleObjectVo();
            ruleObjectVos.add(ruleObjectVo);
            BeanUtils.copyProperties(ruleObject, ruleObjectVo);

            // One structure query runs for each object found, in the order the objects were
            // returned.
            RuleObjectStructure q = new RuleObjectStructure();
            q.setObjectId(ruleObject.getId());
            q.setDelFlag((byte) 0);
            List<RuleObjectStructure> lists = ruleObjectStructureMapper.select(q);
            if (CollectionUtils.isNotEmpty(lists)) {
                List<RuleObjectStructureVo> rsvs = new ArrayList<>();
                ruleObjectVo.setRuleObjectStructureVos(rsvs);
                for (RuleObjectStructure rs : lists) {
                    RuleObjectStructureVo rsv = new RuleObjectStructureVo();
                    rsvs.add(rsv);
                    rsv.setId(rs.getId());
                    rsv.setTitle(rs.getTitle());
                    rsv.setFieldName(rs.getFieldName());
                    rsv.setDataType(rs.getDataType());
                    rsv.setObjectId(rs.getObjectId());
                }
            }
        }
        return Result.success(ruleObjectVos);
    }
}
