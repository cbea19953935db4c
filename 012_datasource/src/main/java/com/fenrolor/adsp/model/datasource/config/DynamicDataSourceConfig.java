/*
 * Keeps a static registry of JDBC data sources keyed by id, hands it to the DynamicDataSource bean
 * for routing, and separately registers MongoDB templates. At startup dynamicDataSource() fills
 * dataSourceMap with pools built by DruidDataSourceFactory from StoreConfig entries, then with
 * ShardingSphere data sources built from ShardingStoreConfig entries. refreshDataSource takes a
 * YAML text and brings the registry in line with it. It closes ids no longer listed, rebuilds
 * plain sources whose settings changed and rebuilds every sharding source. It then republishes the
 * map to the dynamicDataSource bean and closes the pools it replaced. dataSourceConfigMap
 * remembers the settings last applied to each plain id so that later refreshes can detect changes;
 * Mongo sources are set up once, after construction, as MongoTemplate beans named by id.
 */
package com.fenrolor.adsp.model.datasource.config;

import cn.hutool.json.JSONObject;

import com.fenrolor.adsp.common.utils.JSONUtil;
import com.fenrolor.adsp.model.datasource.config.algs.DatabaseDateMonthPreciseShardingAlgorithm;
import com.fenrolor.adsp.model.datasource.config.algs.DatabaseDateYearMonthPreciseShardingAlgorithm;
import com.fenrolor.adsp.model.datasource.config.algs.DatabaseDateYearPreciseShardingAlgorithm;
import com.fenrolor.adsp.model.datasource.config.algs.DatabaseModIntPreciseShardingAlgorithm;
import com.fenrolor.adsp.model.datasource.config.algs.TableDateMonthPreciseShardingAlgorithm;
import com.fenrolor.adsp.model.datasource.config.algs.TableDateYearMonthPreciseShardingAlgorithm;
import com.fenrolor.adsp.model.datasource.config.algs.TableDateYearPreciseShardingAlgorithm;
import com.fenrolor.adsp.model.datasource.config.algs.TableModIntPreciseShardingAlgorithm;
import com.fenrolor.adsp.model.datasource.data.DataSourceInfo;
import com.fenrolor.adsp.model.datasource.data.MongoDataSourceInfo;
import com.fenrolor.adsp.model.datasource.data.Sharding;
import com.fenrolor.adsp.model.datasource.data.ShardingModelRuleConfig;
import com.fenrolor.adsp.model.datasource.datasource.DruidDataSourceFactory;
import com.fenrolor.adsp.model.datasource.datasource.DynamicDataSource;
import com.fenrolor.adsp.model.datasource.datasource.MongoTemplateContextHolder;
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
import java.util.ArrayList;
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

@Configuration
@ComponentScan(value = "com.fenrolor.adsp.model.datasource")
public class DynamicDataSourceConfig {

    private static final Logger log = LoggerFactory.getLogger(DynamicDataSourceConfig.class);

    @Resource
    private DataSourceConfig dataSourceConfig;

    @Resource
    private StoreConfig storeConfig;

    @Resource
    private MongoStoreConfig mongoStoreConfig;

    @Resource
    private ShardingStoreConfig shardingStoreConfig;


    @Resource
    private ApplicationContextUtils applicationContextUtils;

    /**
     * Static, so every instance and every refresh share one registry. Values are whatever
     * DruidDataSourceFactory returns for plain ids, or ShardingDataSource instances for sharding
     * ids. This same map object is passed to setTargetDataSources.
     */
    private static Map<Object, Object> dataSourceMap = new ConcurrentHashMap(36);

    /**
     * Only plain ids get an entry here, never sharding ids; refreshDataSource compares against
     * these stored configs to decide which pools to rebuild.
     */
    private static Map<Object, DataSourceConfig> dataSourceConfigMap = new ConcurrentHashMap(36);

    /**
     * The type comes from the Seata proxy wrapping the pool, so it is only available for proxied
     * plain sources.
     */
    public String getDataSourceType(String dbId){
        Object dataSource = dataSourceMap.get(dbId);
        // An unknown id, or a sharding source, yields "mysql".
        if(dataSource instanceof DataSourceProxy){
            DataSourceProxy dataSourceProxy = (DataSourceProxy) dataSource;
            String dbType = dataSourceProxy.getDbType();
            return dbType;
        }else {
            return "mysql";
        }
    }

