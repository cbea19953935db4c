/*
 * Turns a request's filter conditions into a SQL WHERE fragment. screenCondition skips conditions
 * whose field is not one of the request's dimensions or whose type is empty. It then sends each
 * remaining condition by type to an IN-list builder, a LIKE builder, a relative date range or a
 * fixed date range. Each non-empty piece is wrapped in parentheses and joined with OR or AND, and
 * the join word left after the last piece is cut off. Text values pass through escapeSqlValue
 * before they are embedded in quotes.
 */
package com.fenrolor.adsp.ability.sdk.dataset.service.impl;

import com.fenrolor.adsp.ability.sdk.dataset.adapter.util.CommonUtils;
import com.fenrolor.adsp.ability.sdk.dataset.enums.DateConditionTypeEnum;
import com.fenrolor.adsp.ability.sdk.dataset.enums.TextFilterTypeEnum;
import com.fenrolor.adsp.ability.sdk.dataset.service.ScreenConditionService;
import com.fenrolor.adsp.common.vo.dataset.ShakedownTestVo;
import com.fenrolor.adsp.common.vo.dataset.data.DimensionNew;
import com.fenrolor.adsp.common.vo.dataset.data.DpSceneCondition;
import com.fenrolor.adsp.common.vo.dataset.data.TextFilter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class ScreenConditionServiceImpl implements ScreenConditionService{
    /**
     * 数据筛选条件
     */
    @Override
    public String screenCondition(ShakedownTestVo shakedownTestVo, String sourceType) {
        //筛选字段
        String screenFieldsAll="";
        // A null or empty condition list yields an empty string, which the SQL assembler receives
        // as the filter.
        if(shakedownTestVo.getDpSceneConditionList()==null
                ||shakedownTestVo.getDpSceneConditionList().size()<1){
            return screenFieldsAll;
        }
        // Piece joining: two pieces a and b joined with AND give " (a) AND  (b) AND ", and cutting
        // 4 characters leaves " (a) AND  (b) ".
        for (DpSceneCondition data:shakedownTestVo.getDpSceneConditionList()) {
            // A condition applies only if its field matches the propName of some selected
            // dimension; other conditions are skipped without error.
            Boolean nameBoolean =false;
            for (DimensionNew dimensionNew : shakedownTestVo.getDpSceneDimensionList()) {
                if(data.getPropName().equals(dimensionNew.getPropName())){
                    nameBoolean =true;
                    break;
                }
            }
            if(!nameBoolean){
                continue;
            }
            //筛选字段
            String screenFields = "";
            // The column name is quoted by the postgresql helper when the source type is
            // postgresql and by the general helper otherwise.
            String column = "postgresql".equals(sourceType) ? CommonUtils.enclosePostgresql(data.getPropName()) : CommonUtils.enclose(data.getPropName());
            if(StringUtils.isEmpty(data.getWhereType())){
                continue;
            }
            // textIn builds an IN list and textLike builds LIKE clauses. For date, a preset range
            // type takes priority over explicit start and end dates, and with neither the
            // condition is dropped.
            if("textIn".equals(data.getWhereType())){
                screenFields = textFieldList(data, column);
            }else if("textLike".equals(data.getWhereType())){
                screenFields = textFieldFiltering(data, column);
            }else if("date".equals(data.getWhereType())){
                if(!StringUtils.isEmpty(data.getDateConditionType()) ){
                    screenFields = dateOutOfRange(data, column);
                }else if(!StringUtils.isEmpty(data.getStartDate()) && !StringUtils.isEmpty(data.getEndDate()) ){
                    screenFields = dateCustomization(data, column);
                }
            }
            if(StringUtils.isEmpty(screenFields)){
                continue;
            }
            //筛选字段 拼接
            String linkType = "OR".equalsIgnoreCase(String.valueOf(shakedownTestVo.getConditionLinkType()).trim()) ? "OR" : "AND";
            // Any link type other than OR, ignoring case and spaces, including null, joins with
            // AND.
            screenFieldsAll += " ("+screenFields +") "+ linkType +" ";
        }
        if(!StringUtils.isEmpty(screenFieldsAll)){
            // Both " OR " and "AND " are 4 characters, so this removes exactly the trailing join
            // word.
            screenFieldsAll = screenFieldsAll.substring(0, screenFieldsAll.length()-4);
        }
        return screenFieldsAll;
    }

    /**
     * 日期自定义
     */
    private String dateCustomization(DpSceneCondition data, String column) {
        // An end date before the start date drops the condition entirely.
        if(data.getEndDate().before(data.getStartDate())){
            return "";
        }
        //设置日期格式
        String pattern = "yyyy-MM-dd HH:mm:ss";
        // Only the calendar day is used; time of day is discarded from both dates.
        String star = new SimpleDateFormat("yyyy-MM-dd").format(data.getStartDate());
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(data.getEndDate());
        // The end is moved one day forward and compared with strict less-than, so every time on
        // the end day is included.
        endCal.add(Calendar.DATE, 1);
        String end = new SimpleDateFormat("yyyy-MM-dd").format(endCal.getTime());
        String dateField =  column+" >= \'"+star+"\' AND "+ column+" < \'"+end+"\' ";
        return dateField;
    }

    /**
     * 日期范围
     */
    private String dateOutOfRange(DpSceneCondition data, String column) {
        // Each preset code becomes a lower bound of 7, 15, 30, 90 or 180 days before the current
        // date; an unknown code leaves the string empty and the caller drops the condition.
        String dateField = "";
        if(DateConditionTypeEnum.oneWeek.getCode().equals(data.getDateConditionType())){
            dateField = " >= CURRENT_DATE - INTERVAL '7' DAY";
        }else if(DateConditionTypeEnum.halfMonth.getCode().equals(data.getDateConditionType())){
            dateField = " >= CURRENT_DATE - INTERVAL '15' DAY";
        }else if(DateConditionTypeEnum.oneMonth.getCode().equals(data.getDateConditionType())){
            dateField = " >= CURRENT_DATE - INTERVAL '30' DAY";
        }else if(DateConditionTypeEnum.threeMonth.getCode().equals(data.getDateConditionType())){
            dateField = " >= CURRENT_DATE - INTERVAL '90' DAY";
        }else if(DateConditionTypeEnum.halfYear.getCode().equals(data.getDateConditionType())){
            dateField = " >= CURRENT_DATE - INTERVAL '180' DAY";
        }
        if(!StringUtils.isEmpty(dateField) ){
            dateField = column+ dateField;
        }
        return dateField;
    }

    /**
     * 文本字段筛选
     */
    private String textFieldFiltering(DpSceneCondition data, String column) {
        String textFieldFilteringAll = "";
        // With no LIKE entries the result is empty and screenCondition skips this condition.
        if(data.getValuesLike()==null
                ||data.getValuesLike().size()<1){
            return textFieldFilteringAll;
        }
        for (TextFilter textFilter :data.getValuesLike()) {
            //筛选字段
            String textFieldFiltering = "";
            // Entries whose filter type does not resolve through TextFilterTypeEnum are skipped
            // before anything is added.
            if(StringUtils.isEmpty(TextFilterTypeEnum.getFieldTypeVal(textFilter.getTextFilterType()))){
                continue;
            }
            // Escaping runs before the value is placed between quotes; the % wildcards are added
            // around it afterwards.
            String conditionValue = escapeSqlValue(textFilter.getConditionValue());
            if(TextFilterTypeEnum.startWith.getCode().equals(textFilter.getTextFilterType())){
                //以xx开头 (xx%)
                textFieldFiltering += column+" like \'"+conditionValue+"%\'  ";
            }else if(TextFilterTypeEnum.endWith.getCode().equals(textFilter.getTextFilterType())){
                //以xx结尾 (%xx)
                textFieldFiltering += column+" like \'%"+conditionValue+"\'  ";
            }else if(TextFilterTypeEnum.like.getCode().equals(textFilter.getTextFilterType())){
                //包含xx (%xx%)
                textFieldFiltering += column+" like \'%"+conditionValue+"%\'  ";
            }else if(TextFilterTypeEnum.notLike.getCode().equals(textFilter.getTextFilterType())){
                //不包含xx (%xx%)
                textFieldFiltering +=column+" not like \'%"+conditionValue+"%\'  ";
            }
            //筛选字段 拼接
            String linkType = "OR".equalsIgnoreCase(String.valueOf(data.getConditionLinkType()).trim()) ? "OR" : "AND";
            // Each entry is followed by the link word, so two entries joined with OR read "col
            // like 'a%'   OR col like '%b'   OR " before trimming.
            textFieldFilteringAll += textFieldFiltering +" "+ linkType+" ";
        }
        if(!StringUtils.isEmpty(textFieldFilteringAll)){
            // Cuts the last 4 characters, which are " OR " or "AND ", leaving only the entry's own
            // trailing spaces.
            textFieldFilteringAll = textFieldFilteringAll.substring(0, textFieldFilteringAll.length()-4);
        }
        return textFieldFilteringAll;
    }

    /**
     * 文本字段 列表筛选
     */
    private String textFieldList(DpSceneCondition data, String column) {
        String testFieldList = "";
        // An empty or null values list yields an empty string, so no IN () with nothing inside is
        // ever built.
        if(CollectionUtils.isEmpty(data.getValuesIn())){
            return testFieldList;
        }
        for (String field:data.getValuesIn()) {
            // Each value is escaped, quoted and followed by a comma; the final comma is removed
            // below.
            testFieldList += "\'"+escapeSqlValue(field)+"\'"+",";
        }
        if(!StringUtils.isEmpty(testFieldList)){
            // Values x and y become col in ('x','y').
            testFieldList = testFieldList.substring(0, testFieldList.length()-1);
            testFieldList = column+" in ("+testFieldList+")";
        }
        return testFieldList;
    }

    /**
     * 转义字符串字面量中的反斜杠和单引号
     */
    private static String escapeSqlValue(Object value) {
        // Backslashes are doubled first and single quotes second, so a value like it's becomes
        // it''s, and a single backslash becomes two.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }
}
