/*
 * Builds and keeps the application's named JDBC and MongoDB sources. At startup the
 * dynamicDataSource bean fills the static dataSourceMap with Druid-backed plain sources and with
 * ShardingSphere sources assembled by createShardingDataSource, hands that map to the router as
 * its targets, and sets a default pool from the injected DataSourceConfig. refreshDataSource later
 * takes YAML text, closes ids that are no longer listed, rebuilds new or altered plain sources and
 * every sharding source, and then resets the router's targets. initMongoDbSource registers a
 * factory and a MongoTemplate bean for each configured Mongo entry, and static helpers test a JDBC
 * login or parse names out of URLs.
 */
package com.fenrolor.adsp.ability.data.common.config;

import cn.hutool.json.JSONObject;

import com.fenrolor.adsp.ability.data.common.config.algs.DatabaseDateMonthPreciseShardingAlgorithm;
import com.fenrolor.adsp.ability.data.common.config.algs.DatabaseDateYearMonthPreciseShardingAlgorithm;
import com.fenrolor.adsp.ability.data.common.config.algs.DatabaseDateYearPreciseShardingAlgorithm;
import com.fenrolor.adsp.ability.data.common.config.algs.DatabaseModIntPreciseShardingAlgorithm;
import com.fenrolor.adsp.ability.data.common.config.algs.TableDateMonthPreciseShardingAlgorithm;
import com.fenrolor.adsp.ability.data.common.config.algs.TableDateYearMonthPreciseShardingAlgorithm;
import com.fenrolor.adsp.ability.data.common.config.algs.TableDateYearPreciseShardingAlgorithm;
import com.fenrolor.adsp.ability.data.common.config.algs.TableModIntPreciseShardingAlgorithm;
import com.fenrolor.adsp.ability.data.common.data.DataSourceInfo;
import com.fenrolor.adsp.ability.data.common.data.MongoDataSourceInfo;
import com.fenrolor.adsp.ability.data.common.data.Sharding;
import com.fenrolor.adsp.ability.data.common.data.ShardingModelRuleConfig;
import com.fenrolor.adsp.ability.data.common.datasource.DruidDataSourceFactory;
import com.fenrolor.adsp.ability.data.common.datasource.DynamicDataSource;
import com.fenrolor.adsp.ability.data.common.datasource.MongoTemplateContextHolder;
import com.fenrolor.adsp.common.utils.JSONUtil;
import com.alibaba.druid.pool.DruidDataSource;
import com.fasterxml.jackson.core.type.TypeReference;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import io.seata.rm.datasource.DataSourceProxy;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shardingsphere.api.config.sharding.ShardingRuleConfiguration;
import org.apache.shardingsphere.api.config.sharding.TableRuleConfiguration;
import org.apache.shardingsphere.api.config.sharding.strategy.InlineShardingStrategyConfiguration;
import org.apache.shardingsphere.api.config.sharding.strategy.StandardShardingStrategyConfiguration;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingAlgorithm;
import org.apache.shardingsphere.shardingjdbc.api.ShardingDataSourceFactory;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.datasource.ShardingDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.mongodb.MongoDbFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoClientDbFactory;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * @Description: 动态数据源配置
 */
@Configuration
@ComponentScan("com.fenrolor.adsp.ability.data.common")
public class DynamicDataSourceConfig {

    private final static Logger log = LoggerFactory.getLogger(DynamicDataSourceConfig.class);

    /**
     * Supplies the router's default pool, which is built without the shared map and so is not
     * stored in dataSourceMap under any id.
     */
    @Resource
    private DataSourceConfig dataSourceConfig;

    /**
     * Startup list of plain sources, read only by initDynamicDataSource and getConfigMap(); later
     * changes arrive as text through refreshDataSource.
     */
    @Resource
    private StoreConfig storeConfig;

    /**
     * Startup list of Mongo entries, read by initMongoDbSource.
     */
    @Resource
    private MongoStoreConfig mongoStoreConfig;

