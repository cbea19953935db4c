/*
 * Converts database table metadata into names and type labels for rules. It turns underscore names
 * into camel case and back, and matches a camel-case field to its ModelTableColumn to get back the
 * stored column name or column type. It also builds rule names and package ids from plugin ids,
 * and maps SQL column type strings to a small set of type labels. Every method is static and keeps
 * no state, so calls need no order. findOriginalName and findColumnType both use toCamelCase to
 * compare names.
 */
package com.fenrolor.adsp.logic.logic.attribute.util;

import com.fenrolor.adsp.logic.logic.attribute.ModelTableColumn;
import com.google.common.base.CaseFormat;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component, but every member is static, so callers can use the methods
 * directly without injecting the bean.
 */
@Component
public class RuleTableUtil {
    /**
     * Guava CaseFormat reads the input as upper camel case and splits words at each capital, so
     * "UserName" gives "user_name". A null input returns null instead of reaching Guava.
     */
    public static String camelCaseToUnderscore(String camelCase) {
        if (camelCase == null) {
            return null;
        }
        return CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, camelCase);
    }

    // 去掉插件ID中的中划线
    public static String getPluginId(String pluginId) {
        // replaceAll takes a regex, but a lone hyphen matches itself literally, so every hyphen is
        // dropped and "a-b-c" becomes "abc".
        return pluginId.replaceAll("-", "");
    }


    // 用于将字段转换为原始名称-> 小驼峰变下划线
    public static String findOriginalName(List<ModelTableColumn> modelTableColumns, String camelCaseName) {
        // Converts each column name with toCamelCase, compares it with camelCaseName and returns
        // the first match's raw name; with columns [USER_NAME] and input "userName", USER_NAME
        // becomes "userName" and "USER_NAME" is returned. On a miss the input itself comes back,
        // so an unmatched "age" and a matched column "age" give the same result.
        return modelTableColumns.stream()
                .filter(column -> toCamelCase(column.getColumnName()).equals(camelCaseName))
                .map(ModelTableColumn::getColumnName)
                .findFirst()
                .orElse(camelCaseName);
    }

    //查找字段类型
    public static String findColumnType(List<ModelTableColumn> modelTableColumns, String camelCaseName) {
        // Matches exactly like findOriginalName but returns the column type. It returns null when
        // no column matches, and when several columns convert to the same name, the first in list
        // order wins.
        return modelTableColumns.stream()
                .filter(column -> toCamelCase(column.getColumnName()).equals(camelCaseName))
                .map(ModelTableColumn::getColumnType)
                .findFirst()
                .orElse(null);
    }


    // 下划线变小驼峰
    public static String toCamelCase(String s) {
        // A name without an underscore comes back unchanged, case included, so a column "UserName"
        // stays "UserName" and never equals "userName" in the matching methods above.
        if (s == null || !s.contains("_")) {
            return s;
        }
        // Lowercasing first means the only capitals in the result are letters right after an
        // underscore: "USER_NAME" becomes "userName".
        s = s.toLowerCase();
        StringBuilder sb = new StringBuilder();
        boolean upperCase = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // An underscore is dropped and only sets the flag. Repeated ones collapse ("a__b"
            // gives "aB"), a leading one capitalises the first letter ("_id" gives "Id") and a
            // trailing one simply vanishes.
            if (c == '_') {
                upperCase = true;
            } else if (upperCase) {
                sb.append(Character.toUpperCase(c));
                upperCase = false;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // 规则名生成
    public static String ruleName(String s, String rwType) {
        // Plain concatenation with a fixed suffix: "order" and "Read" give "orderReadAPI逻辑". A
        // null argument is appended as the text "null".
        return s  + rwType+ "API逻辑";
    }

    // 用于生成包路径
    public static String packageId(String pluginId) {
        // Nothing strips hyphens here; if getPluginId is applied beforehand, "a-b" yields
        // "com.system.ab".
        return "com.system." + pluginId;
    }

    // 用于数据库字段类型转换成对应的包装类
    public static String convertType(String sqlType) {
        // The first switch matches exact spellings only: lowercase, uppercase and a few Java-style
        // names such as "Integer" and "Double". Because it switches on a String, a null sqlType
        // throws NullPointerException. Every integer family here maps to "Int", bigint and bit
        // included, while convertDB2JavaType gives "Long" for bigint.
        switch (sqlType) {
            case "int":
            case "Int":
            case "INT":
            case "int unsigned":
            case "INT UNSIGNED":
            case "tinyint":
            case "TINYINT":
            case "tinyint unsigned":
            case "TINYINT UNSIGNED":
            case "smallint":
            case "SMALLINT":
            case "smallint unsigned":
            case "SMALLINT UNSIGNED":
            case "mediumint":
            case "MEDIUMINT":
            case "mediumint unsigned":
            case "MEDIUMINT UNSIGNED":
            case "bigint":
            case "BIGINT":
            case "bigint unsigned":
            case "BIGINT UNSIGNED":
            case "bit":
            case "BIT":
                return "Int";
            case "Integer":
                return "Int";
            case "float":
            case "FLOAT":
            case "float unsigned":
            case "FLOAT UNSIGNED":
            case "double":
            case "DOUBLE":
            case "double unsigned":
            case "DOUBLE UNSIGNED":
            case "decimal":
            case "DECIMAL":
            case "decimal unsigned":
            case "DECIMAL UNSIGNED":
            case "numeric":
            case "NUMERIC":
            case "Double":
                return "Double";
            case "char":
            case "CHAR":
            case "varchar":
            case "VARCHAR":
            case "tinytext":
            case "TINYTEXT":
            case "text":
            case "TEXT":
            case "mediumtext":
            case "MEDIUMTEXT":
            case "longtext":
            case "LONGTEXT":
            case "String":
            case "tinyblob":
            case "blob":
            case "BLOB":
            case "TINYBLOB":
            case "mediumblob":
            case "MEDIUMBLOB":
            case "longblob":
            case "LONGBLOB":
            case "JSON":
            case "json":
                return "String";
            case "DATE":
            case "date":
            case "datetime":
            case "DATETIME":
            case "time":
            case "TIME":
            case "YEAR":
            case "timestamp":
            case "TIMESTAMP":
            case "Date":
                return "Date";
            case "FILE":
            case "file":
            case "File":
                return "File";
            default:
                // 如果不属于MySQL类型，则统一转换为大写
                if (StringUtils.isNotEmpty(sqlType)) {
                    sqlType = sqlType.toUpperCase();
                }
                // The second lookup works on the uppercased text: "int4" becomes "INT4" and gives
                // "Int", and "Varchar" becomes "VARCHAR" and gives "String". Names missing from
                // this list still fail after uppercasing: "Bigint" becomes "BIGINT", which only
                // the first switch lists, so it returns "UnknownType", and so does "year".
                switch (sqlType) {
                    case "INT2":
                    case "INT4":
                    case "BIT":
                    case "BOOL":
                    case "SERIAL":
                    case "SERIAL2":
                    case "SERIAL4":
                    case "SMALLSERIAL":
                    case "INET":
                        return "Int";
                    case "BIGSERIAL":
                    case "INT8":
                    case "SERIAL8":
                        return "Int";
                    case "FLOAT4":
                    case "FLOAT8":
                    case "DECIMAL":
                    case "NUMERIC":
                    case "MONEY":
                        return "Double";
                    case "UUID":
                    case "CHAR":
                    case "TEXT":
                    case "VARCHAR":
                    case "JSON":
                    case "JSONB":
                    case "VARBIT":
                    case "BYTEA":
                    case "CIDR":
                    case "MACADDR":
                    case "PATH":
                    case "BOX":
                    case "LINE":
                    case "LSEG":
                    case "INTERVAL":
                    case "POLYGON":
                    case "POINT":
                    case "TXID_SNAPSHOT":
                    case "XML":
                    case "TIMETZ":
                    case "TIMESTAMPTZ":
                    case "TSQUERY":
                    case "TSVECTOR":
                    case "CIRCLE":
                        return "String";
                    case "DATE":
                    case "TIME":
                    case "TIMESTAMP":
                        return "Date";
                    default:
                        return "UnknownType";
                }
        }
    }

    //数据库字段类型转java data type
    public static String convertDB2JavaType(String sqlType) {
        // Exact-spelling lookup with no uppercase fallback, so "Varchar" or "int4" return
        // "UnknownType". Bigint forms give "Long" and the other integer forms give "Integer". A
        // null sqlType throws NullPointerException at the switch.
        switch (sqlType) {
            case "int":
            case "Int":
            case "INT":
            case "int unsigned":
            case "INT UNSIGNED":
            case "tinyint":
            case "TINYINT":
            case "tinyint unsigned":
            case "TINYINT UNSIGNED":
            case "smallint":
            case "SMALLINT":
            case "smallint unsigned":
            case "SMALLINT UNSIGNED":
            case "mediumint":
            case "MEDIUMINT":
            case "mediumint unsigned":
            case "MEDIUMINT UNSIGNED":
            case "bit":
            case "BIT":
                return "Integer";
            case "Integer":
                return "Integer";
            case "bigint":
            case "BIGINT":
            case "bigint unsigned":
            case "BIGINT UNSIGNED":
                return "Long";
            case "float":
            case "FLOAT":
            case "float unsigned":
            case "FLOAT UNSIGNED":
            case "double":
            case "DOUBLE":
            case "double unsigned":
            case "DOUBLE UNSIGNED":
            case "decimal":
            case "DECIMAL":
            case "decimal unsigned":
            case "DECIMAL UNSIGNED":
            case "numeric":
            case "NUMERIC":
            case "Double":
                return "Double";
            case "char":
            case "CHAR":
            case "varchar":
            case "VARCHAR":
            case "tinytext":
            case "TINYTEXT":
            case "text":
            case "TEXT":
            case "mediumtext":
            case "MEDIUMTEXT":
            case "longtext":
            case "LONGTEXT":
            case "String":
            case "tinyblob":
            case "blob":
            case "BLOB":
            case "TINYBLOB":
            case "mediumblob":
            case "MEDIUMBLOB":
            case "longblob":
            case "LONGBLOB":
            case "JSON":
            case "json":
                return "String";
            case "DATE":
            case "date":
            case "datetime":
            case "DATETIME":
            case "time":
            case "TIME":
            case "YEAR":
            case "timestamp":
            case "TIMESTAMP":
            case "Date":
                return "Date";
            case "FILE":
            case "file":
            case "File":
                return "File";
            default:
                return "UnknownType";
        }
    }

    //数据库字段类型转java jdbc type
    public static String convertDB2JdbcType(String sqlType) {
        // Checked case by case, this returns the same label as convertDB2JavaType for every input;
        // only the grouping of cases into type families differs. Like that method, it has no
        // case-insensitive fallback and throws NullPointerException on null.
        switch (sqlType) {
            case "int":
            case "Int":
            case "INT":
            case "int unsigned":
            case "INT UNSIGNED":
                return "Integer";
            case "tinyint":
            case "TINYINT":
            case "tinyint unsigned":
            case "TINYINT UNSIGNED":
                return "Integer";
            case "smallint":
            case "SMALLINT":
            case "smallint unsigned":
            case "SMALLINT UNSIGNED":
                return "Integer";
            case "mediumint":
            case "MEDIUMINT":
            case "mediumint unsigned":
            case "MEDIUMINT UNSIGNED":
                return "Integer";
            case "bit":
            case "BIT":
                return "Integer";
            case "Integer":
                return "Integer";
            case "bigint":
            case "BIGINT":
            case "bigint unsigned":
            case "BIGINT UNSIGNED":
                return "Long";
            case "float":
            case "FLOAT":
            case "float unsigned":
            case "FLOAT UNSIGNED":
                return "Double";
            case "double":
            case "DOUBLE":
            case "double unsigned":
            case "DOUBLE UNSIGNED":
                return "Double";
            case "decimal":
            case "DECIMAL":
            case "decimal unsigned":
            case "DECIMAL UNSIGNED":
                return "Double";
            case "numeric":
            case "NUMERIC":
                return "Double";
            case "Double":
                return "Double";
            case "char":
            case "CHAR":
            case "varchar":
            case "VARCHAR":
                return "String";
            case "tinytext":
            case "TINYTEXT":
                return "String";
            case "text":
            case "TEXT":
                return "String";
            case "mediumtext":
            case "MEDIUMTEXT":
                return "String";
            case "longtext":
            case "LONGTEXT":
                return "String";
            case "String":
                return "String";
            case "tinyblob":
                return "String";
            case "blob":
            case "BLOB":
            case "TINYBLOB":
                return "String";
            case "mediumblob":
            case "MEDIUMBLOB":
                return "String";
            case "longblob":
            case "LONGBLOB":
                return "String";
            case "JSON":
            case "json":
                return "String";
            case "DATE":
            case "date":
                return "Date";
            case "datetime":
            case "DATETIME":
                return "Date";
            case "time":
            case "TIME":
                return "Date";
            case "YEAR":
                return "Date";
            case "timestamp":
            case "TIMESTAMP":
                return "Date";
            case "Date":
                return "Date";
            case "FILE":
            case "file":
            case "File":
                return "File";
            default:
                return "UnknownType";
        }
    }

}
