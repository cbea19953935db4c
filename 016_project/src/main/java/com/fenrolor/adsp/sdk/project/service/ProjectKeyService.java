/*
 * Generates, stores and reads per-project cryptographic keys, looked up by project id and
 * algorithm together. insert takes the project and creator from the current login user, builds an
 * SM2 key pair or an SM4 key (used for both SM4 and DB), saves the row and returns the generated
 * KeyPair. update deletes the row for a given project and algorithm and regenerates only when a
 * row was removed. Reads copy each entity field into ProjectKeyRespVo, and getAlgorithm adds the
 * current request's project and strips line feeds from the public key.
 */
package com.fenrolor.adsp.sdk.project.service;

import com.adsp.sdk.encrypt.decrypt.gm.KeyPair;
import com.adsp.sdk.encrypt.decrypt.gm.sm2.SM2;
import com.adsp.sdk.encrypt.decrypt.gm.sm2.SM2KeyPair;
import com.adsp.sdk.encrypt.decrypt.gm.sm4.SM4;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.utils.RequestUtils;
import com.fenrolor.adsp.common.vo.project.ProjectKeyRespVo;
import com.fenrolor.adsp.sdk.project.entity.ProjectKey;
import com.fenrolor.adsp.sdk.project.mapper.ProjectKeyMapperCommon;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ProjectKeyService {
    @Resource(name = "${mybatis.dialect}ProjectKeyMapper")
    private ProjectKeyMapperCommon projectKeyMapper;

    /**
     * 生成密钥,入库
     *
     * @param keyAlgorithm 密钥算法
     * @return 密钥
     */
    public Result<KeyPair> insert(String keyAlgorithm) {
        // A null or blank algorithm is rejected before any user lookup or key generation, which
        // also keeps null out of the string switch below.
        if (StringUtils.isBlank(keyAlgorithm)) {
            return Result.error("密钥算法不能为空");
        }
        // The project id and creator identity both come from the current request's login user, not
        // from a parameter.
        LoginUser loginUser = RequestUtils.currentUser();
        if (StringUtils.isBlank(loginUser.getProjectId())) {
            return Result.error("项目ID不能为空");
        }
        ProjectKey projectKey = new ProjectKey();
        projectKey.setProjectId(loginUser.getProjectId());
        projectKey.setKeyAlgorithm(keyAlgorithm);
        projectKey.setCreateTime(new Date());
        projectKey.setCreateId(loginUser.getUserId());
        projectKey.setCreateName(loginUser.getName());
        KeyPair o;
        // The string switch is case-sensitive: only "SM2", "SM4" and "DB" are accepted, and
        // anything else, such as "sm2", returns an error without inserting.
        switch (keyAlgorithm) {
            case "SM2":
                try {
                    // SM2 yields a public and private key, both stored; a failure is rethrown
                    // unchecked, so nothing is inserted.
                    o = SM2.generateKeyPair();
                    projectKey.setPublicKey(((SM2KeyPair) o).getPublicKey());
                    projectKey.setPrivateKey(((SM2KeyPair) o).getPrivateKey());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                break;
            // SM4 and DB share one branch: a single symmetric key is generated and wrapped in a
            // plain KeyPair.
            case "SM4":
            case "DB":
                String key = SM4.generateKey();
                o = new KeyPair();
                ((KeyPair) o).setKey(key);
                // The symmetric key goes into the publicKey column, and privateKey stays unset for
                // these rows.
                projectKey.setPublicKey(key);
                break;
            default:
                return Result.error("不支持的密钥算法");
        }
        // The row is written only after a key was generated; the returned insert count is not
        // checked.
        projectKeyMapper.insert(projectKey);
        return Result.success(o);
    }

    /**
     * 现删除该项目下的密钥，在新增新密钥
     *
     * @return 密钥
     */
    public Result<KeyPair> update(String projectId, String keyAlgorithm) {
        // The ProjectKey acts as the composite key: project id plus algorithm.
        ProjectKey id = new ProjectKey();
        id.setProjectId(projectId);
        id.setKeyAlgorithm(keyAlgorithm);
        int i = projectKeyMapper.deleteByPrimaryKey(id);
        // A new key is generated only when a row was deleted; with no existing key for that pair
        // the method returns an empty success and creates nothing.
        if (i > 0) {
            return insert(keyAlgorithm);
        }
        return Result.success();
    }

    /**
     * 依据projectId查询指定算法的密钥
     *
     * @param algorithm
     * @return 密钥
     */
    public ProjectKeyRespVo getAlgorithm(String algorithm) {
        // The project comes from the current request, so this method reads only the caller's own
        // project.
        String projectId = RequestUtils.getProjectId();
        ProjectKeyRespVo projectKeyRespVo = selectByPrimaryKey(projectId, algorithm);
        // Only a non-null result with a non-blank public key is changed; line feeds are removed,
        // so "AB\nCD" becomes "ABCD".
        if (projectKeyRespVo != null && org.apache.commons.lang3.StringUtils.isNoneBlank(projectKeyRespVo.getPublicKey())) {
            projectKeyRespVo.setPublicKey(projectKeyRespVo.getPublicKey().replace("\n", ""));
        }
        return projectKeyRespVo;
    }

    /**
     * Returns null when no row exists for the project and algorithm pair, otherwise a new response
     * object copied from the row.
     */
    public ProjectKeyRespVo selectByPrimaryKey(String projectId, String keyAlgorithm) {
        ProjectKey query = new ProjectKey();
        query.setProjectId(projectId);
        query.setKeyAlgorithm(keyAlgorithm);
        ProjectKey projectKey = projectKeyMapper.selectByPrimaryKey(query);
        if (projectKey == null) {
            return null;
        }
        ProjectKeyRespVo projectKeyRespVo = new ProjectKeyRespVo();
        assignProjectKeyRespVo(projectKey, projectKeyRespVo);
        return projectKeyRespVo;
    }

    /**
     * Each row returned for the project, one per algorithm, becomes one response object in the
     * same order.
     */
    public List<ProjectKeyRespVo> selectAllByProjectId(String projectId) {
        ProjectKey projectKey = new ProjectKey();
        projectKey.setProjectId(projectId);
        List<ProjectKey> list = projectKeyMapper.select(projectKey);
        return list.stream().map(key -> {
            ProjectKeyRespVo projectKeyRespVo = new ProjectKeyRespVo();
            assignProjectKeyRespVo(key, projectKeyRespVo);
            return projectKeyRespVo;
        }).collect(Collectors.toList());
    }

    /**
     * Copies all seven fields, privateKey included, from the entity into the response; a field
     * added to either class must be copied here as well.
     */
    private void assignProjectKeyRespVo(ProjectKey projectKey, ProjectKeyRespVo projectKeyRespVo) {
        projectKeyRespVo.setCreateId(projectKey.getCreateId());
        projectKeyRespVo.setCreateName(projectKey.getCreateName());
        projectKeyRespVo.setCreateTime(projectKey.getCreateTime());
        projectKeyRespVo.setKeyAlgorithm(projectKey.getKeyAlgorithm());
        projectKeyRespVo.setPrivateKey(projectKey.getPrivateKey());
        projectKeyRespVo.setProjectId(projectKey.getProjectId());
        projectKeyRespVo.setPublicKey(projectKey.getPublicKey());
    }
}