    /**
     * Startup sharding definitions, each turned into one ShardingSphere source by
     * createShardingDataSource.
     */
    @Resource
    private ShardingStoreConfig shardingStoreConfig;

    @Resource
    private ApplicationContextUtils applicationContextUtils;

    /**
     * 在线存放平台内可用数据源列表信息 key-value
     */
    private static Map<Object,Object> dataSourceMap=new ConcurrentHashMap<>(36);
    /**
     * Holds the config of each plain source by id, beside dataSourceMap above, so that
     * refreshDataSource can compare URL, user and password. Sharding ids are never put here.
     * dataSourceMap holds Seata proxies and ShardingDataSource objects under the same ids. Both
     * maps are static, so every instance of this class shares them.
     */
    private static Map<Object, DataSourceConfig> dataSourceConfigMap=new ConcurrentHashMap<>(36);

    /**
     * 获得一个数据库IDType
     * @param dbId
     * @return
     */
    public String getDataSourceType(String dbId){
        // An unknown id, or a sharding source, reports "mysql".
        Object dataSource = dataSourceMap.get(dbId);
        if (dataSource instanceof DataSourceProxy){
            DataSourceProxy dataSourceProxy = (DataSourceProxy) dataSource;
            String dbType = dataSourceProxy.getDbType();
            return dbType;
        }
        return "mysql";
    }

    public DataSource testDruidDataSource(String id) {
        // Only looks the id up in the shared map; no connection is opened, and the cast accepts a
        // sharding source as well as a proxy.
        Object object=dataSourceMap.get(id);
        if(null==object){
            log.error("数据源连接失败，数据源主键为"+id);
            throw new RuntimeException("数据源连接失败，请验证此数据源是否存在！");
        }
        return (DataSource) object;
    }

    public boolean containsShardingModel(String id) {
        // Returns true for any registered id, plain or sharding, because both kinds live in the
        // same map.
        return dataSourceMap.containsKey(id);
    }

    /**
     * 配置动态数据源
     * @return
     */
    @Bean
    public DynamicDataSource dynamicDataSource(){
        // 创建动态数据源 dynamicDataSource
        DynamicDataSource dynamicDataSource = new DynamicDataSource();
        // 初始化所有数据源
        initDynamicDataSource();
        // 设置目标数据源 targetDataSources
        dynamicDataSource.setTargetDataSources(dataSourceMap);
        // 默认使用本地数据源
        DataSource dataSource = DruidDataSourceFactory.buildDruidDataSource(dataSourceConfig,null);
        // The default is set only when the factory returns a pool; if it returns null, no default
        // is set and only the named targets exist.
        if(dataSource != null){
            // 设置默认数据源
            dynamicDataSource.setDefaultTargetDataSource(dataSource);
        }
        // 返回数据源
        return dynamicDataSource;
    }

    /**
     * Fills the shared maps from the startup configuration. Each plain entry whose pool the
     * factory builds goes into both maps, and an entry that yields null is left out. Each sharding
     * definition goes into dataSourceMap only, so a sharding id equal to a plain id replaces that
     * plain source there.
     */
    private void initDynamicDataSource(){
        List<DataSourceInfo> list = storeConfig.getData();
        for (DataSourceInfo ds: list){
            // druid 数据源连接池存储至dataSourceMap集合进行动态管理
            DataSource dataSource = DruidDataSourceFactory.buildDruidDataSource(ds.getDataSourceConfig(),dataSourceMap);
            // A null from the factory registers nothing, so later lookups such as
            // testDruidDataSource treat the id as unknown.
            if(dataSource != null){
                dataSourceMap.put(ds.getId(), dataSource);
                dataSourceConfigMap.put(ds.getId(), ds.getDataSourceConfig());
            }
        }
        List<Sharding> shardings = shardingStoreConfig.getShardings();
        // A null or empty sharding list returns here and keeps the plain sources already
        // registered.
        if (CollectionUtils.isEmpty(shardings)) {
            return;
        }
        for (int i = 0; i < shardings.size(); i++) {
            try {
                Sharding sd = shardings.get(i);
                DataSource shardingDataSource = createShardingDataSource(sd);
                if (shardingDataSource != null) {
                    dataSourceMap.put(sd.getId(), shardingDataSource);
                }
            } catch (SQLException throwables) {
                // Only SQLException is caught, so that one sharding is skipped and the loop goes
                // on. A failed connection test returns null and is also skipped. Any other runtime
                // exception propagates out of the bean method.
                throwables.printStackTrace();
            }
        }
    }


