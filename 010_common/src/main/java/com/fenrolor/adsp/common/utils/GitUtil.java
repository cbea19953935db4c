/*
 * Drives a GitLab server through its v4 REST API and local working copies through JGit, so callers
 * can create, rename and delete groups, projects and branches, and can clone, commit, tag, merge,
 * pull and push code. Every REST call puts gitlabUrl in front of the API path and sends the user's
 * private token in the headers built by getHeadersWithGitApi. Responses come back as strings and
 * are parsed with fastjson only where an id, URL or name is needed. Most group, project and branch
 * REST methods, and gitCommitAndPush, first call checkGitAuthByGroupId or checkGitAuthByProjectId.
 * Those checks prove write access by creating and then deleting a temporary group or branch, and
 * they turn any failure into a GitException. Most public methods are synchronized on the instance,
 * so one GitUtil runs its callers one at a time.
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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.RmCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.springframework.http.HttpHeaders;
import org.springframework.util.StringUtils;

@Slf4j
@Data
public class GitUtil {
    /**
     * Base address used in front of every REST path, for example base + "/api/v4/projects/" + 12
     * gives base/api/v4/projects/12. A trailing slash here would produce a double slash in every
     * URL.
     */
    private String gitlabUrl = "http://gitlab.example";

    public GitUtil(String gitlabUrl) {
        this.gitlabUrl = gitlabUrl;
    }

    /***
     * 获取对接gitapi通用请求头
     */
    private HttpHeaders getHeadersWithGitApi(String privateToken) {
        // PRIVATE-TOKEN is the header GitLab reads a personal access token from. The JSON content
        // type matches the JSON.toJSONString bodies that the put and post calls send.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("PRIVATE-TOKEN", privateToken);
        httpHeaders.add("Content-Type", "application/json");
        return httpHeaders;
    }

    /***
     * git删除一个项目
     */
    public synchronized String deleteProject(GitUserVo gitUserVo, int gitProjectId) throws GitException {
        // Sends DELETE /api/v4/projects/{id} with the caller's token and returns the raw response
        // body. No auth check runs before the delete.
        String privateToken = gitUserVo.getGitPrivateToken();
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        log.info(">>>>git deleteProject开始，gitProjectId:" + gitProjectId);
        Map param = new HashMap<>();
        String url = this.gitlabUrl + "/api/v4/projects/" + gitProjectId;
        String result = "";
        try {
            // The exception is only logged here and rethrown unchanged, so callers see the same
            // exception type that RestTemplateUtils.delete threw.
            result = RestTemplateUtils.delete(url, param, httpHeaders);
        }catch(Exception e){
            log.info(">>>>git 删除项目，gitProjectId:" + gitProjectId +" git异常:"+e);
            throw e;
        }
        log.info(">>>>git deleteProject完成，gitProjectId:" + gitProjectId);
        return result;
    }

    /***
     * git删除一个组
     */
    public synchronized String deleteGroup(GitUserVo gitUserVo, int gitGroupId) throws GitException {
        // Access is probed on the group that is about to be deleted, by creating and removing a
        // temporary subgroup inside it; if that fails, the delete is never sent.
        checkGitAuthByGroupId(gitUserVo, gitGroupId);
        String privateToken = gitUserVo.getGitPrivateToken();
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        log.info(">>>>git deleteGroup开始，gitGroupId:" + gitGroupId);
        Map param = new HashMap<>();
        String url = this.gitlabUrl + "/api/v4/groups/" + gitGroupId;
        String result = RestTemplateUtils.delete(url, param, httpHeaders);
        log.info(">>>>git deleteGroup完成，gitGroupId:" + gitGroupId);
        return result;
    }

    /***
     * git编辑一个群组名称
     */
    public synchronized String editGroup(GitUserVo gitUserVo, int gitGroupId,String newName) throws GitException {
        // Checks access on the group itself, then sends PUT /api/v4/groups/{id} with a JSON body
        // that changes only the name; the group path in URLs is not touched.
        checkGitAuthByGroupId(gitUserVo, gitGroupId);
        String privateToken = gitUserVo.getGitPrivateToken();
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        log.info(">>>>git editGroup开始，gitGroupId:" + gitGroupId + " newName:" + newName);
        Map param = new HashMap<>();
        // A null newName still goes into the map, but fastjson leaves null values out of
        // toJSONString by default, so the body would then carry no name at all.
        param.put("name",newName);
        String url = this.gitlabUrl + "/api/v4/groups/" + gitGroupId;
        String result = RestTemplateUtils.put(url, JSON.toJSONString(param),httpHeaders);
        log.info(">>>>git editGroup完成，gitGroupId:" + gitGroupId + " newName:" + newName);
        return result;
    }

    /***
     * git编辑一个项目名称和描述
     */
    public synchronized String editProject(GitUserVo gitUserVo, int gitProjectId,String newName,String newDescription) throws GitException {
        // Checks access with a temporary branch in the project first. A projectId of 0 skips that
        // check, yet the PUT is still sent to /api/v4/projects/0.
        checkGitAuthByProjectId(gitUserVo, gitProjectId);
        String privateToken = gitUserVo.getGitPrivateToken();
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        log.info(">>>>git editProject开始，gitProjectId:" + gitProjectId + " newName:" + newName);
        Map param = new HashMap<>();
        param.put("name",newName);
        param.put("description",newDescription);
        String url = this.gitlabUrl + "/api/v4/projects/" + gitProjectId;
        String result = RestTemplateUtils.put(url, JSON.toJSONString(param),httpHeaders);
        log.info(">>>>git editProject完成，gitProjectId:" + gitProjectId + " newName:" + newName);
        return result;
    }


    /***
     * 创建一个工作空间
     */
    public synchronized GitGroupInfo createGroup(GitUserVo gitUserVo, String groupPath,String groupName, int parentId) throws GitException {
        // Access is checked on parentId because the new group is created as its child. The
        // response is reduced to the new id and web_url.
        checkGitAuthByGroupId(gitUserVo, parentId);
        String privateToken = gitUserVo.getGitPrivateToken();
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        log.info(">>>>git createGroup开始，parentId:" + parentId + " groupName:" + groupName+" groupPath:"+groupPath);
        Map param = new HashMap<>();
        param.put("path",groupPath);
        param.put("name",groupName);
        // parent_id makes this a subgroup; groupPath becomes the URL segment and groupName the
        // display name.
        param.put("parent_id",parentId);
        String url = this.gitlabUrl + "/api/v4/groups";
        String result = RestTemplateUtils.post(url, JSON.toJSONString(param), httpHeaders);
        JSONObject jsonObj = JSON.parseObject(result);
        GitGroupInfo info = new GitGroupInfo();
        // fastjson getIntValue yields 0 when "id" is absent, so a response without an id produces
        // a GitGroupInfo with id 0 and no exception here.
        info.setId(jsonObj.getIntValue("id"));
        info.setWebUrl(jsonObj.getString("web_url"));
        log.info(">>>>git createGroup完成，id：" + info.getId() + " WebUrl:" + info.getWebUrl());
        return info;
    }

    /***
     * 创建一个项目
     */
    public synchronized GitProjectInfo createProject(GitUserVo gitUserVo, String projectName, String description,String projectPath, int groupId) throws GitException {
        // Creates a project inside groupId after probing access on that group, and returns only
        // the new id and its HTTP clone URL.
        checkGitAuthByGroupId(gitUserVo, groupId);
        String privateToken = gitUserVo.getGitPrivateToken();
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        log.info(">>>>git createProject开始，groupId:" + groupId + " projectName:" + projectName);
        Map param = new HashMap<>();
        param.put("name",projectName);
        param.put("description",description);
        param.put("path",projectPath);
        // namespace_id places the project under the group whose access was just checked.
        param.put("namespace_id",groupId);
        // With a README the repository starts with one commit on its default branch, so a branch
        // can be created from it and it can be cloned right away.
        param.put("initialize_with_readme","true");
        String url = this.gitlabUrl + "/api/v4/projects";
        String result = RestTemplateUtils.post(url, JSON.toJSONString(param), httpHeaders);
        log.info(">>>>git createProject--------，url：" + url  + "入参：" + JSON.toJSONString(param));
        JSONObject jsonObj = JSON.parseObject(result);
        GitProjectInfo info = new GitProjectInfo();
        info.setId(jsonObj.getIntValue("id"));
        // http_url_to_repo is the HTTPS or HTTP clone address, the kind of URL gitClone and
        // gitMerge take.
        info.setHttpUrlToRepo(jsonObj.getString("http_url_to_repo"));
        log.info(">>>>git createProject完成，id：" + info.getId() + " http_url_to_repo:" + info.getHttpUrlToRepo() + " projectName:" + projectName);
        return info;
    }

    /***
     * 创建一个分支
     */
    public synchronized GitBranchesInfo createBranches(GitUserVo gitUserVo, int gitProjectId, String newBranches, String refBranches) throws GitException {
        // Probes access with a temporary branch, then creates newBranches from refBranches and
        // returns only its web_url.
        checkGitAuthByProjectId(gitUserVo, gitProjectId);
        String privateToken = gitUserVo.getGitPrivateToken();
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        log.info(">>>>git createBranches开始，gitProjectId:" + gitProjectId + " newBranches:" + newBranches);
        // Both branch names are placed into the query string without encoding, so they must
        // contain only URL-safe characters.
        String url = this.gitlabUrl + "/api/v4/projects/" + gitProjectId + "/repository/branches?branch=" + newBranches + "&ref=" + refBranches;
        // The request body is null because the branch and ref travel as query parameters.
        String result = RestTemplateUtils.post(url, null, httpHeaders);
        JSONObject jsonObj = JSON.parseObject(result);
        GitBranchesInfo info = new GitBranchesInfo();
        info.setWebUrl(jsonObj.getString("web_url"));
        log.info(">>>>git createBranches完成，分支webUrl：" + info.getWebUrl());
        return info;
    }


    /***
     * git克隆代码
     */
    public synchronized void gitClone(GitUserVo gitUserVo, int gitProjectId, String gitProjectUrl, String branches, String localCodePath) throws IllegalStateException, GitAPIException, GitException {
        // Clones gitProjectUrl into localCodePath with only the given branch checked out, using
        // username and password credentials. gitProjectId is not used in the clone.
        Git git = null;
        try {
            log.info(">>>>git clone开始，本地代码库路径：" + localCodePath + "   url: " + gitProjectUrl + " branches:" + branches + " gitUserName:" + gitUserVo.getGitUserName());
            UsernamePasswordCredentialsProvider usernamePasswordCredentialsProvider =
                    new UsernamePasswordCredentialsProvider(gitUserVo.getGitUserName(), gitUserVo.getGitUserPwd());
             // JGit refuses to clone into a directory that already exists and is not empty, so
             // localCodePath must be new or empty.
             git = Git.cloneRepository().setURI(gitProjectUrl).setBranch(branches).setDirectory(new File(localCodePath)).setCredentialsProvider(usernamePasswordCredentialsProvider).call();
            log.info(">>>>git clone完成，本地代码库路径：" + localCodePath);
        } catch (IllegalStateException e) {
            throw e;
        } catch (GitAPIException e) {
            throw e;
        }finally {
            // Only the repository is closed; git is still null if cloning threw, so nothing is
            // closed in that case.
            if(git!=null){
                git.getRepository().close();
            }
        }
    }

    /***
     * git提交代码
     */
    public synchronized void gitCommitAndPush(GitUserVo gitUserVo,int gitProjectId, String localCodePath, String commitMsg, String branches) throws IllegalStateException, GitAPIException, IOException, GitException {
        // Order is: auth check, stage every change, commit, push the branch, verify each remote
        // update, then, for "dev" only, create test and prod. A failure at any step stops the
        // later ones.
        Git git = null;
        try {
            log.info(">>>>git 信息：branches:" + branches + " gitUserName:" + gitUserVo.getGitUserName() + "，gitProjectId：" + gitProjectId  + "，应用类型code：" +gitUserVo.getFrontAppTypeCode());

            // The check runs before the working copy is opened, so a rejected user leaves the
            // local files uncommitted.
            checkGitAuthByProjectId(gitUserVo, gitProjectId);
            log.info(">>>>git commit&push开始，本地代码库路径：" + localCodePath + "   commitMsg: " + commitMsg + " branches:" + branches + " gitUserName:" + gitUserVo.getGitUserName());
            //凭证初始化
            UsernamePasswordCredentialsProvider  usernamePasswordCredentialsProvider = new UsernamePasswordCredentialsProvider(gitUserVo.getGitUserName(), gitUserVo.getGitUserPwd());
            //仓库初始化
            Repository repository = new FileRepositoryBuilder().setGitDir(Paths.get(localCodePath, ".git").toFile()).build();
            //git初始化
             git = new Git(repository);
            //git add
            git.add().addFilepattern(".").call();
            //git commit
            git.commit().setMessage(commitMsg).call();
            //git push,refSpec的意思是要push的分支是哪个
            Iterable<PushResult> pushResults = git.push().setRefSpecs(new RefSpec(branches)).setCredentialsProvider(usernamePasswordCredentialsProvider).call();
            // JGit push does not throw for a rejected ref update; the result has to be inspected
            // to notice it, which this loop does.
            for (PushResult pushResult : pushResults) {
                for (RemoteRefUpdate update : pushResult.getRemoteUpdates()) {
                    // Only OK and UP_TO_DATE count as success. Any other status, such as a
                    // rejection, becomes a GitException after the local commit already exists.
                    if (update.getStatus() != RemoteRefUpdate.Status.OK && update.getStatus() != RemoteRefUpdate.Status.UP_TO_DATE) {
                        throw new GitException("git push失败，分支：" + update.getRemoteName() + " 状态：" + update.getStatus() + " " + update.getMessage());
                    }
                }
            }
            log.info(">>>>git commit&push完成，本地代码库路径：" + localCodePath);
            // Exact match only: "Dev" or "origin/dev" skip the creation of test and prod.
            if ("dev".equals(branches)) {
                log.info(">>>>git 从dev分支创建test和prod分支：branches:" + branches + "，gitProjectId：" + gitProjectId);
                // 从dev分支创建test和prod分支
                createBranchesFromDevOrMain(git, usernamePasswordCredentialsProvider);

            }

        } catch (Exception e) {
            // Rethrows unchanged; the catch exists only so the finally block closes the
            // repository.
            throw e;
        }finally {
            if(git!=null){
                git.getRepository().close();
            }
        }
    }


    /***
     * git提交代码
     */
    public synchronized void gitNoAuthCommitAndPush(GitUserVo gitUserVo, String localCodePath, String commitMsg, String branches) throws IllegalStateException, GitAPIException, IOException {
        // Same add, commit and push sequence as gitCommitAndPush, but with no auth check, no
        // inspection of push results and no creation of test and prod, so a rejected push returns
        // normally.
        Git git = null;
        try {
            log.info(">>>>git 信息：branches:" + branches + " gitUserName:" + gitUserVo.getGitUserName() + "，应用类型code：" +gitUserVo.getFrontAppTypeCode());
            log.info(">>>>git commit&push开始，本地代码库路径：" + localCodePath + "   commitMsg: " + commitMsg + " branches:" + branches + " gitUserName:" + gitUserVo.getGitUserName());
            //凭证初始化
            UsernamePasswordCredentialsProvider  usernamePasswordCredentialsProvider = new UsernamePasswordCredentialsProvider(gitUserVo.getGitUserName(), gitUserVo.getGitUserPwd());
            //仓库初始化
            Repository repository = new FileRepositoryBuilder().setGitDir(Paths.get(localCodePath, ".git").toFile()).build();
            //git初始化
            git = new Git(repository);
            //git add
            git.add().addFilepattern(".").call();
            //git commit
            git.commit().setMessage(commitMsg).call();
            //git push,refSpec的意思是要push的分支是哪个
            git.push().setRefSpecs(new RefSpec(branches)).setCredentialsProvider(usernamePasswordCredentialsProvider).call();
            log.info(">>>>git commit&push完成，本地代码库路径：" + localCodePath);


        } catch (IllegalStateException e) {
            throw e;
        } catch (GitAPIException e) {
            throw e;
        }finally {
            if(git!=null){
                git.getRepository().close();
            }
        }
    }

    /***
     * git删除本地仓库中的全部文件
     */
    public synchronized void gitFileDelete(String localCodePath) throws IllegalStateException, GitAPIException, IOException {
        // Stages the removal of each file that FileUtils.findFilesRecursively returns for
        // localCodePath. JGit rm also deletes those files from the working tree, and nothing is
        // committed here.
        Git git = null;
        try {
            //仓库初始化
            Repository repository = new FileRepositoryBuilder().setGitDir(Paths.get(localCodePath, ".git").toFile()).build();
            //git初始化
            git = new Git(repository);
            //创建一个 RmCommand 对象
            RmCommand rm = git.rm();
            //将文件添加到删除列表中
            List<String> list = FileUtils.findFilesRecursively(new File(localCodePath), new File(localCodePath));
            // Each returned string is added as a file pattern, so the paths must be relative to
            // the repository root for JGit to match them.
            for (String str : list) {
                rm.addFilepattern(str);
            }
            //执行删除操作
            rm.call();

        } catch (IllegalStateException e) {
            throw e;
        } catch (GitAPIException e) {
            throw e;
        }finally {
            if(git!=null){
                git.getRepository().close();
            }
        }
    }

    /***
     * git删除代码
     */
    public synchronized void gitRmFile(String repositoryDir, String filePath) {
    // 获取相对路径
    Path repoPath = Paths.get(repositoryDir).toAbsolutePath();
    // Turns filePath into a path relative to repositoryDir, then stages its removal with git rm,
    // which also deletes it from disk. Nothing is committed.
    Path absoluteFilePath = Paths.get(filePath).toAbsolutePath();
    // Example: repositoryDir /work/repo and filePath /work/repo/src/A.java give src/A.java; on
    // Windows this is src\A.java until the replace below.
    String relativePath = repoPath.relativize(absoluteFilePath).toString();
    try {
        // Git.open finds the repository from the working directory, so repositoryDir is the
        // checkout root, not its .git folder.
        Git git = Git.open(new File(repositoryDir));
        // 将路径中的 "\\" 替换为 "/"
        git.rm().addFilepattern(relativePath.replace("\\", "/")).call();
    } catch (IOException | GitAPIException e) {
        e.printStackTrace();
        // Checked JGit and IO failures are wrapped in an unchecked RuntimeException, so callers
        // are not forced to catch them.
        throw new RuntimeException("Failed to delete file from Git repository", e);
    }
}


    /***
     * 合并分支
     */
    public synchronized void gitMerge(GitUserVo gitUserVo, String gitUrl, String localCodePath,String sourceBranch, String targetBranch) throws IllegalStateException, GitAPIException, IOException, GitException {
        // Clones gitUrl with targetBranch checked out, merges origin/sourceBranch into it,
        // commits, and pushes targetBranch. localCodePath must be free for the clone.
        Git git = null;
        try {
            log.info(">>>>git merge开始，本地代码库路径：" + localCodePath + "   sourceBranch: " + sourceBranch + " targetBranch:" + targetBranch + " gitUserName:" + gitUserVo.getGitUserName());
            UsernamePasswordCredentialsProvider  usernamePasswordCredentialsProvider = new UsernamePasswordCredentialsProvider(gitUserVo.getGitUserName(), gitUserVo.getGitUserPwd());
            git = Git.cloneRepository().setURI(gitUrl).setBranch(targetBranch).setDirectory(new File(localCodePath)).setCredentialsProvider(usernamePasswordCredentialsProvider).call();
            // A second Git handle is opened on the fresh clone only to resolve the remote-tracking
            // ref name to a commit id.
            Repository repository = Git.open(new File(localCodePath)).getRepository();
            //merge操作，注意这里是另一个分支被merge到目标分支上
            git.merge().include(repository.resolve("origin/" + sourceBranch)).call();
            // The message names both branches, for example sourceBranch dev and targetBranch test
            // give "将dev合并分支于test".
            String msg = "将" + sourceBranch + "合并分支于" + targetBranch;
            //merge之后，需要提交一个commit到目标分支
            git.commit().setMessage(msg).call();
            //然后push到远端
            git.push().setRefSpecs(new RefSpec(targetBranch)).setCredentialsProvider(usernamePasswordCredentialsProvider).call();
            log.info(">>>>git merge完成，本地代码库路径：" + localCodePath);
        } catch (IllegalStateException e) {
            throw e;
        } catch (GitAPIException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }finally {
            if(git!=null){
                git.getRepository().close();
            }
        }
    }


    /***
     * 合并分支并打标签
     */
    public synchronized void gitMergeAndTag(GitUserVo gitUserVo, String gitUrl, String localCodePath,String sourceBranch, String targetBranch,String tagName) throws IllegalStateException, GitAPIException, IOException, GitException {
        // Same clone, merge and commit as gitMerge, but also puts an annotated tag on the commit
        // and pushes the branch and the tag together.
        Git git = null;
        try {

            log.info(">>>>git merge开始，本地代码库路径：" + localCodePath + "   sourceBranch: " + sourceBranch + " targetBranch:" + targetBranch + " gitUserName:" + gitUserVo.getGitUserName());
            UsernamePasswordCredentialsProvider  usernamePasswordCredentialsProvider = new UsernamePasswordCredentialsProvider(gitUserVo.getGitUserName(), gitUserVo.getGitUserPwd());
            // localCodePath receives a fresh clone, so it must be absent or empty.
            git = Git.cloneRepository().setURI(gitUrl).setBranch(targetBranch).setDirectory(new File(localCodePath)).setCredentialsProvider(usernamePasswordCredentialsProvider).call();
            Repository repository = Git.open(new File(localCodePath)).getRepository();
            //merge操作，注意这里是另一个分支被merge到目标分支上
            git.merge().include(repository.resolve("origin/" + sourceBranch)).call();
            String msg = "将" + sourceBranch + "合并分支于" + targetBranch;

            //merge之后，需要提交一个commit到目标分支
            RevCommit rc = git.commit().setMessage(msg).call();

            // The tagger has the Git user name and an empty email. setObjectId ties the tag to the
            // commit just made rather than to HEAD at tag time.
            Ref tg = git.tag().setName(tagName)
                    .setTagger(new PersonIdent(gitUserVo.getGitUserName(), ""))
                    .setObjectId(rc) // commit ID
                    .setMessage(msg)
                    .call();

            //然后push到远端
            git.push().setRefSpecs(new RefSpec(targetBranch)).add(tg).setCredentialsProvider(usernamePasswordCredentialsProvider).call();
            log.info(">>>>git merge完成，本地代码库路径：" + localCodePath);
        } catch (IllegalStateException e) {
            throw e;
        } catch (GitAPIException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }finally {
            if(git!=null){
                git.getRepository().close();
            }
        }
    }


    /***
     * git提交代码,标签
     */
    public synchronized void gitNoAuthCommitTagAndPush(GitUserVo gitUserVo, String localCodePath, String commitMsg, String branches,String tagName) throws IllegalStateException, GitAPIException, IOException {
        // Stages everything, commits, tags that commit with tagName, and pushes the branch plus
        // the tag in one push. There is no auth check and push results are not inspected.
        Git git = null;
        try {
            log.info(">>>>git 信息：branches:" + branches + " gitUserName:" + gitUserVo.getGitUserName() + "，git标识：，应用类型code：" +gitUserVo.getFrontAppTypeCode());
            log.info(">>>>git commit&push开始，本地代码库路径：" + localCodePath + "   commitMsg: " + commitMsg + " branches:" + branches + " gitUserName:" + gitUserVo.getGitUserName());
            //凭证初始化
            UsernamePasswordCredentialsProvider  usernamePasswordCredentialsProvider = new UsernamePasswordCredentialsProvider(gitUserVo.getGitUserName(), gitUserVo.getGitUserPwd());
            //仓库初始化
            Repository repository = new FileRepositoryBuilder().setGitDir(Paths.get(localCodePath, ".git").toFile()).build();
            //git初始化
            git = new Git(repository);
            //git add
            git.add().addFilepattern(".").call();
            //git commit
            RevCommit rc = git.commit().setMessage(commitMsg).call();
            // If tagName already exists locally, JGit tag creation fails and nothing is pushed,
            // although the commit stays in the local repository.
            Ref tg = git.tag().setName(tagName)
                    .setTagger(new PersonIdent(gitUserVo.getGitUserName(), ""))
                    .setObjectId(rc) // commit ID
                    .setMessage(commitMsg)
                    .call();
            //git push,refSpec的意思是要push的分支是哪个 tg为标签
            git.push().setRefSpecs(new RefSpec(branches)).add(tg).setCredentialsProvider(usernamePasswordCredentialsProvider).call();
            log.info(">>>>git commit&push完成，本地代码库路径：" + localCodePath);
        } catch (IllegalStateException e) {
            throw e;
        } catch (GitAPIException e) {
            throw e;
        }finally {
            if(git!=null){
                git.getRepository().close();
            }
        }
    }

    /**
     * 从dev分支创建test和prod分支
     *
     * @param git
     * @param credentialsProvider
     * @throws GitAPIException
     */
    public void createBranchesFromDevOrMain(Git git, UsernamePasswordCredentialsProvider credentialsProvider)
            throws GitAPIException {

        // Both branches start at the local refs/heads/dev, so the working copy must have a local
        // dev branch. JGit branch creation fails if a local branch named test or prod already
        // exists.
        git.branchCreate().setName("test").setStartPoint("refs/heads/dev").call();
        // "test:test" pushes the local test branch to a remote branch of the same name. The
        // credentials are the same ones used for the dev push.
        git.push().setRefSpecs(new RefSpec("test:test"))
                .setCredentialsProvider(credentialsProvider).call();

        // prod is created only after test was created and pushed; a failure on test leaves prod
        // untouched.
        git.branchCreate().setName("prod").setStartPoint("refs/heads/dev").call();
        git.push().setRefSpecs(new RefSpec("prod:prod"))
                .setCredentialsProvider(credentialsProvider).call();

        log.info(">>>>test和prod分支已从dev分支创建并推送至远程仓库");

    }

    /***
     * git gitPull 代码
     */
    public synchronized void gitPull(GitUserVo gitUserVo, int gitProjectId, String localCodePath, String branches) throws IllegalStateException, GitAPIException, IOException, GitException {
        // Opens the existing working copy at localCodePath and pulls branches from its configured
        // remote into the current branch. gitProjectId is not used.
        Git git = null;
        try {

            log.info(">>>>git pull开始，本地代码库路径：" + localCodePath + " branches:" + branches + " gitUserName:" + gitUserVo.getGitUserName());
            UsernamePasswordCredentialsProvider  usernamePasswordCredentialsProvider = new UsernamePasswordCredentialsProvider(gitUserVo.getGitUserName(), gitUserVo.getGitUserPwd());
            //仓库初始化
            Repository repository = new FileRepositoryBuilder().setGitDir(Paths.get(localCodePath,".git").toFile()).build();
            //git pull
             git = new Git(repository);
            // setRemoteBranchName chooses which remote branch is fetched and merged. The branch
            // that receives the merge is whatever is checked out locally.
            git.pull().setCredentialsProvider(usernamePasswordCredentialsProvider).setRemoteBranchName(branches).call();
            log.info(">>>>git pull完成，本地代码库路径：" + localCodePath);

        } catch (IllegalStateException e) {
            throw e;
        } catch (GitAPIException e) {
            throw e;
        }finally {
            if(git!=null){
                git.getRepository().close();
            }
        }
    }


    /**
     * Write access is tested by really creating a child group under groupId and deleting it again,
     * not by reading permissions. Side effect: a failed delete can leave a "tempPath_<user>_<time>"
     * group behind; the time in the path keeps a later check from colliding with it.
     */
    public synchronized void checkGitAuthByGroupId(GitUserVo gitUserVo,int groupId) throws GitException{
        // The check needs create and delete rights on subgroups of groupId, so it proves more than
        // read access.
        String privateToken = gitUserVo.getGitPrivateToken();
        log.info(">>>>>检查git群组操作权限开始：groupId:" + groupId);
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        //在此群组下新建一个群组，再删掉
        Map param = new HashMap<>();
        // Example: user u1 at millisecond 1000 gives path tempPath_u1_1000. The user name must be
        // valid in a GitLab path.
        String tempSuffix = gitUserVo.getGitUserName() + "_" + System.currentTimeMillis();
        param.put("path","tempPath_" + tempSuffix);
        param.put("name","temp验证组权限_" + tempSuffix);
        param.put("parent_id",groupId);
        String url = this.gitlabUrl + "/api/v4/groups";
        try {
            String result = RestTemplateUtils.post(url, JSON.toJSONString(param), httpHeaders);
            JSONObject jsonObj = JSON.parseObject(result);
            // The id of the temporary group comes from the create response and is used for its
            // DELETE; a missing id becomes 0 and the delete targets /groups/0.
            int newId = jsonObj.getIntValue("id");
            RestTemplateUtils.delete(url + "/"+newId, new HashMap<>(), httpHeaders);
            log.info(">>>>>检查git群组操作权限完成：groupId:" + groupId);
        }catch (Exception e){
            // Only the message is kept, so the original exception type and stack trace are lost to
            // callers.
            throw new GitException(e.getMessage());
        }
    }

    /**
     * The project check works the same way. It creates branch "temp_branch_<user>" from the
     * project's default branch and deletes it. A projectId of 0
     * skips the check entirely, which lets callers pass 0 to bypass it.
     */
    public synchronized void checkGitAuthByProjectId(GitUserVo gitUserVo,int projectId) throws GitException{
        if(projectId==0){//projectId为0时不做权限验证
            return ;
        }
        String privateToken = gitUserVo.getGitPrivateToken();
        log.info(">>>>>检查git项目操作权限开始：projectId:" + projectId);
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        //在此项目下从默认分支新建一个临时分支，再删掉
        String url = this.gitlabUrl + "/api/v4/projects/" + projectId + "/repository/branches?branch=temp_branch_" + gitUserVo.getGitUserName() + "&ref=";
        try {
            // The project's default_branch, read by a GET on the project, becomes the ref the
            // temporary branch starts from; this GET also fails early when the token cannot see
            // the project.
            url += JSON.parseObject(RestTemplateUtils.get(this.gitlabUrl + "/api/v4/projects/" + projectId, new HashMap<>(), httpHeaders)).getString("default_branch");
            log.info(">>>>>检查git项目操作权限url：" + url);
            // Creates temp_branch_<user>; with user u1 the branch is temp_branch_u1. There is no
            // time suffix, so a branch of that name must not already exist.
            String result = RestTemplateUtils.post(url, null, httpHeaders);
            JSONObject jsonObj = JSON.parseObject(result);
            System.err.println(result);
            // The branch is deleted by the name GitLab returns in the create response, not by the
            // name that was requested.
            url = this.gitlabUrl + "/api/v4/projects/" + projectId + "/repository/branches/" + jsonObj.getString("name");
            RestTemplateUtils.delete(url, new HashMap<>(), httpHeaders);
            log.info(">>>>>检查git项目操作权限完成：projectId:" + projectId);
        }catch (Exception e){
            // Any failure, whether in the GET, the create or the delete, reaches callers as a
            // GitException that carries only the message.
            throw new GitException(e.getMessage());
        }
    }

    /**
     * Registers webhookUrl on the project so that GitLab calls it on push events. Any exception is
     * printed and swallowed, so the method returns normally whether or not the hook was created.
     */
    public void createWebhook(GitUserVo gitUserVo,Integer projectId,String webhookUrl) {
        try {
            String privateToken = gitUserVo.getGitPrivateToken();
            HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
            JSONObject webhookJson = new JSONObject();
            webhookJson.put("url", webhookUrl);
            // Only push_events is set explicitly; other event flags keep whatever defaults the
            // server applies.
            webhookJson.put("push_events", true);
            String url = this.gitlabUrl + "/api/v4/projects/" + projectId + "/hooks";
            String result = RestTemplateUtils.post(url, webhookJson.toJSONString(), httpHeaders);

            log.info("git创建webhook 返回结果：{}",result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "success" only if both steps pass: the username and password are accepted by the
     * OAuth password grant, then the private token can read group groupId. Each failure returns
     * its own message instead of throwing.
     */
    public synchronized String checkGitUser(GitUserVo vo,int groupId) {
        String rtnMsg = "success";
        Map param = new HashMap<>();
        param.put("grant_type","password");
        param.put("username",vo.getGitUserName());
        param.put("password",vo.getGitUserPwd());
        String url = this.gitlabUrl + "/oauth/token";
        log.info("git绑定 url:{},groupId:{}",url,groupId);
        HttpHeaders httpHeaders = getHeadersWithGitApi(vo.getGitPrivateToken());
        try {
            // Only whether the token request throws is used; the returned token body is ignored.
            RestTemplateUtils.post(url, JSON.toJSONString(param), httpHeaders);
        }catch (Exception e){
            rtnMsg = "git用户名或密码错误";
        }
        if("success".equals(rtnMsg)){//验证token
            url = this.gitlabUrl + "/api/v4/groups/"+groupId;
            try {
                log.info("git绑定验证token url:{},groupId:{}",url,groupId);
                // Reached only after the password step passed, so a wrong password never gets to
                // the token check.
                RestTemplateUtils.get(url, param, httpHeaders);
            }catch (Exception e){
                rtnMsg = "private-token错误";
            }
        }
        log.info("git绑定验证rtnMsg:{}",rtnMsg);
        return rtnMsg;
    }
    /**
     * Returns the raw body of GET /api/v4/user/ when the call succeeds. The error message is
     * returned instead when the call throws, or when the body is empty or equals "success".
     */
    public synchronized String checkGitByToken(GitUserVo vo) {
        String rtnMsg = "success";
        Map param = new HashMap<>();
        param.put("grant_type","password");
        param.put("username",vo.getGitUserName());
        param.put("password",vo.getGitUserPwd()+"1");
        HttpHeaders httpHeaders = getHeadersWithGitApi(vo.getGitPrivateToken());
        String url = this.gitlabUrl + "/api/v4/user/";
        try {
            rtnMsg = RestTemplateUtils.get(url, param, httpHeaders);
        }catch (Exception e){
            rtnMsg = "private-token错误";
        }
        // The "success" test catches the case where the body happens to equal the initial value,
        // so that value can never be returned as the result.
        if("success".equals(rtnMsg) || StringUtils.isEmpty(rtnMsg)){
            rtnMsg = "private-token错误";
        }
        return rtnMsg;
    }
    /**
     * Fetches src/main/resources/bootstrap.yml from project vo.getId() on ref dev. Any failure
     * returns the string "error" instead of throwing.
     */
    public synchronized String getBootStrapMessage(GitUserVo vo) {
        String rtnMsg = "";
        Map param = new HashMap<>();
        param.put("ref","dev");
        HttpHeaders httpHeaders = getHeadersWithGitApi(vo.getGitPrivateToken());
        // The file path is URL-encoded, with %2F for each slash, because GitLab's repository files
        // API takes the whole path as one URL segment.
        String url = this.gitlabUrl + "/api/v4/projects/"+vo.getId()+"/repository/files/src%2Fmain%2Fresources%2Fbootstrap.yml";
        try {
            rtnMsg = RestTemplateUtils.getMessage(url, param, httpHeaders);
        }catch (Exception e){
            rtnMsg = "error";
        }
        return rtnMsg;
    }
 /***
     * 获取项目分支列表
     */
    public synchronized String getProjectBranches(GitUserVo gitUserVo,int gitProjectId) {
        // Returns the raw JSON array of the project's branches, or "error" if the call throws.
        String privateToken = gitUserVo.getGitPrivateToken();
        HttpHeaders httpHeaders = getHeadersWithGitApi(privateToken);
        String url = this.gitlabUrl + "/api/v4/projects/"+gitProjectId+"/repository/branches";
        log.info("git信息url:{}",url);
        Map param = new HashMap<>();

        try {
            String response = RestTemplateUtils.getMessage(url, param, httpHeaders);
            return response;

        } catch (Exception e) {
            // The log line includes the whole gitUserVo object through its toString.
            log.error("git信息：{},gitId：{}，获取项目所属分支有误：{}",gitUserVo,gitProjectId,e);
            return "error";
        }
    }


    /**
     * Builds a tag name made of "V", the local time as yyyyMMddHHmmss, five random digits, "_",
     * then subfix. Without the subfix it is always 20 characters long.
     */
    public static String getTag(String subfix){
        // 获取当前时间戳
        LocalDateTime now = LocalDateTime.now();

        // 定义日期时间格式化器
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

        // 生成一个后缀 从0到99999
        Random random = new Random();
        // nextInt(100000) gives 0 to 99999; %05d pads it, so 42 becomes 00042 and the random part
        // stays five digits.
        int number = random.nextInt(100000);
        // 格式化数字为5位数，不足的地方用0填充
        String fiveDigits = String.format("%05d", number);

        // 格式化时间戳为字符串
        String nowstr = now.format(formatter) + fiveDigits;
        // The 14 time digits plus 5 random digits sort by creation second first, and the random
        // part separates tags created within the same second.
        String tag = "V" + nowstr + "_" + subfix;
        return tag;
    }

    /**
     * An instance method, not the static entry point. It calls createWebhook on project 1 with an
     * empty URL, then checkGitUser on group 185, and prints the result to standard error.
     */
    public void main(String[] args) {
        GitUserVo vo = new GitUserVo();
        vo.setGitUserName("demo-user");
        vo.setGitUserPwd("<GIT_PASSWORD>");
        vo.setGitPrivateToken("<GITLAB_PRIVATE_TOKEN>");
        try {
            createWebhook(vo,1,"");
            String msg = checkGitUser(vo,185);
            System.err.println(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
