/*
 * Wraps GitLab administration and local Git work behind static methods. Group, project and branch
 * calls go to the GitLab REST API with a private-token header, while clone, commit-and-push and
 * pull run through JGit with username and password. Each public method that changes something
 * first runs a permission check that actually creates and then deletes a throwaway subgroup or
 * branch, and only then sends its own request. The synchronized methods share the class lock, so
 * checks and operations run one at a time per JVM, and the nested check calls re-enter that lock.
 * Failures from the checks and from push reach callers as GitException.
 */
package com.fenrolor.adsp.common.utils;

import com.fenrolor.adsp.common.exception.GitException;
import com.fenrolor.adsp.common.vo.git.GitBranchesInfo;
import com.fenrolor.adsp.common.vo.git.GitGroupInfo;
import com.fenrolor.adsp.common.vo.git.GitProjectInfo;
import com.fenrolor.adsp.common.vo.git.GitUserVo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.springframework.http.HttpHeaders;

/**
 * GIT工具类
 *
 */
@Slf4j
public class GitUtils {
    /**
     * Base address that every REST and OAuth URL in this class is built on; the API paths are
     * appended to it directly.
     */
    public static final String GITLAB_URL = "http://gitlab.example/";

    /**
     * Builds fresh headers for a single request: the GitLab private token for authentication, plus
     * a JSON content type because request bodies are sent as JSON strings.
     */
    private static HttpHeaders getHeadersWithGitApi(String privateToken) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("PRIVATE-TOKEN", privateToken);
        httpHeaders.add(HttpHeaders.CONTENT_TYPE, "application/json");
        return httpHeaders;
    }

    /**
     * Runs the project permission check first, so a GitException stops the delete before any
     * request is sent; the raw response body is returned. With gitProjectId 0 the check is skipped
     * and the delete goes straight to the API.
     */
    public static synchronized String deleteProject(GitUserVo gitUserVo, int gitProjectId) throws GitException {
        //先检查Git权限
        checkGitAuthByProjectId(gitUserVo, gitProjectId);
        //正式操作
        String privateToken = gitUserVo.getGitPrivateToken();
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        log.info(">>>>git deleteProject开始，gitProjectId:" + gitProjectId);
        // No query parameters are needed, because the project is addressed by the id in the path.
        Map param = new HashMap();
        String url = GITLAB_URL + "/api/v4/projects/" + gitProjectId;
        String result = RestTemplateUtils.delete(url, param, httpHeaders);
        log.info(">>>>git deleteProject完成，gitProjectId:" + gitProjectId);
        return result;
    }

    /**
     * Follows the same flow as deleteProject but for a group: the group check creates and removes
     * a temporary subgroup under gitGroupId before the group itself is deleted.
     */
    public static synchronized String deleteGroup(GitUserVo gitUserVo, int gitGroupId) throws GitException {
        //先检查Git权限
        checkGitAuthByGroupId(gitUserVo, gitGroupId);
        //正式操作
        String privateToken = gitUserVo.getGitPrivateToken();
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        log.info(">>>>git deleteGroup开始，gitGroupId:" + gitGroupId);
        Map param = new HashMap();
        String url = GITLAB_URL + "/api/v4/groups/" + gitGroupId;
        String result = RestTemplateUtils.delete(url, param, httpHeaders);
        log.info(">>>>git deleteGroup完成，gitGroupId:" + gitGroupId);
        return result;
    }

    /**
     * Renames a group with a PUT whose JSON body carries only the new name; the response body is
     * returned unparsed.
     */
    public static synchronized String editGroup(GitUserVo gitUserVo, int gitGroupId, String newName) throws GitException {
        //先检查Git权限
        checkGitAuthByGroupId(gitUserVo, gitGroupId);
        //正式操作
        String privateToken = gitUserVo.getGitPrivateToken();
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        log.info(">>>>git editGroup开始，gitGroupId:" + gitGroupId + " newName:" + newName);
        Map param = new HashMap();
        param.put("name", newName);
        String url = GITLAB_URL + "/api/v4/groups/" + gitGroupId;
        String result = RestTemplateUtils.put(url, JSON.toJSONString(param), httpHeaders);
        log.info(">>>>git editGroup完成，gitGroupId:" + gitGroupId + " newName:" + newName);
        return result;
    }

    /**
     * Updates the project name and description in one PUT after the project check. That check
     * reads the project's default branch, so the project must already exist and have one.
     */
    public static synchronized String editProject(GitUserVo gitUserVo, int gitProjectId, String newName, String newDescription) throws GitException {
        //先检查Git权限
        checkGitAuthByProjectId(gitUserVo, gitProjectId);
        //正式操作
        String privateToken = gitUserVo.getGitPrivateToken();
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        log.info(">>>>git editProject开始，gitProjectId:" + gitProjectId + " newName:" + newName);
        Map param = new HashMap();
        param.put("name", newName);
        param.put("description", newDescription);
        String url = GITLAB_URL + "/api/v4/projects/" + gitProjectId;
        String result = RestTemplateUtils.put(url, JSON.toJSONString(param), httpHeaders);
        log.info(">>>>git editProject完成，gitProjectId:" + gitProjectId + " newName:" + newName);
        return result;
    }

    /**
     * Checks rights on the parent group, then creates the subgroup under parentId and returns only
     * the new id and web URL parsed from the response.
     */
    public static synchronized GitGroupInfo createGroup(GitUserVo gitUserVo, String groupPath, String groupName, int parentId) throws GitException {
        //先检查Git权限
        checkGitAuthByGroupId(gitUserVo, parentId);
        //正式操作
        String privateToken = gitUserVo.getGitPrivateToken();
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        log.info(">>>>git createGroup开始，parentId:" + parentId + " groupName:" + groupName + " groupPath:" + groupPath);
        Map param = new HashMap();
        param.put("path", groupPath);//URL名称，用于http链接，必须唯一
        param.put("name", groupName);//群组名称
        param.put("parent_id", parentId);//父项目组ID
        String url = GITLAB_URL+"/api/v4/groups";
        String result = RestTemplateUtils.post(url, JSON.toJSONString(param), httpHeaders);
        JSONObject jsonObj = JSON.parseObject(result);
        GitGroupInfo info = new GitGroupInfo();
        // getIntValue yields 0 when the response has no id field, so an id of 0 means the response
        // body was not the expected group object.
        info.setId(jsonObj.getIntValue("id"));
        info.setWebUrl(jsonObj.getString("web_url"));
        log.info(">>>>git createGroup完成，id：" + info.getId() + " WebUrl:" + info.getWebUrl());
        return info;
    }

    //创建项目，并初始化项目
    public static synchronized GitProjectInfo createProject(GitUserVo gitUserVo, String projectName, String description, String projectPath, int groupId) throws GitException {
        //先检查Git权限
        checkGitAuthByGroupId(gitUserVo, groupId);
        //正式操作
        String privateToken = gitUserVo.getGitPrivateToken();
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        log.info(">>>>git createProject开始，groupId:" + groupId + " projectName:" + projectName);
        // Creates the project in namespace groupId. initialize_with_readme makes GitLab create a
        // first commit, so the new repository already has a default branch that a clone or the
        // project permission check can use.
        Map param = new HashMap();
        param.put("name", projectName);
        param.put("description", description);
        param.put("path", projectPath);//URL名称，用于http链接，必须唯一
        param.put("namespace_id", groupId);
        param.put("initialize_with_readme", "true");//是否需要初始化项目
        String url = GITLAB_URL+"/api/v4/projects";
        log.info(">>>>git createProject--------，url："+url+"入参："+JSON.toJSONString(param));
        String result = RestTemplateUtils.post(url, JSON.toJSONString(param), httpHeaders);
        JSONObject jsonObj = JSON.parseObject(result);
        GitProjectInfo info = new GitProjectInfo();
        info.setId(jsonObj.getIntValue("id"));
        // Only id and http_url_to_repo are copied; all other response fields are dropped.
        info.setHttpUrlToRepo(jsonObj.getString("http_url_to_repo"));
        log.info(">>>>git createProject完成，id：" + info.getId() + " http_url_to_repo:" + info.getHttpUrlToRepo() + " projectName:" + projectName);
        return info;
    }

    /**
     * After the project check, creates branch newBranches from refBranches on the server and
     * returns only the branch web URL from the response.
     */
    public static synchronized GitBranchesInfo createBranches(GitUserVo gitUserVo, int gitProjectId, String newBranches, String refBranches) throws GitException {
        //先检查Git权限
        checkGitAuthByProjectId(gitUserVo, gitProjectId);
        //正式操作
        String privateToken = gitUserVo.getGitPrivateToken();
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        log.info(">>>>git createBranches开始，gitProjectId:" + gitProjectId + " newBranches:" + newBranches);
        Map param = new HashMap();
        param.put("branch", newBranches);
        param.put("ref", refBranches);
        String url = GITLAB_URL + "/api/v4/projects/" + gitProjectId + "/repository/branches";
        String result = RestTemplateUtils.post(url, JSON.toJSONString(param), httpHeaders);
        JSONObject jsonObj = JSON.parseObject(result);
        GitBranchesInfo info = new GitBranchesInfo();
        info.setWebUrl(jsonObj.getString("web_url"));
        log.info(">>>>git createBranches完成，分支webUrl：" + info.getWebUrl());
        return info;
    }


    /**
     * Clones only the named branch of gitProjectUrl into localCodePath, authenticating with the
     * user's name and password rather than the private token. The permission check runs inside the
     * try, so its GitException leaves through the same rethrow path.
     */
    public static synchronized void gitClone(GitUserVo gitUserVo, int gitProjectId, String gitProjectUrl, String branches, String localCodePath) throws IllegalStateException, GitAPIException, GitException {
        Git git = null;
        try {
            //先检查Git权限
            checkGitAuthByProjectId(gitUserVo, gitProjectId);
            //正式操作
            log.info(">>>>git clone开始，本地代码库路径：" + localCodePath + "   url: " + gitProjectUrl+" branches:"+branches+" gitUserName:"+gitUserVo.getGitUserName());
            //没有本地代码仓，则先将远程仓库Clone到本地
            UsernamePasswordCredentialsProvider usernamePasswordCredentialsProvider = new UsernamePasswordCredentialsProvider(gitUserVo.getGitUserName(), gitUserVo.getGitUserPwd());
            //初始化本地仓库
            git = Git.cloneRepository().setURI(gitProjectUrl).setBranch(branches).setDirectory(new File(localCodePath)).setCredentialsProvider(usernamePasswordCredentialsProvider).call();
            log.info(">>>>git clone完成，本地代码库路径：" + localCodePath);
        } catch (IllegalStateException e) {
            // Each exception type is rethrown unchanged, so callers see the original failure while
            // the finally block still runs.
            throw e;
        } catch (GitAPIException e) {
            throw e;
        } catch (GitException e) {
            throw e;
        } finally {
            // git stays null when the check or the clone throws. Only a repository actually opened
            // by the clone is closed here, which releases its file handles.
            if (git != null) {
                git.getRepository().close();
            }
        }
    }

    /**
     * Commits everything in the working tree at localCodePath and pushes the named branch. The
     * directory must already hold a repository with a .git folder.
     */
    public static synchronized void gitCommitAndPush(GitUserVo gitUserVo, int gitProjectId, String localCodePath, String commitMsg, String branches) throws IllegalStateException, GitAPIException, IOException, GitException {
        Git git = null;
        try {
            //先检查Git权限
            checkGitAuthByProjectId(gitUserVo, gitProjectId);
            //正式操作
            log.info(">>>>git commit&push开始，本地代码库路径：" + localCodePath + "   commitMsg: " + commitMsg+" branches:"+branches+" gitUserName:"+gitUserVo.getGitUserName());
            UsernamePasswordCredentialsProvider usernamePasswordCredentialsProvider = new UsernamePasswordCredentialsProvider(gitUserVo.getGitUserName(), gitUserVo.getGitUserPwd());
            // Opens the existing repository directly from its .git directory instead of cloning,
            // so no network access happens before the push.
            Repository repository = new FileRepositoryBuilder().setGitDir(Paths.get(localCodePath, ".git").toFile()).build();
            git = new Git(repository);
            //提交所有的修改文件
            git.add().addFilepattern(".").call();
            git.commit().setMessage(commitMsg).call();
            // A plain branch name used as a RefSpec pushes the local ref of that name to the same
            // name on the default remote, authenticated with the same username and password.
            Iterable<PushResult> pushResults = git.push().setRefSpecs(new RefSpec(branches)).setCredentialsProvider(usernamePasswordCredentialsProvider).call();
            for (PushResult pushResult : pushResults) {
                for (RemoteRefUpdate update : pushResult.getRemoteUpdates()) {
                    // Only OK and UP_TO_DATE count as success. Any other status, for example a
                    // rejection because the remote branch has moved ahead, becomes a GitException,
                    // while the local commit stays in place.
                    if (update.getStatus() != RemoteRefUpdate.Status.OK && update.getStatus() != RemoteRefUpdate.Status.UP_TO_DATE) {
                        throw new GitException("git push失败，分支：" + update.getRemoteName() + " 状态：" + update.getStatus() + " " + update.getMessage());
                    }
                }
            }
            log.info(">>>>git commit&push完成，本地代码库路径：" + localCodePath);
        } catch (IllegalStateException e) {
            throw e;
        } catch (GitAPIException e) {
            throw e;
        } catch (GitException e) {
            throw e;
        } finally {
            if (git != null) {
                git.getRepository().close();
            }
        }
    }

    /**
     * After the project check, fetches remote branch branches and merges it into whatever branch
     * is checked out in the repository at localCodePath.
     */
    public static synchronized void gitPull(GitUserVo gitUserVo, int gitProjectId, String localCodePath, String branches) throws IllegalStateException, GitAPIException, IOException, GitException {
        Git git = null;
        try {
            //先检查Git权限
            checkGitAuthByProjectId(gitUserVo, gitProjectId);
            //正式操作
            log.info(">>>>git pull开始，本地代码库路径：" + localCodePath+" branches:"+branches+" gitUserName:"+gitUserVo.getGitUserName());
            UsernamePasswordCredentialsProvider usernamePasswordCredentialsProvider = new UsernamePasswordCredentialsProvider(gitUserVo.getGitUserName(), gitUserVo.getGitUserPwd());
            Repository repository = new FileRepositoryBuilder().setGitDir(Paths.get(localCodePath, ".git").toFile()).build();
            git = new Git(repository);
            git.pull().setCredentialsProvider(usernamePasswordCredentialsProvider).setRemoteBranchName(branches).call();
            log.info(">>>>git pull完成，本地代码库路径：" + localCodePath);
        } catch (IllegalStateException e) {
            throw e;
        } catch (GitAPIException e) {
            throw e;
        } catch (GitException e) {
            throw e;
        } finally {
            if (git != null) {
                git.getRepository().close();
            }
        }
    }

    /**
     * Proves that the token may create subgroups under groupId by actually creating one and
     * deleting it again. Any failure, whether in the POST, the JSON parse or the DELETE, is turned
     * into a GitException carrying the original message.
     */
    public static synchronized void checkGitAuthByGroupId(GitUserVo gitUserVo, int groupId) throws GitException {
        String privateToken = gitUserVo.getGitPrivateToken();
        log.info(">>>>>检查git群组操作权限开始：groupId:" + groupId);
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        //直接增加子群组来验证权限
        Map param = new HashMap();
        // User name plus the current milliseconds keeps the temporary path distinct across calls;
        // for example, user demo_user at millis 123 gives the path tempPath_demo_user_123.
        String tempSuffix = gitUserVo.getGitUserName() + "_" + System.currentTimeMillis();
        param.put("path", "tempPath_" + tempSuffix);
        param.put("name", "temp验证组权限_" + tempSuffix);
        param.put("parent_id", groupId);
        String url = GITLAB_URL+"/api/v4/groups";
        try {
            String result = RestTemplateUtils.post(url, JSON.toJSONString(param), httpHeaders);
            JSONObject jsonObj = JSON.parseObject(result);
            int newId = jsonObj.getIntValue("id");
            //删除掉新增的群组
            RestTemplateUtils.delete(url + "/" + newId, new HashMap(), httpHeaders);
            log.info(">>>>>检查git群组操作权限完成：groupId:" + groupId);
        } catch (Exception e) {
            //无权限
            throw new GitException(e.getMessage());
        }
    }

    public static synchronized void checkGitAuthByProjectId(GitUserVo gitUserVo, int projectId) throws GitException {
        /**没有项目ID时不做权限验证*/
        if (projectId == 0) {
            return;
        }
        // Proves write access by creating a temporary branch from the project's default branch and
        // deleting it again. Reading the project first already fails for an unknown or
        // inaccessible project.
        String privateToken = gitUserVo.getGitPrivateToken();
        log.info(">>>>>检查git项目操作权限开始：projectId:" + projectId);
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        //直接增加临时分支来验证权限
        Map param = new HashMap();
        // The branch name depends only on the user name, so if a branch with that name already
        // exists, the create fails and the check reports no permission.
        param.put("branch", "temp_branch_" + gitUserVo.getGitUserName());
        String url = GITLAB_URL + "/api/v4/projects/"+projectId+"/repository/branches";
        try {
            String projectInfo = RestTemplateUtils.get(GITLAB_URL + "/api/v4/projects/" + projectId, new HashMap(), httpHeaders);
            param.put("ref", JSON.parseObject(projectInfo).getString("default_branch"));
            String result = RestTemplateUtils.post(url, JSON.toJSONString(param), httpHeaders);
            JSONObject jsonObj = JSON.parseObject(result);
            System.err.println(result);
            //删除掉新增的分支
            url = GITLAB_URL + "/api/v4/projects/" + projectId + "/repository/branches/" + jsonObj.getString("name");
            // The branch is deleted by the name the server returned in the create response, so
            // exactly the branch that was just created is removed.
            RestTemplateUtils.delete(url,  new HashMap(), httpHeaders);
            log.info(">>>>>检查git项目操作权限完成：projectId:" + projectId);
        } catch (Exception e) {
            //无权限
            throw new GitException(e.getMessage());
        }
    }

    /**
     * 代码仓库增加webhook
     *
     * @param gitUserVo  private_token
     * @param projectId  项目id
     * @param webhookUrl webhook地址
     */
    private static void createWebhook(GitUserVo gitUserVo, int projectId, String webhookUrl) {
        // Registers a hook on projectId that fires on push events only. Any failure is printed and
        // swallowed, so the caller gets no error signal.
        try {
            String privateToken = gitUserVo.getGitPrivateToken();
            HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
            JSONObject webhookJson = new JSONObject();
            webhookJson.put("url", webhookUrl);
            webhookJson.put("push_events", true);
            String url = GITLAB_URL + "/api/v4/projects/" + projectId + "/hooks";
            String result = RestTemplateUtils.post(url, webhookJson.toJSONString(), httpHeaders);
            log.info("git创建webhook 返回结果：{}", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //返回success表示一切正常，否则均表示异常消息
    public static synchronized String checkGitUser(GitUserVo vo, int groupId) {
        // Checks credentials in two stages and reports the first failure as a message instead of
        // throwing. An OAuth password grant validates the user name and password, and only if that
        // passes does a GET of groupId validate the private token.
        String rtnMsg = "success";
        Map param = new HashMap();
        param.put("grant_type", "password");
        param.put("username", vo.getGitUserName());
        param.put("password", vo.getGitUserPwd());
        String url = GITLAB_URL+"/oauth/token";
        HttpHeaders httpHeaders = getHeadersWithGitApi(vo.getGitPrivateToken());
        try {
            RestTemplateUtils.post(url, JSON.toJSONString(param), httpHeaders);
        }catch(Exception e){
            rtnMsg = "git用户名或密码错误";
        }
        // The token is tested only after the password grant succeeded, so a wrong password hides
        // any problem with the token.
        if("success".equals(rtnMsg)) {
            url = GITLAB_URL + "/api/v4/groups/" + groupId;
            try {
                RestTemplateUtils.get(url, param, httpHeaders);
            } catch (Exception e) {
                rtnMsg = "private-token错误";
            }
        }
        return rtnMsg;
    }

    public static void main(String[] args) {
        // Runs checkGitUser once with sample credentials against group 185 and prints the
        // resulting message.
        GitUserVo vo = new GitUserVo();
        vo.setGitUserName("demo_user");
        vo.setGitUserPwd("<password>");
        vo.setGitPrivateToken("<private-token>");
        try {
            String msg = checkGitUser(vo, 185);
            System.err.println(msg);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
