/*
 * Handles creating, reading, updating, copying and logically deleting forms in the Form table
 * through FormMapper. Operations on an existing form first look it up by id among rows whose
 * delete flag is 0; the status update is the exception and looks up by id alone. Status 3 marks a
 * form template. A template's name must be unique among the project's templates, while other forms
 * need a name and code unique within the project, and some checks exempt the record's own id. When
 * no project id is given, add, page and update fill it from the request header through
 * ProjectUtil.
 */
package com.fenrolor.adsp.ability.sdk.from.service;

import com.fenrolor.adsp.ability.sdk.from.entity.Form;
import com.fenrolor.adsp.ability.sdk.from.mapper.FormMapper;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.exception.BusinessException;
import com.fenrolor.adsp.common.utils.EscapeUtil;
import com.fenrolor.adsp.common.utils.ProjectUtil;
import com.fenrolor.adsp.common.utils.RequestUtils;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.project.FormVo;
import com.fenrolor.common.util.StringUtil;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class FormService {
    @Resource
    private FormMapper formMapper;

    /**
     * Validates uniqueness, then inserts a new row built from the VO. Spring BeanUtils copies the
     * VO's matching properties. The id is then replaced by a fresh UUID, the delete flag is set to
     * 0 and both timestamps are set to now, so an id sent in the VO never reaches the database.
     */
    public Form add(FormVo vo, HttpHeaders httpHeaders) {
        if (StringUtils.isEmpty(vo.getProjectId())) {
            vo.setProjectId(ProjectUtil.getProjectIdByHeader());
        }
        // A non-template form needs a name unique for its form type within the project and a code
        // unique within the project; either clash aborts with a BusinessException.
        if (vo.getStatus() != 3) {
            //表单名称
            if (!checkFromNameIsOk(vo.getFromName(), vo.getProjectId(), vo.getFormType())) {
                throw new BusinessException("表单名称已存在");
            }
            //表单编号
            if (!checkFromCodeIsOk(vo.getFromCode(), vo.getProjectId())) {
                throw new BusinessException("表单编号已存在");
            }
        } else {
            // A template only needs a name unique among the project's undeleted templates, and a
            // matching template is tolerated only when its id equals the id sent in the VO.
            Form search = new Form();
            search.setFromName(vo.getFromName());
            search.setStatus(3);
            search.setDelFlag(0);
            search.setProjectId(vo.getProjectId());
            Form nameFrom = formMapper.selectOne(search);
            if (nameFrom != null) {
                //不是当前才允许添加，
                if (!nameFrom.getId().equals(vo.getId())) {
                    throw new BusinessException("表单模板名称已存在");
                }
            }
        }
        Form form = new Form();
        BeanUtils.copyProperties(vo, form);
        form.setId(StringUtil.getUUID());
        form.setDelFlag(0);
        form.setCreateTime(new Date());
        form.setUpdateTime(new Date());
        formMapper.insert(form);
        return form;
    }

    /**
     * Counts undeleted forms in the project with this exact name and form type; any count above
     * zero means the name is taken.
     */
    private boolean checkFromNameIsOk(String formName, String projectId, Integer formType) {
        Form form = new Form();
        form.setFromName(formName);
        form.setFormType(formType);
        form.setProjectId(projectId);
        form.setDelFlag(0);
        int i = formMapper.selectCount(form);
        if (i > 0) {
            return false;
        }
        return true;
    }

    /**
     * Runs the same count for the code, scoped only by project, so a code clashes across all form
     * types and statuses, templates included.
     */
    public Boolean checkFromCodeIsOk(String code, String projectId) {
        Form form = new Form();
        form.setFromCode(code);
        form.setProjectId(projectId);
        form.setDelFlag(0);
        int i = formMapper.selectCount(form);
        if (i > 0) {
            return false;
        }
        return true;
    }

    /**
     * Fills the project id from the header when it is absent, validates the paging values with
     * Utils.checkPage, and passes the name and code filters through EscapeUtil.likeEscape; the
     * escaped values replace those on the caller's VO itself.
     */
    public PageInfo<Form> page(FormVo vo, HttpHeaders httpHeaders) {
        if (StringUtils.isEmpty(vo.getProjectId())) {
            vo.setProjectId(ProjectUtil.getProjectIdByHeader());
        }
        Utils.checkPage(vo.getPageNum(), vo.getPageSize());
        vo.setFromName(EscapeUtil.likeEscape(vo.getFromName()));
        vo.setFromCode(EscapeUtil.likeEscape(vo.getFromCode()));
        List<Form> list = formMapper.page(vo);
        // Clears PageHelper's thread-bound paging setting after the query so it cannot apply to a
        // later query on the same thread.
        PageHelper.clearPage();
        return new PageInfo<>(list);
    }

    /**
     * Unlike page, this always overwrites the VO's project id with the one from the header, and it
     * runs the same mapper query without the paging check or filter escaping.
     */
    public List<Form> selectByParam(FormVo vo, HttpHeaders httpHeaders) {
        vo.setProjectId(ProjectUtil.getProjectIdByHeader());
        List<Form> list = formMapper.page(vo);
        return list;
    }

    /**
     * Returns Result.error when the form is missing or when a non-template name or code clashes,
     * but throws a BusinessException when a template name clashes.
     */
    public Result update(FormVo vo, HttpHeaders httpHeaders) {
        if (StringUtils.isEmpty(vo.getProjectId())) {
            vo.setProjectId(ProjectUtil.getProjectIdByHeader());
        }

        Form search = new Form();
        search.setId(vo.getId());
        search.setDelFlag(0);
        Form form = formMapper.selectOne(search);
        if (form == null) {
            return Result.error("表单信息不存在");
        }

        // For a non-template target, the name and the code are each checked separately against the
        // project's undeleted forms of status 1 and of status 2, with no form type filter. A match
        // is accepted only when it is the form being updated. For example, renaming form A to a
        // name held by form B of status 2 fails, while keeping A's own name passes.
        if (vo.getStatus() != 3) {
            //校验名称，如果名称和老名称不同，则通过名称检索对应项目名称，如果不存在，则表示可以返回正确
            search = new Form();
            search.setFromName(vo.getFromName());
            search.setProjectId(vo.getProjectId());
            search.setStatus(1);
            search.setDelFlag(0);
            Form nameFrom = formMapper.selectOne(search);
            if (nameFrom != null) {
                //不是当前才允许添加，
                if (!nameFrom.getId().equals(vo.getId())) {
                    return Result.error("表单名称已存在");
                }
            }
            search = new Form();
            search.setFromName(vo.getFromName());
            search.setProjectId(vo.getProjectId());
            search.setStatus(2);
            search.setDelFlag(0);
            nameFrom = formMapper.selectOne(search);
            if (nameFrom != null) {
                //不是当前才允许添加，
                if (!nameFrom.getId().equals(vo.getId())) {
                    return Result.error("表单名称已存在");
                }
            }
            //校验code，如果code和老code不同，则通过code检索对应项目名称，如果不存在，则表示可以返回正确
            search = new Form();
            search.setFromCode(vo.getFromCode());
            search.setProjectId(vo.getProjectId());
            search.setStatus(1);
            search.setDelFlag(0);
            nameFrom = formMapper.selectOne(search);
            if (nameFrom != null) {
                //不是当前才允许添加，
                if (!nameFrom.getId().equals(vo.getId())) {
                    return Result.error("表单编号已存在");
                }
            }
            search = new Form();
            search.setFromCode(vo.getFromCode());
            search.setProjectId(vo.getProjectId());
            search.setStatus(2);
            search.setDelFlag(0);
            nameFrom = formMapper.selectOne(search);
            if (nameFrom != null) {
                //不是当前才允许添加，
                if (!nameFrom.getId().equals(vo.getId())) {
                    return Result.error("表单编号已存在");
                }
            }
            //表单来自模板 添加表单
            if (form.getStatus() == 3) {
                Form newFrom = new Form();
                BeanUtils.copyProperties(form, newFrom);
                newFrom.setId(StringUtil.getUUID());
                newFrom.setFromName(vo.getFromName());
                newFrom.setFromCode(vo.getFromCode());
                newFrom.setProjectId(vo.getProjectId());
                newFrom.setCreateTime(new Date());
                // The creator of the new form is taken from the request's update-user fields.
                newFrom.setCreateUserId(vo.getUpdateUserId());
                newFrom.setCreateUserName(vo.getUpdateUserName());
                newFrom.setStatus(vo.getStatus());
                newFrom.setDelFlag(0);
                newFrom.setDelFlag(0);
                formMapper.insert(newFrom);
                return Result.success();
            }
        } else {
            //表单名称
            search = new Form();
            search.setFromName(vo.getFromName());
            search.setProjectId(vo.getProjectId());
            search.setStatus(3);
            search.setDelFlag(0);
            Form nameFrom = formMapper.selectOne(search);
            if (nameFrom != null) {
                if (!nameFrom.getId().equals(vo.getId())) {
                    throw new BusinessException("表单模板名称已存在");
                }
            }
        }

        // Only these fields are written back onto the loaded row, so the form data, form type and
        // creation fields keep their stored values.
        form.setFromName(vo.getFromName());
        form.setFromCode(vo.getFromCode());
        form.setProjectId(vo.getProjectId());
        form.setFromDesc(vo.getFromDesc());
        form.setStatus(vo.getStatus());
        form.setUpdateUserId(vo.getUpdateUserId());
        form.setUpdateUserName(vo.getUpdateUserName());
        form.setUpdateTime(new Date());
        formMapper.updateByPrimaryKey(form);
        return Result.success();
    }

    /**
     * Replaces only the form data and update time of an undeleted form, and every other field
     * keeps its stored value.
     */
    public Result updateFormData(FormVo vo) {
        Form search = new Form();
        search.setId(vo.getId());
        search.setDelFlag(0);
        Form form = formMapper.selectOne(search);
        if (form == null) {
            return Result.error("表单信息不存在");
        }
        form.setFromData(vo.getFromData());
        form.setUpdateTime(new Date());
        formMapper.updateByPrimaryKey(form);
        return Result.success();
    }

    public Result updateFormStatus(FormVo vo) {
        // This lookup sets no delete flag, so it can also find a logically deleted form and change
        // its status.
        Form search = new Form();
        search.setId(vo.getId());
        Form form = formMapper.selectOne(search);
        if (form == null) {
            return Result.error("表单信息不存在");
        }
        form.setStatus(vo.getStatus());
        form.setUpdateTime(new Date());
        formMapper.updateByPrimaryKey(form);
        return Result.success();
    }

    /**
     * Sets the delete flag to 1 instead of removing the row. Every lookup that filters on delete
     * flag 0 then treats the form as missing, so a second delete returns an error.
     */
    public Result deleteById(FormVo vo) {
        Form search = new Form();
        search.setId(vo.getId());
        search.setDelFlag(0);
        Form form = formMapper.selectOne(search);
        if (form == null) {
            return Result.error("表单信息不存在");
        }
        //逻辑删除
        form.setDelFlag(1);
        formMapper.updateByPrimaryKey(form);
        return Result.success();
    }

    public Result<JSONObject> getFormDataById(FormVo vo) {
        Form search = new Form();
        search.setId(vo.getId());
        search.setDelFlag(0);
        Form form = formMapper.selectOne(search);
        if (form == null) {
            return Result.error("表单信息不存在");
        }
        // Parses the stored form data text with fastjson into a JSONObject for the response.
        return Result.success(JSONObject.parseObject(form.getFromData()));
    }

    public Result<Form> getFormById(FormVo vo) {
        Form search = new Form();
        search.setId(vo.getId());
        search.setDelFlag(0);
        Form form = formMapper.selectOne(search);
        if (form == null) {
            return Result.error("表单信息不存在");
        }
        return Result.success(form);
    }

    /**
     * Copies an existing form into a new row. The uniqueness checks follow the source's status and
     * use the source's project id, while the new name, code and form type come from the VO.
     */
    public Result copy(FormVo vo) {
        if (vo == null || StringUtils.isEmpty(vo.getId())) {
            return Result.error("表单ID为空");
        }
        Form search = new Form();
        search.setId(vo.getId());
        search.setDelFlag(0);
        Form form = formMapper.selectOne(search);
        if (form == null) {
            return Result.error("表单信息不存在");
        }
        if (form.getStatus() != 3) {
            //表单名称
            if (!checkFromNameIsOk(vo.getFromName(), form.getProjectId(), vo.getFormType())) {
                throw new BusinessException("表单名称已存在");
            }
            //表单编号
            if (!checkFromCodeIsOk(vo.getFromCode(), form.getProjectId())) {
                throw new BusinessException("表单编号已存在");
            }
        } else {
            //表单名称
            search = new Form();
            search.setFromName(vo.getFromName());
            search.setProjectId(form.getProjectId());
            search.setStatus(3);
            search.setDelFlag(0);
            Form nameFrom = formMapper.selectOne(search);
            if (nameFrom != null) {
                if (!nameFrom.getId().equals(vo.getId())) {
                    throw new BusinessException("表单模板名称已存在");
                }
            }
        }
        // Reuses the loaded source object: its id, delete flag, status, name, code, creator and
        // timestamps are overwritten and it is inserted as a new row, so the stored source row
        // keeps its values. The copy always gets status 1, even when copied from a template, and
        // the form data and other fields carry over.
        LoginUser loginUser = RequestUtils.currentUser();
        String uuid = StringUtil.getUUID();
        form.setId(uuid);
        form.setDelFlag(0);
        form.setStatus(1);
        form.setFromName(vo.getFromName());
        form.setFromCode(vo.getFromCode());
        form.setCreateUserId(loginUser.getUserId());
        form.setCreateUserName(loginUser.getName());
        form.setCreateTime(new Date());
        form.setUpdateTime(new Date());
        formMapper.insert(form);
        // The new row's UUID is the payload of the success Result.
        return Result.success(uuid);
    }
}
