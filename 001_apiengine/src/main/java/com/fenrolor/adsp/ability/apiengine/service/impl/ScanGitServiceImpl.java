/*
 * Scans a GitLab project for HTTP endpoints and registers them as API records. ScanGit looks up
 * the project's clone URL through the GitLab REST API and clones the configured branch with JGit.
 * It walks the HEAD tree, parsing controller sources line by line for mappings and parameters and
 * entity sources for field lists. It turns each endpoint into an ApiAddDataSourceVo through a
 * sub-app lookup, hands the list to the management service and deletes the clone. A per-project
 * key ties the running scan to a thread and repository in shared in-memory maps and to a Redis
 * record holding a clean-up URL that a later scan of the same project calls first.
 */
package com.fenrolor.adsp.ability.apiengine.service.impl;

import com.fenrolor.adsp.ability.apiengine.dto.ScanGitDto;
import com.fenrolor.adsp.ability.apiengine.entity.ApiAnaiyze;
import com.fenrolor.adsp.ability.apiengine.entity.ApiCleanThread;
import com.fenrolor.adsp.ability.apiengine.entity.ApiData;
import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineParameter;
import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiAddDataSourceVo;
import com.fenrolor.adsp.common.common.error.ErrorCodeEnum;
import com.fenrolor.adsp.ability.apiengine.service.IApiManagementService;
import com.fenrolor.adsp.ability.apiengine.service.ScanGitService;
import com.fenrolor.adsp.ability.apiengine.util.ScanUtils;
import com.fenrolor.adsp.ability.apiengine.util.constant.ScanParamMap;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.constants.apiengine.OperationTypeMappingMethod;
import com.fenrolor.adsp.common.vo.apiserver.utils.SingletonConcurrentMap;
import com.fenrolor.adsp.redis.tool.redis.RedisTool;
import com.fenrolor.adsp.sdk.project.entity.ServerSubApp;
import com.fenrolor.custom.api.feign.project.ProjectClient;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class ScanGitServiceImpl implements ScanGitService {

    /**
     * Sent as the Private-Token header when getGitUrl asks GitLab for the project.
     */
    @Value("${api.accessToken}")
    private String accessToken;
    /**
     * Branch that cloneProject checks out; scanning reads this branch's HEAD tree.
     */
    @Value("${api.branchName}")
    private String branchName;
    /**
     * User name and password given to JGit for the clone.
     */
    @Value("${api.urlUserName}")
    private String urlUserName;
    @Value("${api.urlPassWord}")
    private String urlPassWord;
    /**
     * Base address; getGitUrl appends "/api/v4/projects/<id>".
     */
    @Value("${api.gitLabUrl}")
    private String gitLabUrl;

    /**
     * Copied unchanged into every record built by messageFeign, like portContextPath.
     */
    @Value("${portal.serviceName}")
    private String portServiceName;
    @Value("${portal.contextPath}")
    private String portContextPath;

    @Value("${spring.application.name}")
    private String apiProName;

    /**
     * Used by messageFeign to page server sub-apps, once per scanned endpoint.
     */
    @Autowired
    ProjectClient projectClient;

    /**
     * Receives the finished endpoint list in saveToDatabase.
     */
    @Resource
    IApiManagementService iApiManagementService;

    /**
     * Holds the JSON clean-thread record stored under the per-project key.
     */
    @Resource
    RedisTool redisTool;

    /**
     * Runs the steps in a fixed order: clear an earlier scan's record, look up the clone URL,
     * clone, register this thread, scan, save, then deregister in finally. Returns null when the
     * DTO has no project id and an error result when the lookup or clone fails; IO and runtime
     * failures from scanning or saving are rethrown after the clone is removed.
     */
    @Override
    public Result<String> ScanGit(ScanGitDto scanGitDto, String userId, String name, String projectId) throws IOException, InterruptedException {
        if (StringUtils.isEmpty(scanGitDto.getProjectId())) {
            return null;
        }
        // A non-numeric id throws NumberFormatException here, before any Redis or map state is
        // touched.
        Integer applicationName = Integer.parseInt(scanGitDto.getProjectId());
        if (applicationName == null) {
            return Result.error(ErrorCodeEnum.API_SCANGIT.getMsg());
        }
        // For project id 42 the key is "scan:git:projectId:42"; the literal "projectId" is part of
        // every key.
        String redisKey = "scan:git:".concat("projectId").concat(":").concat(applicationName.toString());
        //判断线程管理
        cleanThread(redisKey);
        //1.获取git连接
        ScanGitDto scan = getGitUrl(scanGitDto);
        // Nothing has been registered yet, so returning here leaves no map entry or Redis record
        // behind.
        if (scan == null) {
            return Result.error(ErrorCodeEnum.API_SCANGIT.getMsg());
        }
        //2.从Git仓库克隆项目到本地
        Repository projectDirectory = cloneProject(scan.getGitUrl());
        if (projectDirectory == null) {
            return Result.error(ErrorCodeEnum.API_SCANGIT.getMsg());
        }
        //添加线程管理
        addThread(redisKey, projectDirectory);

        // The clone exists from here on, so every exit path must close it and remove its folder:
        // saveToDatabase does so on success, the catch block on failure.
        try {
            //3.扫描项目文件夹并提取输入参数
            List<ApiAddDataSourceVo> apiDataList = scanProject(projectDirectory, scan);

            //4.Convert ApiData to ApiEntity and save to database
            saveToDatabase(apiDataList, userId, name, projectId, projectDirectory);
        } catch (IOException | RuntimeException e) {
            // Closed before deleting so the repository no longer holds its files open while the
            // folder is removed.
            projectDirectory.close();
            ScanUtils.delete(projectDirectory.getDirectory().getParentFile().getAbsolutePath());
            throw e;
        } finally {
            //5.The scan has ended: drop its thread record, unless a later scan of the project took it over
            if (SingletonConcurrentMap.getInstance().remove(redisKey, Thread.currentThread())) {
                // Reached only when the thread map still held this thread for the key; if a later
                // scan replaced the entry, its repository entry and Redis record are left in
                // place.
                SingletonConcurrentMap.getProjectDirectory().remove(redisKey);
                redisTool.delete(new String[]{redisKey});
            }
        }
        // Success carries no data; the endpoints were already passed to the management service.
        return Result.success();
    }

    public void addThread(String redisKey, Repository projectDirectory) throws UnknownHostException {
        Map<String, Thread> threadDataMap = SingletonConcurrentMap.getInstance();
        Thread currentThread = Thread.currentThread();
        threadDataMap.put(redisKey, currentThread);
        //将信息放入redis reids 唯一性key： scan:git:projectId:8080
        //  url：http://localhost:8080/thread/clean
        String ip = InetAddress.getLocalHost().getHostAddress();
        // The port comes from ScanUtils, so the stored URL names this running server rather than a
        // configured one.
        int port = ScanUtils.getCurrentServerPort();
        ApiCleanThread apiCleanThread = new ApiCleanThread();
        apiCleanThread.setUrl("http://" + ip + ":" + port + "/thread/clean");
        apiCleanThread.setApplicationName(redisKey);
        if (!ObjectUtils.isEmpty(apiCleanThread)) {
            redisTool.set(redisKey, JSONObject.toJSONString(apiCleanThread));
        }
        Map<String, Repository> projectDirectoryMap = SingletonConcurrentMap.getProjectDirectory();
        // Kept under the same key as the thread so ScanGit's finally block removes both entries
        // together.
        projectDirectoryMap.put(redisKey, projectDirectory);
    }

    /**
     * When Redis holds a record for the key and its applicationName equals the key, the stored URL
     * is called through ScanUtils and the record is deleted. A record whose name differs is left
     * untouched, and a missing record makes this a no-op.
     */
    public void cleanThread(String redisKey) {
        if (!ObjectUtils.isEmpty(redisTool.get(redisKey))) {
            //将redis里的Object 转成json  再转成entity
            JSONObject modelJson = JSONObject.parseObject(redisTool.get(redisKey).toString());
            // The stored value is parsed twice, first to a JSONObject and then into
            // ApiCleanThread, to recover the URL and name written by addThread.
            ApiCleanThread apiCleanThread = (ApiCleanThread) JSONObject.parseObject(modelJson.toString(), ApiCleanThread.class);
            //线程管理是否为同一个
            if (redisKey.equals(apiCleanThread.getApplicationName())) {
                //直接访问线程管理路径
                ScanUtils.getAnswerSendThirdUrl(apiCleanThread);
                redisTool.delete(new String[]{redisKey});
            }
        }
    }


    /**
     * 根据gitLab 的url和token 获取项目路径 projectIds是8080的唯一值；
     */
    private ScanGitDto getGitUrl(ScanGitDto scanGitDto) {
        // The project id goes straight into the path, for example
        // "<gitLabUrl>/api/v4/projects/42".
        try {
            String apiUrl = gitLabUrl + "/api/v4/projects/" + scanGitDto.getProjectId();

            URL url = new URL(apiUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Private-Token", accessToken);

            // Only HTTP 200 yields the project data. On any other status or any exception the
            // method returns null, and the caller then returns an error result.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Reads the whole body and joins its lines without separators, which leaves the
                // JSON intact.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder responseBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                reader.close();

                String jsonResponse = responseBuilder.toString();

                // Parse the JSON response to get the .git URL of the project
                JsonObject jsonObject = JsonParser.parseString(jsonResponse).getAsJsonObject();
                // Missing fields make get return null and the following call throw; the catch
                // below turns that into a null result.
                String gitUrl = jsonObject.get("http_url_to_repo").getAsString();
                System.out.println("Project .git URL: " + gitUrl);
                // Fills in and returns the caller's own DTO: path is later matched against the
                // sub-app code and name is used to query sub-apps.
                scanGitDto.setGitUrl(gitUrl);
                scanGitDto.setPath(jsonObject.get("path").getAsString());
                scanGitDto.setName(jsonObject.get("name").getAsString());
                return scanGitDto;
            } else {
                System.out.println("API request failed with status code: " + conn.getResponseCode());
            }

            // Only reached for a non-200 status, since the success branch returns earlier.
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 1.根据仓库地址去仓库拉取项目
     * 2.返回当前项目
     */
    private Repository cloneProject(String gitUrl) {
        // The returned Repository is left open; ScanGit and saveToDatabase close it. A
        // GitAPIException gives null, which ScanGit reports as an error; other exceptions
        // propagate.
        try {
            Repository repository = Git.cloneRepository().setURI(gitUrl)
                    // 设置分支名称
                    .setBranch(branchName)
                    // 设置本地项目存储的路径
                    .setDirectory(null)
                    // 设置用户名和密码
                    .setCredentialsProvider(new UsernamePasswordCredentialsProvider(urlUserName, urlPassWord))
                    // 执行克隆
                    .call()
                    .getRepository();
            return repository;
        } catch (GitAPIException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 3.遍历当前项目和所有文件返回当前对象项目和输出参数的路径
     * 1.遍历，读取每个文件的内容
     */
    public List<ApiAddDataSourceVo> scanProject(Repository repository, ScanGitDto scan) throws IOException {
        // Controller files feed extractInputParameters and entity files feed the
        // class-name-to-fields map. Conversion runs only after the whole tree is walked, so every
        // entity is in the map whatever order the files come in.
        List<ApiAddDataSourceVo> apiList = new ArrayList<>();
        List<ApiData> apiDataList = new ArrayList<>();
        Map<String, List<ApiAnaiyze>> map = new HashMap<>();
        List<ApiAnaiyze> outParam = new ArrayList<>();
        try (TreeWalk treeWalk = new TreeWalk(repository)) {
            // 添加要遍历的文件树
            treeWalk.addTree(repository.resolve("HEAD^{tree}"));

            //用于在扫描 Git 仓库时递归遍历仓库中的所有文件和文件夹。
            treeWalk.setRecursive(true);

            //遍历所有文件
            while (treeWalk.next()) {
                //得到非目录文件
                if (!treeWalk.isSubtree()) {
                    String filePath = treeWalk.getPathString();
                    // Each blob gets its own stream, closed by try-with-resources after the path
                    // checks.
                    try (InputStream inputStream = repository.open(treeWalk.getObjectId(0)).openStream()) {
                        if (filePath.contains("controller")) {
                            ApiData apiData = new ApiData();
                            //获取接口，方法名和类型
                            apiData.setScanList(extractInputParameters(inputStream));
                            apiDataList.add(apiData);
                        }
                        if (filePath.contains("entity")) {
                            extractUrl(inputStream, map);
                        }
                    }
                }
            }
            // outParam is still the empty list created above when passed on.
            apiList = messageToParam(apiDataList, map, outParam, scan);
        }
        return apiList;
    }

    /**
     * Endpoints that messageFeign leaves without an operation type are dropped. This happens when
     * no sub-app matches or the HTTP method is not mapped. An empty input gives an empty list.
     */
    private List<ApiAddDataSourceVo> messageToParam(List<ApiData> apiDataList, Map<String, List<ApiAnaiyze>> map, List<ApiAnaiyze> outParam, ScanGitDto scan) {
        List<ApiAddDataSourceVo> apiAddDataSource = new ArrayList<>();
        if (CollectionUtils.isEmpty(apiDataList)) {
            return new ArrayList<>();
        }
        apiDataList.forEach(data -> {
            for (ScanGitDto message : data.getScanList()) {
                // Each endpoint triggers its own remote sub-app query, so the call count equals
                // the number of parsed endpoints.
                ApiAddDataSourceVo apiAddDataSourceVo = messageFeign(message, scan);

                if (StringUtils.isEmpty(apiAddDataSourceVo.getOperationType())) {
                    continue;
                }
                apiAddDataSourceVo.setInParameter(inParam(message, map));
                apiAddDataSourceVo.setOutParameter(outParam(message, outParam, map));
                apiAddDataSource.add(apiAddDataSourceVo);
            }
        });
        return apiAddDataSource;
    }

    /**
     * Sub-apps are queried by the GitLab project name, then filtered to those whose gitId, as a
     * string, equals the project id ("42" matches gitId 42) and whose code equals the GitLab path.
     * The first match supplies the project fields. Without data or a match an empty record is
     * returned, which messageToParam skips.
     */
    public ApiAddDataSourceVo messageFeign(ScanGitDto message, ScanGitDto scan) {
        ApiAddDataSourceVo apiAddDataSourceVo = new ApiAddDataSourceVo();
        //查询服务子应用
        ServerSubApp serverSubAppVo = new ServerSubApp();
        serverSubAppVo.setServerSubAppName(scan.getName());
        Result result = projectClient.pageServerSubApp(serverSubAppVo);
        if (result.getData() == null) {
            return new ApiAddDataSourceVo();
        }
        JSONObject server1 = (JSONObject) JSONObject.toJSON(result.getData());
        List<ServerSubApp> server = JSONArray.parseArray(server1.getString("list"), ServerSubApp.class);
        List<ServerSubApp> ser = server.stream().filter(data -> scan.getProjectId().equals(String.valueOf(data.getGitId())) && scan.getPath().equals(data.getServerSubAppCode())).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(ser)) {
            {
                apiAddDataSourceVo.setProjectId(ser.get(0).getProjectId());
                //后端接口
                apiAddDataSourceVo.setApiType((byte) 1);

                apiAddDataSourceVo.setFrontSubAppCode(ser.get(0).getServerSubAppCode());
                apiAddDataSourceVo.setProjectCode(ser.get(0).getProjectCode());
                // The HTTP method text from the mapping, such as "GET", is translated to a byte
                // type; an unknown method leaves the type null, so the endpoint is skipped.
                Byte typeByMethod = OperationTypeMappingMethod.getTypeByMethod(message.getType());
                apiAddDataSourceVo.setOperationType(typeByMethod == null ? null : Integer.valueOf(Integer.parseInt(typeByMethod.toString())));
                // Falls back to the Java method name when no @ApiOperation value preceded the
                // mapping.
                apiAddDataSourceVo.setApiName(message.getMethodNameChinese() == null ? message.getInterfaceName() : message.getMethodNameChinese());
                apiAddDataSourceVo.setApiUri(message.getAppUrl());
                apiAddDataSourceVo.setOutApiUri(message.getAppUrl());
                apiAddDataSourceVo.setPortContextPath(portContextPath);
                apiAddDataSourceVo.setPortServiceName(portServiceName);
                apiAddDataSourceVo.setApiCatehory("2");
                apiAddDataSourceVo.setDescription(message.getMethodDescription());
            }
        }
        return apiAddDataSourceVo;
    }

    /**
     * The declared return type is reduced to its element type ("List<UserVo>" gives "UserVo") and
     * replaced by that entity's fields when one was scanned. Otherwise a single entry with key set
     * to the type and values set to "data" is used. An entry is kept only when ScanParamMap maps
     * its type to a non-empty value other than "1". Must flag defaults to 0 and position to 4.
     */
    public List<ApiEngineParameter> outParam(ScanGitDto message, List<ApiAnaiyze> outParam, Map<String, List<ApiAnaiyze>> map) {
        List<ApiEngineParameter> list = new ArrayList<>();
        List<ApiAnaiyze> apiAnaiyzes = new ArrayList<>();
        String inBody = message.getOutParam();
        // An empty return type leaves the list empty, so an empty list is returned below.
        if (StringUtils.isEmpty(inBody)) {
        } else {
            if (inBody.contains("List")) {
                String[] split = inBody.split("<");
                String trim = split[1].trim();
                inBody = trim.replace(">", "");
            }
            if (!CollectionUtils.isEmpty(map.get(inBody))) {
                apiAnaiyzes.addAll(map.get(inBody));
            }
            if (CollectionUtils.isEmpty(apiAnaiyzes)) {
                ApiAnaiyze anaiyze = new ApiAnaiyze();
                anaiyze.setKeys(inBody);
                anaiyze.setValues("data");
                apiAnaiyzes.add(anaiyze);
            }
        }
        if (CollectionUtils.isEmpty(apiAnaiyzes)) {
            return list;
        }
        apiAnaiyzes.forEach(data -> {
            ApiEngineParameter apiEngineParameter = new ApiEngineParameter();
            String sMap = (String) ScanParamMap.getMAP().get(data.getKeys());
            if (!StringUtils.isEmpty(sMap)) {
                if ("1".equals(sMap)) {
                    return;
                }
                apiEngineParameter.setFieldType(sMap);
                apiEngineParameter.setTableFieldName(data.getValues());
                apiEngineParameter.setMustFlag(data.getMustFlag() == null ? 0 : Integer.parseInt(data.getMustFlag()));
                apiEngineParameter.setPosition(data.getPosition() == null ? 4 : Integer.parseInt(data.getPosition()));
                list.add(apiEngineParameter);
            }
        });
        return list;
    }

    /**
     * Returns null when the endpoint has no parameters but an empty list when none survive
     * filtering. A parameter whose type names a scanned entity is replaced by that entity's
     * fields; others are kept as parsed. Entries are filtered by ScanParamMap as in outParam, with
     * position defaulting to 1 for entity fields, which carry none.
     */
    public List<ApiEngineParameter> inParam(ScanGitDto message, Map<String, List<ApiAnaiyze>> map) {
        List<ApiEngineParameter> list = new ArrayList<>();
        List<ApiAnaiyze> apiAnaiyzes = new ArrayList<>();
        List<ApiAnaiyze> inParam = message.getInParam();
        if (CollectionUtils.isEmpty(inParam)) {
            return null;
        }
        inParam.forEach(data -> {
            String inBody = data.getKeys();
            if (inBody.contains("List")) {
                String[] split = inBody.split("<");
                inBody = split[1].trim().replace(">", "");
            }
            if (!CollectionUtils.isEmpty(map.get(inBody))) {
                apiAnaiyzes.addAll(map.get(inBody));
            } else {
                apiAnaiyzes.add(data);
            }
        });
        if (CollectionUtils.isEmpty(apiAnaiyzes)) {
            return list;
        }
        apiAnaiyzes.forEach(data -> {
            ApiEngineParameter apiEngineParameter = new ApiEngineParameter();
            String sMap = (String) ScanParamMap.getMAP().get(data.getKeys());
            if (!StringUtils.isEmpty(sMap)) {
                if ("1".equals(sMap)) {
                    return;
                }
                apiEngineParameter.setFieldType(sMap);
                apiEngineParameter.setTableFieldName(data.getValues());
                apiEngineParameter.setMustFlag(data.getMustFlag() == null ? 0 : Integer.parseInt(data.getMustFlag()));
                apiEngineParameter.setPosition(data.getPosition() == null ? 1 : Integer.parseInt(data.getPosition()));
                list.add(apiEngineParameter);
            }
        });
        return list;
    }

    /**
     * The class name is the third space-separated token of the "public class" line, for example
     * "public class UserVo implements Serializable" gives "UserVo". A validation annotation marks
     * only the next private field as required, after which the flag resets. Fields go into the map
     * under that name, replacing any earlier class of the same simple name.
     */
    private Map<String, List<ApiAnaiyze>> extractUrl(InputStream inputStream, Map<String, List<ApiAnaiyze>> map) {
        List<ApiAnaiyze> list = new ArrayList<>();
        String key = "";
        String mustFlag = null;
        Scanner scanner = new Scanner(inputStream, "UTF-8");
        // 遍历每一行文件内容
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (line.contains("public class")) {
                String[] s = line.split(" ");
                key = s[2];
            }
            if (line.contains("@NotBlank") || line.contains("@NotNull") || line.contains("@NotEmpty")) {
                mustFlag = "1";
            }
            if (line.contains("private") && !line.contains("serialVersionUID")) {
                ApiAnaiyze apiAnaiyze = new ApiAnaiyze();
                // For "private String userName;" the trimmed tokens give key "String" and value
                // "userName".
                String[] param = line.trim().split(" ");
                String value = param[param.length - 1].replace(";", "").trim();
                apiAnaiyze.setKeys(param[1]);
                apiAnaiyze.setValues(value);
                apiAnaiyze.setMustFlag(mustFlag);
                list.add(apiAnaiyze);
                mustFlag = null;
            }
        }
        // A file with no "public class" line is stored under the empty key.
        map.put(key, list);
        return map;
    }

    private List<ScanGitDto> extractInputParameters(InputStream inputStream) {
        //一份控制器的所有接口信息
        List<ScanGitDto> list = new ArrayList<>();
        //接口地址
        String appUrl = "";
        //controller方法地址
        String appLineUrl = "";
        //接口名称
        String methodNameChinese = null;
        //接口描述
        String methodDescription = null;
        //输入参数
        List<ApiAnaiyze> apiAnaiyzeList = new ArrayList<>();
        Scanner scanner = new Scanner(inputStream, "UTF-8");
        // 遍历每一行文件内容
        while (scanner.hasNextLine()) {
            // A fresh DTO is made on every line but is added to the list only on a mapping line.
            ScanGitDto scan = new ScanGitDto();

            String line = scanner.nextLine();
            //类名写了RequestMapping 之后  只要加了mapping 这种就都需要拼
            if (line.contains("@RequestMapping")) {
                //方法name：其唯一的方式就是value
                appLineUrl = line;
            }
            // The prefix is taken only when a @RequestMapping line came before the class
            // declaration and is fixed after that; later method-level @RequestMapping lines still
            // update appLineUrl but never the prefix.
            if ("".equals(appUrl) && line.contains("public class") && !"".equals(appLineUrl)) {
                //提取通过controller请求的类地址
                String regex = "\"(.*?)\"";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(appLineUrl);
                if (matcher.find()) {
                    appUrl = matcher.group(1);
                }
                continue;
            }
            // Only mapping lines that name RequestMethod produce entries, so annotations such as
            // @GetMapping without it add none.
            if (line.contains("@") && line.contains("Mapping") && line.contains("RequestMethod")) {
                //判断apiAnaiyzeList是否为空，如果为空直接跳过此判断，       不为空给list的最后一个参数赋值  并重置apiAnaiyzeList
                if (!CollectionUtils.isEmpty(apiAnaiyzeList)) {
                    // Those after the file's last mapping are attached when its lines end.
                    if (!CollectionUtils.isEmpty(list)) {
                        // The collected parameters belong to the previous endpoint, because
                        // parameters follow their own mapping in the source.
                        list.get(list.size() - 1).setInParam(apiAnaiyzeList);
                    }
                    apiAnaiyzeList = new ArrayList<>();
                }
                // 提取接口地址/
                String regex = "\"(.*?)\"";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(line);
                // A mapping line without a quoted path creates no entry and falls through to the
                // later checks.
                if (matcher.find()) {
                    scan.setAppUrl(appUrl + matcher.group(1));
                    // For "@RequestMapping(value = "/list", method = RequestMethod.GET)" with
                    // prefix "/user" the entry gets "/user/list" and type "GET".
                    String[] param = line.split("RequestMethod.");
                    String value = param[param.length - 1].replace(")", "").trim();
                    // An empty method type skips the entry, and the pending @ApiOperation text
                    // stays for the next one.
                    if (StringUtils.isEmpty(value)) {
                        continue;
                    }
                    scan.setType(value);
                    scan.setMethodDescription(methodDescription);
                    scan.setMethodNameChinese(methodNameChinese);
                    list.add(scan);
                    methodDescription = null;
                    methodNameChinese = null;
                    continue;
                }
            }
            // For "public Result<List<UserVo>> list(" the tokens are "<List<UserVo>>" and "list",
            // giving name "list" and output type "List<UserVo>" once the outer brackets are cut; a
            // raw "public Result list(" sets only the name.
            if (line.contains("public Result")) {
                //方法名称
                String[] public_results = line.split("public Result");
                String s = public_results[1];
                String[] split1 = s.split("\\(");
                String[] split = split1[0].trim().split(" ");
                //输出类型
                if (!CollectionUtils.isEmpty(list)) {
                    if (split.length <= 1) {
                        list.get(list.size() - 1).setInterfaceName(split[0]);
                    } else {
                        list.get(list.size() - 1).setInterfaceName(split[1]);
                        //返回另一个输出对象
                        String substrings = split[0].substring(1);
                        String substring1 = substrings.substring(0, substrings.length() - 1);
                        list.get(list.size() - 1).setOutParam(substring1);
                    }
                }
            }
            // For @ApiOperation(value = "Query users", notes = "Paged") the part before the first
            // comma yields the name "Query users" and the part after it yields the description
            // "Paged".
            if (line.contains("@ApiOperation")) {
                String[] split = line.split(",");
                methodNameChinese = split[0].replaceAll("@ApiOperation\\(", "").replaceAll("value", "").replaceAll("=", "").replaceAll("\"", "").trim();
                methodDescription = split[1].replaceAll("notes", "").replaceAll("=", "").replaceAll("\\)", "").replaceAll("\"", "").trim();
            }
            // Body, request parameter, model attribute and query-map parameters get position "1";
            // headers get "2". Each annotation is checked separately, so one line can contribute
            // several kinds.
            if (line.contains("@RequestBody")) {
                apiAnaiyzeList.addAll(inParamsMessage(line, "@RequestBody", "1"));
            }
            if (line.contains("@RequestParam")) {
                apiAnaiyzeList.addAll(inParamsMessage(line, "@RequestParam", "1"));
            }
            if (line.contains("@ModelAttribute")) {
                apiAnaiyzeList.addAll(inParamsMessage(line, "@ModelAttribute", "1"));
            }
            if (line.contains("@SpringQueryMap")) {
                apiAnaiyzeList.addAll(inParamsMessage(line, "@SpringQueryMap", "1"));
            }
            if (line.contains("@RequestHeader")) {
                apiAnaiyzeList.addAll(inParamsMessage(line, "@RequestHeader", "2"));
            }
        }
        // Parameters after the last mapping go to the last entry; with no entries they are
        // dropped.
        if (!CollectionUtils.isEmpty(apiAnaiyzeList) && !CollectionUtils.isEmpty(list)) {
            list.get(list.size() - 1).setInParam(apiAnaiyzeList);
        }
        return list;
    }

    /**
     * Each piece after splitting on the annotation is one parameter. For "(required = false)
     * String name)" the text after the first ")" gives " String name", required "false" sets must
     * flag "0", and the tokens give key "String" and value "name". The leading space makes token 1
     * the type. Without "required" the must flag stays null, which inParam reads as 0.
     */
    public static List<ApiAnaiyze> inParamsMessage(String line, String message, String position) {
        List<ApiAnaiyze> apiAnaiyzeList = new ArrayList<>();
        if (line.contains(message)) {
            String[] split = line.split(message);
            for (int i = 1; i < split.length; i++) {
                ApiAnaiyze apiAnaiyze = new ApiAnaiyze();
                String split1 = split[i];
                // A "value =" argument is cut the same way, so "(value = "id") Long id" gives key
                // "Long" and value "id".
                if (split[i].contains("required") || split[i].contains("value =")) {
                    String[] split2 = split[i].split("\\)");
                    split1 = split2[1];
                    if (split[i].contains("required")) {
                        String[] split3 = split2[0].split(",");
                        String required = split3[0].replace("required", "").replace("=", "").replace("(", "").trim();
                        apiAnaiyze.setMustFlag("true".equals(required) ? "1" : "0");
                    }
                }
                // For a map parameter " Map<String, Object> params)" the comma halves are rejoined
                // as " Map<StringObject> params)", giving key "Map<StringObject>" and value
                // "params"; for other types the text after the first comma is dropped.
                if (split1.contains(",")) {
                    String[] split2 = split1.split(",");
                    if (split2[0].contains("Map")) {
                        split1 = " " + split2[0].trim() + split2[1].trim();
                    } else {
                        split1 = split2[0];
                    }
                }

                String[] s = split1.split(" ");
                apiAnaiyze.setKeys(s[1]);
                apiAnaiyze.setValues(s[2].replaceAll("\\)", "").replaceAll("\\{", ""));
                apiAnaiyze.setPosition(position);
                apiAnaiyzeList.add(apiAnaiyze);
            }
        }
        return apiAnaiyzeList;
    }


    /**
     * 4.保存接口信息并删除本地仓库
     * apiDataList为接口列表
     */
    private void saveToDatabase(List<ApiAddDataSourceVo> apiDataList, String userId, String name, String projectId, Repository repository) {
        //将信息添加到数据库并删除本地目录
        iApiManagementService.selectAppUrl(apiDataList, userId, name, projectId);
        repository.close();
        // A null repository directory skips deletion entirely.
        if (StringUtils.isEmpty(repository.getDirectory())) {
            return;
        }
        // The repository directory is the .git folder, so its parent is the working tree, the
        // folder that is deleted.
        String localRepository = repository.getDirectory().getParentFile().getAbsolutePath();
        // The parent of the .git folder is the working tree, which is removed.
        if (!StringUtils.isEmpty(localRepository)) {
            // 删除本地存储库
            ScanUtils.delete(localRepository);
            System.out.println("Local repository deleted successfully.");
        } else {
            System.out.println("Local repository does not exist.");
        }
    }

}