    /**
     * Makes a member pool for a sharding source. Only the driver, URL and credentials are set, and
     * the pool is not initialised here; createShardingDataSource restarts each member after the
     * sharding source is built.
     */
    private DataSource createDataSources(String driveClass, String url, String userName, String password){
        DruidDataSource dataSource = new DruidDataSource();
        dataSource.setDriverClassName(driveClass);
        dataSource.setUrl(url);
        dataSource.setUsername(userName);
        dataSource.setPassword(password);
        return dataSource;
    }


    public static boolean testConnection(String url, String username, String password) {
        // DriverManager's login timeout is JVM-wide, so these 3 seconds also apply to every later
        // DriverManager login in the process.
        DriverManager.setLoginTimeout(3);
        // The connection is opened only to prove that the login works, and try-with-resources
        // closes it at once.
        try (Connection connection = DriverManager.getConnection(url, username, password)) {
            return true;
        } catch (SQLException e) {
            log.warn("Connection failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Expects datasourcelist.data as a list of maps with id, userName, password, driveClass and
     * jdbcUrl, and optionally shardinglist.shardings in the JSON form that binds to Sharding.
     * Empty text, a missing datasourcelist or a missing data key returns without touching any
     * source.
     */
    public void refreshDataSource(String configInfo) {

        if( StringUtils.isEmpty(configInfo) ){
            return;
        }
        // SafeConstructor builds only plain maps, lists and scalars, so a document whose top level
        // is not a map fails the cast with ClassCastException.
        Yaml  yaml=new Yaml(new SafeConstructor());
        LinkedHashMap mapdata = (LinkedHashMap)yaml.load(configInfo);

        Object datasourcelist = mapdata.get("datasourcelist");
        if(null == datasourcelist){
            return;
        }
        LinkedHashMap datasourcelistMap = (LinkedHashMap) datasourcelist;
        Object data = datasourcelistMap.get("data");
        if(null == data){
            return;
        }
        List<LinkedHashMap> list = (List<LinkedHashMap>)data;

        Map<String, DataSourceConfig> configMap = getConfigMap(list);
        // Collects every id the new text still names, plain and sharding, and cleanDataSource
        // closes every registered id outside this set.
        Set<String> dbIdSet = new HashSet<>();
        dbIdSet.addAll(configMap.keySet());
        Object shardinglist = mapdata.get("shardinglist");

        List<Sharding> shardings = null;
        if (shardinglist != null) {
            LinkedHashMap shardinglistMap = (LinkedHashMap) shardinglist;
            Object shardingsL = shardinglistMap.get("shardings");
            if (shardingsL != null) {
                // The YAML tree is written as JSON and read back so the shared JSON mapper can
                // bind it to Sharding objects.
                String s = JSONUtil.toJson(shardingsL);
                shardings = JSONUtil.jsonToObject(s, new TypeReference<List<Sharding>>() {});
                if (CollectionUtils.isNotEmpty(shardings)) {
                    for (Sharding sharding : shardings) {
                        dbIdSet.add(sharding.getId());
                    }
                }
            }
        }


        boolean isChange = false;
        // Removal runs before rebuilding. If the set is empty (no data entries and no shardings),
        // cleanDataSource returns early and nothing is removed.
        cleanDataSource(dbIdSet);
        for (Map.Entry<String, DataSourceConfig> entry : configMap.entrySet()) {
            // 判断修改的不shodingSphere的数据源

            DataSourceConfig dataSourceConfig = dataSourceConfigMap.get(entry.getKey());

            // An id that is new, or whose URL, user or password differs from the stored config,
            // gets a fresh pool; an unchanged id keeps its existing pool.
            if (null == dataSourceConfig || null != dataSourceConfig && isChange(dataSourceConfig, entry.getValue())){
                DataSource dataSource = DruidDataSourceFactory.buildDruidDataSource(entry.getValue(),dataSourceMap);
                if (dataSource != null){
                    Object old = dataSourceMap.put(entry.getKey(), dataSource);
                    dataSourceConfigMap.put(entry.getKey(), entry.getValue());
                    // The replaced pool is closed; the router drops it when its targets are reset below.
                    if (old instanceof DataSourceProxy && ((DataSourceProxy) old).getTargetDataSource() instanceof DruidDataSource) {
                        ((DruidDataSource) ((DataSourceProxy) old).getTargetDataSource()).close();
                    }
                    // A factory returning null leaves the old pool and config in place and does
                    // not count as a change.
                    isChange = true;
                }
            }

        }

        // Sharding sources are rebuilt on every refresh, even when unchanged, and each one forces
        // a target reset. A sharding whose members fail the connection test keeps its old entry,
        // because nothing is put for a null. A replaced sharding source is closed.
        if (CollectionUtils.isNotEmpty(shardings)) {
            for (int i = 0; i < shardings.size(); i++) {
                try {
                    Sharding sd = shardings.get(i);
                    DataSource shardingDataSource = createShardingDataSource(sd);
                    if (shardingDataSource != null) {
                        Object old = dataSourceMap.put(sd.getId(), shardingDataSource);
                        if (old instanceof ShardingDataSource) {
                            ((ShardingDataSource) old).close();
                        }
                    }
                } catch (Exception throwables) {
                    throwables.printStackTrace();
                }
                isChange = true;
            }
        }

        if (isChange){
            log.info("已更新数据源！");
            // The router bean is looked up by name and given the whole map again, and
            // afterPropertiesSet is called after that as its setup step.
            DynamicDataSource dynamicDataSource = (DynamicDataSource) ApplicationContextUtils.getBean("dynamicDataSource");
            dynamicDataSource.setTargetDataSources(dataSourceMap);
            dynamicDataSource.afterPropertiesSet();
        }
    }

    /**
     * Closes and removes every registered source whose id, compared through toString, is not in
     * dbIdSet. Matches are gathered into diffMap first and removed in a second pass, so the scan
     * never edits the map it walks. Example: registered a, b and s1 with dbIdSet {a, s1} closes
     * only b.
     */
    public void cleanDataSource(Set<String> dbIdSet) {
        log.info("关闭并清除数据源dbIdSet："+dbIdSet);
        log.info("关闭并清除数据源dataSourceConfigMap："+dataSourceMap);
        // An empty keep-set returns here instead of removing every source.
        if( CollectionUtils.isEmpty(dbIdSet) || MapUtils.isEmpty(dataSourceMap) ){
            return;
        }
        Map<Object, Object> diffMap = new HashMap<>();
        Object key;
        for(Map.Entry<Object, Object> entry : dataSourceMap.entrySet()) {
            key = entry.getKey();
            if (!dbIdSet.contains(key.toString())) {
                diffMap.put(key, entry.getValue());
            }
        }
        log.info("关闭并清除数据源diffMap："+diffMap);
        if( MapUtils.isEmpty(diffMap) ){
            return;
        }
        Object o;
        for(Map.Entry<Object, Object> data : diffMap.entrySet()) {
            log.info("关闭并清除数据源key："+data.getKey());
            o = dataSourceMap.get(data.getKey());
            log.info("关闭并清除数据源o："+o);
            // An entry that is already gone since the scan is skipped.
            if (o == null) {
                continue;
            }
            try {
                DataSource dataSource = (DataSource) o;
                // A proxy over a Druid pool is closed and removed, and a sharding source is
                // removed and closed. Any other type stays registered and is only logged.
                if (dataSource instanceof DataSourceProxy) {
                    DataSource actualDataSource = ((DataSourceProxy) dataSource).getTargetDataSource();
                    DruidDataSource druidDataSource = (DruidDataSource) actualDataSource;
                    if (actualDataSource instanceof DruidDataSource) {
                        //重要 释放连接池
                        druidDataSource.close();
                        // The config and the source are removed together, so a later refresh
                        // treats the id as new.
                        dataSourceConfigMap.remove(data.getKey());
                        dataSourceMap.remove(data.getKey());
                    }
                    //分库分表数据源
                } else if (dataSource instanceof ShardingDataSource ) {
                    //重要 释放连接池
                    dataSourceConfigMap.remove(data.getKey());
                    dataSourceMap.remove(data.getKey());
                    ((ShardingDataSource) dataSource).close();
                }else {
                    log.info("关闭并清除数据源-未被清除的key："+data.getKey());
                }
            } catch (Exception ex) {
                // A failure on one source is logged and the loop goes on with the rest.
                log.error("关闭数据源失败: " + data, ex);
            }
        }
    }

    /**
     * Builds one sharding source over the databases named in the comma-separated names list. A name
     * without an entry in dbDataMap is skipped. A single member failing the connection test makes
     * the whole result null.
     */
    private  DataSource createShardingDataSource(Sharding sd) throws SQLException{
        ShardingModelRuleConfig sds = sd.getDatasource();
        String shardingMode = sds.getShardingMode();
        String names = sds.getNames();
        // Names are split on bare commas without trimming, so "ds0,ds1" yields the keys ds0 and
        // ds1.
        String[] dbs = names.split(",");
        Map<String, DataSourceInfo> dbDataMap = sds.getDbDataMap();
        // The keys become the ShardingSphere data source names that actualDataNodes refers to.
        Map<String, DataSource> mutiDataSourceMap = new HashMap<>();
        DataSourceConfig ds = null;
        for (int i = 0; i < dbs.length; i++) {
            String dbName = dbs[i];
            DataSourceInfo dataSourceInfo = dbDataMap.get(dbName);
            // A name without an entry in dbDataMap is skipped.
            if (dataSourceInfo == null) {
                continue;
            }
            dataSourceInfo.getType();
            String driveClass = dataSourceInfo.getDriveClass();
            String jdbcUrl = dataSourceInfo.getJdbcUrl();
            String userName = dataSourceInfo.getUserName();
            String password = dataSourceInfo.getPassword();

            if (jdbcUrl.contains("gaussdb")) {
                jdbcUrl = jdbcUrl.replace("gaussdb", "postgresql");
                driveClass = "org.postgresql.Driver";
            }

            // The test uses the rewritten URL and runs before this member's pool is made; one
            // failure returns null for the whole sharding.
            if (!testConnection(jdbcUrl, userName, password)) {
                return null;
            }

            DataSource dataSources = createDataSources(driveClass, jdbcUrl, userName, password);
            mutiDataSourceMap.put(dbName, dataSources);
            if (ds == null) {
                ds = dataSourceInfo.getDataSourceConfig();
            }
        }

        //创建分片规则
        String logicTable = sds.getLogicTable();
        // actualDataNodes uses ShardingSphere's node syntax over the names above. The logic table
        // is also added as its own binding group.
        String actualDataNodes = sds.getActualDataNodes();
        ShardingRuleConfiguration shardingRuleConfig = new ShardingRuleConfiguration();
        shardingRuleConfig.getTableRuleConfigs().add(
                new TableRuleConfiguration(logicTable, actualDataNodes));

        shardingRuleConfig.getBindingTableGroups().add(logicTable);
        String shardingColumn = sds.getShardingColumn();
        String algorithmExpression = sds.getAlgorithmExpression();
        // Mode "1" sets only a default table strategy, and any other value, null included, sets
        // only a default database strategy. In both cases an algorithmExpression equal to a key of
        // stringShardingStrategyConfigurationMap selects that precise algorithm; any other text is
        // used as an inline expression.
        if ("1".equals(shardingMode)) {
            //分表
            if (stringShardingStrategyConfigurationMap.containsKey(algorithmExpression)) {
                PreciseShardingAlgorithm shardingStrategyConfiguration = stringShardingStrategyConfigurationMap.get(algorithmExpression);
                shardingRuleConfig.setDefaultTableShardingStrategyConfig(
                        new StandardShardingStrategyConfiguration(shardingColumn, shardingStrategyConfiguration));
            } else {
                //配置分表策略
                shardingRuleConfig.setDefaultTableShardingStrategyConfig(
                        new InlineShardingStrategyConfiguration(shardingColumn, algorithmExpression));
            }
        } else {
            //分库
            if (stringShardingStrategyConfigurationMap.containsKey(algorithmExpression)) {
                PreciseShardingAlgorithm shardingStrategyConfiguration = stringShardingStrategyConfigurationMap.get(algorithmExpression);
                shardingRuleConfig.setDefaultDatabaseShardingStrategyConfig(
                        new StandardShardingStrategyConfiguration(shardingColumn, shardingStrategyConfiguration));
            } else {
                //配置分库策略
                shardingRuleConfig.setDefaultDatabaseShardingStrategyConfig(
                        new InlineShardingStrategyConfiguration(shardingColumn, algorithmExpression));
            }
        }
        Properties props = new Properties();
        // sql.show makes ShardingSphere log each SQL statement it routes.
        props.setProperty("sql.show", "true");
        // 创建 ShardingDatasource
        DataSource dataSource = ShardingDataSourceFactory.createDataSource(mutiDataSourceMap, shardingRuleConfig, props);
        // 重启各个底层 druid 连接池
        mutiDataSourceMap.forEach((k, v) -> {
            // Each member pool is restarted once the sharding source exists. A failure is printed
            // and the remaining pools are still restarted.
            try {
                ((DruidDataSource) v).restart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return dataSource;
    }

    /**
     * Named precise algorithms that algorithmExpression can select. As an instance field it is
     * filled during construction, before any bean method can reach createShardingDataSource, and
     * its instances are shared by every sharding source this object builds.
     */
    final Map<String, PreciseShardingAlgorithm> stringShardingStrategyConfigurationMap = new HashMap<String, PreciseShardingAlgorithm>() {{
        this.put("DatabaseDateMonthPrecise", new DatabaseDateMonthPreciseShardingAlgorithm());
        this.put("DatabaseDateYearMonthPrecise", new DatabaseDateYearMonthPreciseShardingAlgorithm());
        this.put("DatabaseDateYearPrecise", new DatabaseDateYearPreciseShardingAlgorithm());
        this.put("DatabaseModIntPrecise", new DatabaseModIntPreciseShardingAlgorithm());
        this.put("TableDateMonthPrecise", new TableDateMonthPreciseShardingAlgorithm());
        this.put("TableDateYearMonthPrecise", new TableDateYearMonthPreciseShardingAlgorithm());
        this.put("TableDateYearPrecise", new TableDateYearPreciseShardingAlgorithm());
        this.put("TableModIntPrecise", new TableModIntPreciseShardingAlgorithm());
    }};


    /**
     * Maps each startup entry's id to its config; a repeated id keeps the last entry.
     */
    private Map<String, DataSourceConfig> getConfigMap() {
        List<DataSourceInfo> list = storeConfig.getData();
        Map<String, DataSourceConfig> dataMap = new HashMap<>();
        DataSourceConfig config;
        for (DataSourceInfo dataSourceInfo : list) {
            config = dataSourceInfo.getDataSourceConfig();
            dataMap.put(dataSourceInfo.getId(), config);
        }
        return dataMap;
    }

    /**
     * Builds configs from the parsed YAML maps. A missing key becomes an empty string, so an entry
     * without an id is stored under "", and a repeated id keeps the last entry. Only user, driver
     * class, URL and password are set on each config.
     */
    private Map<String, DataSourceConfig> getConfigMap(List<LinkedHashMap> list) {
        Map<String, DataSourceConfig> dataMap = new HashMap<>();
        for (LinkedHashMap dataSourceInfo : list) {
            DataSourceConfig dataSourceConfig = new DataSourceConfig();
            String id = MapUtils.getString(dataSourceInfo, "id", "");
            String userName = MapUtils.getString(dataSourceInfo, "userName", "");
            String password = MapUtils.getString(dataSourceInfo, "password", "");
            String driveclass = MapUtils.getString(dataSourceInfo, "driveClass", "");
            String jdbcUrl = MapUtils.getString(dataSourceInfo, "jdbcUrl", "");

            dataSourceConfig.setUsername(userName);
            dataSourceConfig.setDriveClass(driveclass);
            dataSourceConfig.setJdbcUrl(jdbcUrl);
            dataSourceConfig.setPassword(password);

            dataMap.put(id, dataSourceConfig);
        }
        return dataMap;
    }


    /**
     * Compares URL, user name and password with equals on the stored config. The driver class is
     * not compared, so a change to the driver alone gives false.
     */
    private boolean isChange(DataSourceConfig first, DataSourceConfig end) {
        if (!first.getJdbcUrl().equals(end.getJdbcUrl())) {
            return true;
        }
        if (!first.getUsername().equals(end.getUsername())) {
            return true;
        }
        if (!first.getPassword().equals(end.getPassword())) {
            return true;
        }
        return false;
    }

    /**
     * Registered only when datasourcelist.mongodb[0].id is present in the environment, and marked
     * primary so it is chosen when a MongoTemplate is injected.
     */
    @Bean
    @Primary
    @ConditionalOnExpression("environment['datasourcelist.mongodb[0].id'] != null")
    public MongoTemplate dynamicMongoTemplate(MongoDbFactory mongoDbFactory) {
        return new DynamicMongoTemplate(mongoDbFactory);
    }

    /**
     * Runs once after injection. For each entry it opens a client from the URI, takes the database
     * name from the URI path, stores the factory in MongoTemplateContextHolder under the id, and
     * registers a MongoTemplate bean named by that id. A repeated id is logged as an overwrite
     * before its factory is put again.
     */
    @PostConstruct
    public void initMongoDbSource() {
        List<MongoDataSourceInfo> mongodbs = mongoStoreConfig.getMongodb();
        if (CollectionUtils.isEmpty(mongodbs)) {
            return;
        }
        for (MongoDataSourceInfo mongodb : mongodbs) {
            String id = mongodb.getId();
            log.info("mongodb数据源初始化: {},注册IOC", id);
            if (MongoTemplateContextHolder.containsDbFactory(id)) {
                log.warn("mongodb数据源初始化: {}, Overwrite!", id);
            }
            MongoClient mongoClient = MongoClients.create(mongodb.getUri());
            String mongoUri = mongodb.getUri();
            String databaseName = extractDatabaseFromUri(mongoUri);
            SimpleMongoClientDbFactory factory = new SimpleMongoClientDbFactory(mongoClient, databaseName);
            MongoTemplateContextHolder.putDbFactory(id, factory);
            RootBeanDefinition beanDefinition = new RootBeanDefinition();
            beanDefinition.setBeanClass(MongoTemplate.class);
            ConstructorArgumentValues constructorArgumentValues = new ConstructorArgumentValues();

            // As constructor argument 0, the factory makes the container build the template
            // through MongoTemplate's factory-taking constructor.
            constructorArgumentValues.addIndexedArgumentValue(0, factory);

            beanDefinition.setConstructorArgumentValues(constructorArgumentValues);
            // mongoTemplate 注册到IOC容器
            ApplicationContextUtils.registerBeanDefinition(id, beanDefinition, true);
        }
    }

    public static String extractDatabaseFromUri(String mongoUri) {
        if (mongoUri == null || mongoUri.isEmpty()) {
            throw new IllegalArgumentException("MongoDB URI cannot be null or empty");
        }

        // 解析 URI
        URI uri = null;
        try {
            uri = new URI(mongoUri);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }

        // 获取路径部分
        String path = uri.getPath();

        // 检查路径是否以 '/' 开头
        if (path.startsWith("/")) {
            // 移除前导斜杠
            path = path.substring(1);
        }

        // 检查路径是否为空（没有指定数据库）
        if (path.isEmpty()) {
            throw new IllegalArgumentException("No database specified in the MongoDB URI");
        }

        return path;
    }

    public static String extractDatabaseTypeFromJdbcUrl(String jdbcUrl) {
        if (jdbcUrl == null || !jdbcUrl.startsWith("jdbc:")) {
            throw new IllegalArgumentException("Invalid JDBC URL provided.");
        }

        // 移除 "jdbc:" 前缀
        String urlWithoutPrefix = jdbcUrl.substring(5);

        // 查找下一个冒号的位置，这将标记出数据库类型的结束
        int nextColonIndex = urlWithoutPrefix.indexOf(':');
        if (nextColonIndex != -1) {
            return urlWithoutPrefix.substring(0, nextColonIndex);
        }

        throw new IllegalArgumentException("Unable to extract database type from the provided JDBC URL.");
    }


    /**
     * 获取指定数据源的schema相关信息
     * @param dbIdList
     * @return
     */
    public String getDataSourceSchemas(List<String> dbIdList) {
        // A null or empty list gives an empty string, not an empty JSON object.
        if(CollectionUtils.isEmpty(dbIdList)){
            return "";
        }
        JSONObject jsonSchermas = new JSONObject();
        for (String data : dbIdList) {
            try {
                Object dataSource = dataSourceMap.get(data);
                // Ids that are not registered are skipped and leave no entry.
                if(dataSource!=null){
                    JSONObject jsonSource = new JSONObject();
                    // The cast expects a Seata proxy. A sharding source fails it and, like any
                    // reflection or connection error, is printed and left out of the result.
                    DataSourceProxy dataSourceProxy = (DataSourceProxy) dataSource;
                    // The credentials and driver are read by reflection from the wrapped pool, so
                    // its class must expose getUsername, getPassword and getDriverClassName.
                    Method getUsernameMethod = dataSourceProxy.getTargetDataSource().getClass().getMethod("getUsername");
                    Method getPasswordMethod = dataSourceProxy.getTargetDataSource().getClass().getMethod("getPassword");
                    String driver = dataSourceProxy.getTargetDataSource().getClass().getMethod("getDriverClassName").invoke(dataSourceProxy.getTargetDataSource(),(Object[]) null).toString();
                    String username = (String)getUsernameMethod.invoke(dataSourceProxy.getTargetDataSource());
                    String password = (String)getPasswordMethod.invoke(dataSourceProxy.getTargetDataSource());
                    String jdbcUrl;
                    // A real connection is opened to read the URL from its metadata, then closed.
                    try (Connection connection = dataSourceProxy.getConnection()) {
                        jdbcUrl = connection.getMetaData().getURL();
                    }
                    jsonSource.put("type","jdbc");
                    jsonSource.put("url",jdbcUrl);
                    jsonSource.put("username",username);
                    jsonSource.put("password",password);
                    jsonSource.put("driver",driver);
                    jsonSource.put("name",dataSourceProxy.getDbType()+"_"+data);
                    // Each entry is keyed by database type and id, so type mysql with id orders
                    // becomes mysql_orders.
                    jsonSchermas.put(dataSourceProxy.getDbType()+"_"+data,jsonSource);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject json = new JSONObject();
        json.put("schemas",jsonSchermas);
        // The result is {"schemas":{key:{type,url,username,password,driver,name}}}; when every id
        // is skipped, schemas is an empty object.
        return json.toString();
    }

}