    /**
     * Only looks the id up in the registry and opens no connection; an absent id is logged and
     * reported as a RuntimeException.
     */
    public DataSource testDruidDataSource(String id) {
        try {
            Object object = dataSourceMap.get(id);
            if (null == object) {
                log.error("数据源连接失败，数据源主键为" + id);
                throw new RuntimeException("数据源连接失败，请验证此数据源是否存在！");
            } else {
                return (DataSource) object;
            }
        } finally {

        }
    }

    /**
     * True for any registered id, whether it holds a plain or a sharding source.
     */
    public boolean containsShardingModel(String id) {
        try {
            boolean b = dataSourceMap.containsKey(id);
            return b;
        } finally {

        }
    }

    @Bean
    public DynamicDataSource dynamicDataSource() {
        DynamicDataSource dynamicDataSource = new DynamicDataSource();
        // Must run before setTargetDataSources so that the routing bean receives an already filled
        // registry.
        initDynamicDataSource();
        // 将名称和数据源 对应放入 DynamicDataSource 中
        dynamicDataSource.setTargetDataSources(dataSourceMap);
        // The default target is built from the top-level DataSourceConfig, passing null instead of
        // the registry map; if the factory returns null, no default target is set.
        DataSource dataSource = DruidDataSourceFactory.buildDruidDataSource(dataSourceConfig, null);
        if (dataSource != null) {
            // 设置默认数据源
            dynamicDataSource.setDefaultTargetDataSource(dataSource);
        }
        return dynamicDataSource;
    }

