/*
 * Builds the uniform response envelope: a return code, a message, an optional data object and
 * optional column titles. The static factories fix the code and default message for each outcome,
 * while the constructors and setters let callers build any combination. Fields that a factory or
 * constructor does not take stay null, so a serializer sees no data or title for them.
 */
package com.fenrolor.adsp.ability.sdk.adapter.entity;

import com.fenrolor.adsp.ability.sdk.adapter.util.TitleUtil;

import java.io.Serializable;
import java.util.List;

public class Result implements Serializable {
    /**
     * 返回代码
     */
    private String retCode;

    /**
     * 返回描述信息
     */
    private String retInfo;

    /**
     * 返回数据对象
     */
    private Object data;

    /**
     * 返回列头信息，根据前端组件不同返回不同格式
     */
    private List<Title> title;

    public static Result success() {
        return new Result("00000", "操作成功");
    }

    public static Result success(Object data) {
        return new Result("00000", "操作成功", data);
    }

    /**
     * Column titles come from TitleUtil by prefix, so each key in data can be given a display
     * label.
     */
    public static Result success(Object data, String titlePrefix) {
        return new Result("00000", "操作成功", data, TitleUtil.getMultiByPrefix(titlePrefix));
    }

    public static Result error() {
        return new Result("00002", "操作失败");
    }

    /**
     * Keeps the general error code but replaces the default message with the caller's text.
     */
    public static Result error(String retInfo) {
        return new Result("00002", retInfo);
    }

    public static Result paramNull() {
        return new Result("00100", "参数为空");
    }

    public static Result paramNull(String retInfo) {
        return new Result("00100", retInfo);
    }

    public static Result idNull() {
        return new Result("00101", "id为空");
    }

    public static Result objNull() {
        return new Result("00102", "该id对应的对象不存在");
    }

    /**
     * Uses its own code and has no default message, so the caller always supplies the text.
     */
    public static Result rename(String retInfo) {
        return new Result("00103", retInfo);
    }

    public Result() {
    }

    public Result(String retCode, String retInfo) {
        this.retCode = retCode;
        this.retInfo = retInfo;
    }

    public Result(String retCode, String retInfo, Object data) {
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.data = data;
    }

    public Result(String retCode, String retInfo, Object data, List<Title> title) {
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.data = data;
        this.title = title;
    }

    /**
     * Sets code and message together, so the two cannot drift apart when an outcome is changed
     * after construction.
     */
    public void setCodeInfo(String retCode, String retInfo) {
        this.retCode = retCode;
        this.retInfo = retInfo;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public List<Title> getTitle() {
        return title;
    }

    public void setTitle(List<Title> title) {
        this.title = title;
    }
}