    /**
     * Plain sources are registered first and sharding sources after them. An id whose builder
     * returns null is simply left out, so one unreachable database does not stop startup.
     */
    private void initDynamicDataSource() {
        List<DataSourceInfo> list = storeConfig.getData();
        for (DataSourceInfo ds : list) {
            DataSource dataSource = DruidDataSourceFactory.buildDruidDataSource(ds.getDataSourceConfig(), dataSourceMap);
            if (dataSource != null) {
                dataSourceMap.put(ds.getId(), dataSource);
                dataSourceConfigMap.put(ds.getId(), ds.getDataSourceConfig());
            }
        }
        List<Sharding> shardings = shardingStoreConfig.getShardings();
        if(CollectionUtils.isEmpty(shardings)){
            return;
        }
        // A SQLException for one sharding entry is printed and the loop goes on with the next
        // entry.
        for (int n = 0; n < shardings.size(); n++) {
            try {
                Sharding sd = shardings.get(n);
                DataSource shardingDataSource = createShardingDataSource(sd);
                if (shardingDataSource != null) {
                    dataSourceMap.put(sd.getId(), shardingDataSource);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a bare Druid pool with only driver, URL and credentials set, leaving all other pool
     * settings at Druid's defaults; it is used for the member databases of a sharding source.
     */
    private DataSource createDataSources(String driveClass, String url, String userName, String password) {

        DruidDataSource dataSource = new DruidDataSource();
        dataSource.setDriverClassName(driveClass);
        dataSource.setUrl(url);
        dataSource.setUsername(userName);
        dataSource.setPassword(password);


        return dataSource;
    }

    // 设置超时时间（例如，3秒）
    public static boolean testConnection(String url, String username, String password) {
        // DriverManager's login timeout is a JVM-wide setting, so this 3-second limit also applies
        // to any later DriverManager connection made elsewhere in the process.
        DriverManager.setLoginTimeout(3);

        // The probe connection is closed at once by try-with-resources; any SQLException counts as
        // unreachable and gives false.
        try (Connection connection = DriverManager.getConnection(url, username, password)) {
            // 连接成功
            return true;
        } catch (SQLException e) {
            // 连接失败
            log.warn("Connection failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Expects YAML of the form datasourcelist.data, a list of maps with id, userName, password,
     * driveClass and jdbcUrl, plus an optional shardinglist.shardings. An empty text, or a missing
     * datasourcelist or data key, returns without touching the registry.
     */
    public void refreshDataSource(String configInfo) {
        if(StringUtils.isEmpty(configInfo)){
            return;
        }
        // SafeConstructor limits loading to standard YAML types, so maps come back as
        // LinkedHashMap and sequences as List, which the casts below rely on.
        Yaml yaml = new Yaml(new SafeConstructor());
        LinkedHashMap mapdata = yaml.load(configInfo);
        Object datasourcelist = mapdata.get("datasourcelist");
        if (null == datasourcelist) {
            return;
        }
        LinkedHashMap datasourcelistMap = (LinkedHashMap) datasourcelist;
        Object data = datasourcelistMap.get("data");
        if (null == data) {
            return;
        }
        List<LinkedHashMap> list = (List<LinkedHashMap>) data;
        Map<String, DataSourceConfig> configMap = getConfigMap(list);
        //防止数据源被关闭，但是分片模型数据源被引用，需要排除掉
        Set<String> dbIdSet = new HashSet<>();
        // Every id listed in the new text survives cleanDataSource, whether it belongs to a plain
        // or a sharding source.
        dbIdSet.addAll(configMap.keySet());
        Object shardinglist = mapdata.get("shardinglist");
        List<Sharding> shardings = null;
        if (shardinglist != null) {
            LinkedHashMap shardinglistMap = (LinkedHashMap) shardinglist;
            Object shardingsL = shardinglistMap.get("shardings");
            if (shardingsL != null) {
                // Round-trips the generic YAML structure through JSON so Jackson can bind it to
                // typed Sharding objects.
                String s = JSONUtil.toJson(shardingsL);
                shardings = JSONUtil.jsonToObject(s, new TypeReference<List<Sharding>>() {
                });
                if (CollectionUtils.isNotEmpty(shardings)) {
                    for (Sharding sharding : shardings) {
                        dbIdSet.add(sharding.getId());
                    }
                }
            }
        }
        boolean isChange = false;
        List<Object> replaced = new ArrayList<>();
        // Ids missing from the new text are closed and dropped before any rebuild, so the loops
        // below never see them.
        cleanDataSource(dbIdSet);
        //设置数据源和文件中的一致
        for (Map.Entry<String, DataSourceConfig> entry : configMap.entrySet()) {
            DataSourceConfig dataSourceConfig = dataSourceConfigMap.get(entry.getKey());
            // Rebuilds only new ids and ids whose URL, username or password changed. For example,
            // if id "a" changes only its driveClass, isChange returns false and the existing pool
            // stays in place.
            if (null == dataSourceConfig || (null != dataSourceConfig && isChange(dataSourceConfig, entry.getValue()))) {
                Object old = dataSourceMap.get(entry.getKey());
                DataSource dataSource = DruidDataSourceFactory.buildDruidDataSource(entry.getValue(), dataSourceMap);
                if (dataSource != null) {
                    dataSourceMap.put(entry.getKey(), dataSource);
                    // For a new id, old is null and closeReplaced skips it. If the factory hands
                    // back the very instance already registered, it is not queued for closing.
                    if (old != dataSource) replaced.add(old);
                    dataSourceConfigMap.put(entry.getKey(), entry.getValue());
                    isChange = true;
                }
            }
        }
        // Sharding sources are rebuilt on every refresh, changed or not, and isChange is set even
        // when building fails.
        if (CollectionUtils.isNotEmpty(shardings)) {
            for (int n = 0; n < shardings.size(); n++) {
                try {
                    Sharding sd = shardings.get(n);
                    DataSource shardingDataSource = createShardingDataSource(sd);
                    if (shardingDataSource != null) {
                        // Map.put returns the previous value, so the old sharding source is queued
                        // for closing. If building returns null, nothing is put and the old source
                        // stays registered.
                        replaced.add(dataSourceMap.put(sd.getId(), shardingDataSource));
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                isChange = true;
            }
        }
        if (isChange) {
            log.info("已更新数据源！");
            // Looks up the routing bean by its bean name, which is the name of the
            // dynamicDataSource() method.
            DynamicDataSource dynamicDataSource = (DynamicDataSource) ApplicationContextUtils.getBean("dynamicDataSource");

            // 将名称和数据源 对应放入 DynamicDataSource 中
            dynamicDataSource.setTargetDataSources(dataSourceMap);
            // Invoked again after the new map is set so the running routing bean takes in the
            // updated registry.
            dynamicDataSource.afterPropertiesSet();
        }
        // Old pools are closed only after the routing bean has the new map, so new lookups are not
        // sent to a pool that is closing.
        closeReplaced(replaced);

    }

    /**
     * Closes proxied Druid pools through their target, ShardingDataSource and plain Druid pools;
     * nulls and other types are ignored. Each close has its own try, so one failure does not stop
     * the others.
     */
    private void closeReplaced(List<Object> replaced) {
        for (Object o : replaced) {
            try {
                if (o instanceof DataSourceProxy && ((DataSourceProxy) o).getTargetDataSource() instanceof DruidDataSource) {
                    ((DruidDataSource) ((DataSourceProxy) o).getTargetDataSource()).close();
                } else if (o instanceof ShardingDataSource) {
                    ((ShardingDataSource) o).close();
                } else if (o instanceof DruidDataSource) {
                    ((DruidDataSource) o).close();
                }
            } catch (Exception e) {
                log.error("关闭数据源失败: " + o, e);
            }
        }
    }

    /**
     * Closes and unregisters every registry entry whose id, compared as a string, is not in
     * dbIdSet. With registry {a, b, s1} and set {a, s1}, only b is removed. An empty set removes
     * nothing, so a refresh that lists no sources keeps every existing one.
     */
    public void cleanDataSource(Set<String> dbIdSet) {
        log.info("关闭并清除数据源dbIdSet：" + dbIdSet);
        log.info("关闭并清除数据源dataSourceConfigMap：" + dataSourceMap);
        if(CollectionUtils.isEmpty(dbIdSet) || MapUtils.isEmpty(dataSourceMap)){
            return;
        }
        // Ids to drop are collected first and removed in a second pass, so the registry is not
        // changed while it is being iterated.
        Map<Object, Object> diffMap = new HashMap<>();
        for(Map.Entry<Object, Object> entry : dataSourceMap.entrySet()) {
            Object key = entry.getKey();
            if(!dbIdSet.contains(key.toString())) {
                diffMap.put(key, entry.getValue());
            }
        }
        log.info("关闭并清除数据源diffMap：" + diffMap);
        if(MapUtils.isEmpty(diffMap)){
            return;
        }
        for (Map.Entry<Object, Object> data : diffMap.entrySet()) {
            log.info("关闭并清除数据源key：" + data.getKey());
            Object o = dataSourceMap.get(data.getKey());
            log.info("关闭并清除数据源o：" + o);
            // The entry may already be gone by the time this pass reaches it.
            if (o == null) continue;
            try {
                DataSource dataSource = (DataSource) o;
                // A proxied entry is removed only after its Druid pool closes; if closing throws,
                // the entry is logged and stays registered. Sharding entries are removed before
                // close is called. Any other kind of entry is kept and only logged.
                if (dataSource instanceof DataSourceProxy) {
                    DataSource actualDataSource = ((DataSourceProxy) dataSource).getTargetDataSource();
                    DruidDataSource druidDataSource = (DruidDataSource) actualDataSource;
                    if (actualDataSource instanceof DruidDataSource) {
                        // 执行关闭 Druid 数据源的操作
                        druidDataSource.close();
                        dataSourceConfigMap.remove(data.getKey());
                        dataSourceMap.remove(data.getKey());
                    }
                } else if (dataSource instanceof ShardingDataSource) {
                    dataSourceConfigMap.remove(data.getKey());
                    dataSourceMap.remove(data.getKey());
                    ((ShardingDataSource) dataSource).close();
                } else {
                    log.info("关闭并清除数据源-未被清除的key：" + data.getKey());
                }
            } catch (Exception e) {
                // 处理关闭数据源过程中的异常
                log.error("关闭数据源失败: " + data, e);
            }
        }
    }

    /**
     * Builds one ShardingSphere data source from a comma-separated list of member names, each
     * looked up in dbDataMap. Names without a map entry are skipped. If any member fails the
     * connection probe, the method returns null and builds nothing.
     */
    private DataSource createShardingDataSource(Sharding sd) throws SQLException {
        //构建分片数据源
        ShardingModelRuleConfig sds = sd.getDatasource();
        String shardingMode = sds.getShardingMode();
        String names = sds.getNames();
        String[] dbs = names.split(",");
        Map<String, DataSourceInfo> dbDataMap = sds.getDbDataMap();
        Map<String, DataSource> mutiDataSourceMap = new HashMap<>();
        DataSourceConfig ds = null;
        for (int i = 0; i < dbs.length; i++) {
            String dbName = dbs[i];
            DataSourceInfo dataSourceInfo = dbDataMap.get(dbName);
            if (null != dataSourceInfo) {
                dataSourceInfo.getType();
                String driveClass = dataSourceInfo.getDriveClass();
                String jdbcUrl = dataSourceInfo.getJdbcUrl();
                String userName = dataSourceInfo.getUserName();
                String password = dataSourceInfo.getPassword();
                if (jdbcUrl.contains("gaussdb")) {
                    jdbcUrl = jdbcUrl.replace("gaussdb", "postgresql");
                    driveClass = "org.postgresql.Driver";
                }
                boolean b = testConnection(jdbcUrl, userName, password);
                if (!b) {
                    return null;
                }
                DataSource dataSources = createDataSources(driveClass, jdbcUrl, userName, password);
                mutiDataSourceMap.put(dbName, dataSources);
                if (ds == null) {
                    ds = dataSourceInfo.getDataSourceConfig();
                }
            }
        }
        String logicTable = sds.getLogicTable();
        String actualDataNodes = sds.getActualDataNodes();
        ShardingRuleConfiguration shardingRuleConfig = new ShardingRuleConfiguration();
        // Defines a single table rule, logicTable over actualDataNodes, and puts the same table
        // alone in a binding group.
        shardingRuleConfig.getTableRuleConfigs().add(new TableRuleConfiguration(logicTable, actualDataNodes));
        shardingRuleConfig.getBindingTableGroups().add(logicTable);
        String shardingColumn = sds.getShardingColumn();
        String algorithmExpression = sds.getAlgorithmExpression();
        // Mode "1" sets only a default table strategy; any other mode, including null, sets only a
        // default database strategy. An algorithmExpression that matches a key of
        // stringShardingStrategyConfigurationMap selects that precise algorithm; any other value
        // is used as an inline expression.
        if ("1".equals(shardingMode)) {
            // 分表 设置默认分表策略
            if (stringShardingStrategyConfigurationMap.containsKey(algorithmExpression)) {
                PreciseShardingAlgorithm shardingStrategyConfiguration = stringShardingStrategyConfigurationMap.get(algorithmExpression);
                shardingRuleConfig.setDefaultTableShardingStrategyConfig(new StandardShardingStrategyConfiguration(shardingColumn, shardingStrategyConfiguration));
            } else {
                shardingRuleConfig.setDefaultTableShardingStrategyConfig(new InlineShardingStrategyConfiguration(shardingColumn, algorithmExpression));
            }

        } else {
            // 分库分表 设置默认分库策略
            if (stringShardingStrategyConfigurationMap.containsKey(algorithmExpression)) {
                PreciseShardingAlgorithm shardingStrategyConfiguration = stringShardingStrategyConfigurationMap.get(algorithmExpression);
                shardingRuleConfig.setDefaultDatabaseShardingStrategyConfig(new StandardShardingStrategyConfiguration(shardingColumn, shardingStrategyConfiguration));
            } else {
                shardingRuleConfig.setDefaultDatabaseShardingStrategyConfig(new InlineShardingStrategyConfiguration(shardingColumn, algorithmExpression));
            }

        }
        Properties props = new Properties();
        // Makes ShardingSphere log the SQL it actually runs.
        props.setProperty("sql.show", "true");
        DataSource dataSource = null;
        try {
            // Once the sharding source exists, each member Druid pool is restarted. If creation
            // throws, the error is printed and null is returned, which callers treat as "nothing
            // to register".
            dataSource = ShardingDataSourceFactory.createDataSource(mutiDataSourceMap, shardingRuleConfig, props);
            mutiDataSourceMap.forEach((k, v) -> {
                try {
                    DruidDataSource dataSourcechild = (DruidDataSource) v;
                    dataSourcechild.restart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataSource;
    }

    /**
     * Keys must match algorithmExpression exactly. The algorithm instances are created once per
     * config object and shared by every sharding source it builds.
     */
    final Map<String, PreciseShardingAlgorithm> stringShardingStrategyConfigurationMap = new HashMap<String, PreciseShardingAlgorithm>() {{
        put("DatabaseDateMonthPrecise", new DatabaseDateMonthPreciseShardingAlgorithm());
        put("DatabaseDateYearMonthPrecise", new DatabaseDateYearMonthPreciseShardingAlgorithm());
        put("DatabaseDateYearPrecise", new DatabaseDateYearPreciseShardingAlgorithm());
        put("DatabaseModIntPrecise", new DatabaseModIntPreciseShardingAlgorithm());
        put("TableDateMonthPrecise", new TableDateMonthPreciseShardingAlgorithm());
        put("TableDateYearMonthPrecise", new TableDateYearMonthPreciseShardingAlgorithm());
        put("TableDateYearPrecise", new TableDateYearPreciseShardingAlgorithm());
        put("TableModIntPrecise", new TableModIntPreciseShardingAlgorithm());
    }};


    //获取本地更新之前的配置信息
    private Map<String, DataSourceConfig> getConfigMap() {
        List<DataSourceInfo> list = storeConfig.getData();
        Map<String, DataSourceConfig> dataMap = new HashMap<>();
        for (DataSourceInfo dataSourceInfo : list) {
            DataSourceConfig config = dataSourceInfo.getDataSourceConfig();
            dataMap.put(dataSourceInfo.getId(), config);
        }
        return dataMap;
    }

    //获取本地更新之后的配置信息
    private Map<String, DataSourceConfig> getConfigMap(List<LinkedHashMap> list) {
        // Keys that are missing in the YAML default to an empty string, so configs built here
        // never carry null fields. A duplicate id keeps the last entry, and an entry without an id
        // is stored under "".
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

    //比对更新前后是否需要有更新数据源
    private boolean isChange(DataSourceConfig first, DataSourceConfig end) {
        // Only URL, username and password are compared, and first must have all three non-null. A
        // driver change alone never triggers a rebuild.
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


    @Bean
    @Primary
    @ConditionalOnExpression(value = "environment['datasourcelist.mongodb[0].id'] != null")
    public MongoTemplate dynamicMongoTemplate(MongoDbFactory mongoDbFactory) {
        return new DynamicMongoTemplate(mongoDbFactory);
    }

    /**
     * For each configured Mongo source, creates a client from its URI and takes the database name
     * from the URI path. It stores the resulting factory in MongoTemplateContextHolder under the
     * id and registers a MongoTemplate bean definition named by that id, with the factory as
     * constructor argument 0. A repeated id is logged and overwritten.
     */
    @PostConstruct
    public void initMongoDbSource() {
        List<MongoDataSourceInfo> mongodbs = mongoStoreConfig.getMongodb();
        if (CollectionUtils.isEmpty(mongodbs))
            return;
        for (MongoDataSourceInfo mongodb : mongodbs) {
            String id = mongodb.getId();
            log.info("mongodb数据源初始化: {},注册IOC", id);
            if (MongoTemplateContextHolder.containsDbFactory(id)) {
                log.warn("mongodb数据源初始化: {}, Overwrite!", id);
            }
            MongoClient mongoClient = MongoClients.create(mongodb.getUri());
            String mongoUri = mongodb.getUri();
            String databaseName = extractDatabaseFromUri(mongoUri);
            // 使用从 URI 中提取的数据库名赋值
            SimpleMongoClientDbFactory factory = new SimpleMongoClientDbFactory(mongoClient, databaseName);
            MongoTemplateContextHolder.putDbFactory(id, factory);
            RootBeanDefinition beanDefinition = new RootBeanDefinition();
            beanDefinition.setBeanClass(MongoTemplate.class);

            ConstructorArgumentValues constructorArgumentValues = new ConstructorArgumentValues();
            constructorArgumentValues.addIndexedArgumentValue(0, factory);
            beanDefinition.setConstructorArgumentValues(constructorArgumentValues);
            ApplicationContextUtils.registerBeanDefinition(id, beanDefinition, true);
        }

    }

    public static String extractDatabaseFromUri(String mongoUri) {
        if (mongoUri == null || mongoUri.isEmpty()) {
            throw new IllegalArgumentException("MongoDB URI cannot be null or empty");
        }

        URI uri = null;
        try {
            uri = new URI(mongoUri);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        String path = uri.getPath();

        // The path that contains the database name will start with a '/'
        if (path.startsWith("/")) {
            // Remove the leading '/' to get the database name
            path = path.substring(1);
        }

        if (path.isEmpty()) {
            throw new IllegalArgumentException("No database specified in the MongoDB URI");
        }
        return path;
    }

    public static String extractDatabaseTypeFromJdbcUrl(String jdbcUrl) {
        if (jdbcUrl == null || !jdbcUrl.startsWith("jdbc:")) {
            throw new IllegalArgumentException("Invalid JDBC URL provided.");
        }

        // Extract the portion after "jdbc:"
        String urlWithoutPrefix = jdbcUrl.substring(5);

        // Find the next ":" which separates the database type from the rest of the URL
        int nextColonIndex = urlWithoutPrefix.indexOf(':');

        if (nextColonIndex != -1) {
            // Extract and return the string up to the next ":"
            return urlWithoutPrefix.substring(0, nextColonIndex);
        } else {
            throw new IllegalArgumentException("Unable to extract database type from the provided JDBC URL.");
        }
    }

    /**
     * Builds {"schemas": {...}} with one entry per listed id, keyed dbType_id; for example, id "7"
     * on a MySQL proxy gives "mysql_7". Ids not in the registry are skipped. Any failure for one
     * id, such as a sharding entry that cannot be cast to DataSourceProxy, is printed and only
     * that id is skipped. An empty or null list returns "".
     */
    public String getDataSourceSchemas(List<String> dbIdList){
        if(CollectionUtils.isEmpty(dbIdList)){
            return "";
        }
        JSONObject jsonSchermas = new JSONObject();
        for(String data:dbIdList){
            try {
                Object dataSource = dataSourceMap.get(data);
                if (dataSource != null) {
                    JSONObject jsonSource = new JSONObject();
                    DataSourceProxy dataSourceProxy = (DataSourceProxy) dataSource;
                    // 获取 getUsername 方法
                    Method getUsernameMethod = dataSourceProxy.getTargetDataSource().getClass().getMethod("getUsername");
                    // 获取 getPassword 方法
                    Method getPasswordMethod = dataSourceProxy.getTargetDataSource().getClass().getMethod("getPassword");
                    // Credentials and driver are read by reflection, because the proxy's target is
                    // typed only as DataSource.
                    String driver = dataSourceProxy.getTargetDataSource().getClass().getMethod("getDriverClassName").invoke(dataSourceProxy.getTargetDataSource(), (Object[]) null).toString();
                    // 调用方法获取用户名和密码
                    String username = (String) getUsernameMethod.invoke(dataSourceProxy.getTargetDataSource());
                    String password = (String) getPasswordMethod.invoke(dataSourceProxy.getTargetDataSource());
                    String jdbcUrl;
                    // Borrows a connection only to read the real URL from its metadata;
                    // try-with-resources hands it back right after.
                    try (Connection connection = dataSourceProxy.getConnection()) {
                        jdbcUrl = connection.getMetaData().getURL();
                    }
                    jsonSource.put("type","jdbc");
                    jsonSource.put("url",jdbcUrl);
                    jsonSource.put("username",username);
                    jsonSource.put("password",password);
                    jsonSource.put("driver",driver);
                    jsonSource.put("name",dataSourceProxy.getDbType()+"_"+data);
                    jsonSchermas.put(dataSourceProxy.getDbType()+"_"+data,jsonSource);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        JSONObject json = new JSONObject();
        json.put("schemas",jsonSchermas);
        return json.toString();
    }


}
