/*
 * Generic response envelope holding a return code, a message and optional data, built mostly
 * through static factories. Success uses code 00000, generic errors use 00002, and parameter
 * checks use the 001xx codes. Callers test the outcome with iSuccess or iError, which compare only
 * the code, and with isNotEmpty, which also looks inside the payload. PublicLogAspect serializes a
 * controller's return value only when its class simple name is Result, so this class is what gets
 * logged.
 */
package com.fenrolor.adsp.common.common;

import com.fenrolor.adsp.common.common.error.ErrorCodeEnum;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.pagehelper.PageInfo;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 全局返回值
 */
public class Result<T> implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	//返回标识
	public static final String CODE_SUCC = "00000"; //通用成功
	public static final String CODE_ERROR = "00002"; //通用失败
	// 参数校验全局
	public static final String CODE_ERROR_VERIFY_PRARM_NULL = "00100"; //参数为空
	public static final String CODE_ERROR_VERIFY_ID_NULL = "00101"; //id为空
	public static final String CODE_ERROR_VERIFY_OBJ_NULL = "00102"; //该id对应的对象不存在
	
	//返回码、返回信息、返回数据
	private String retCode;
	private String retInfo;
	/**
	 * Payload; the code-only factories and constructors leave it null.
	 */
	private T data;

	public static Result success(){
		return new Result(CODE_SUCC, "操作成功");
	}
	public static <T> Result<T> success(T data){
		return new Result(CODE_SUCC, "操作成功",data);
	}
	/**
	 * A null code counts as failure, so new Result(data) is neither a success nor, in isNotEmpty,
	 * non-empty.
	 */
	public Boolean iSuccess(){return CODE_SUCC.equals(retCode);}
	public Boolean iError(){return !CODE_SUCC.equals(retCode);}

	/**
	 * Excluded from JSON. It is true only for a successful result with non-empty data: a
	 * successful empty list or map gives false, a PageInfo is judged by its list, and any other
	 * non-null object such as a String gives true.
	 */
	@JsonIgnore
	public Boolean isNotEmpty(){
		boolean f = iSuccess() && data != null;
		if(f && data instanceof Collection){
			return !((Collection) data).isEmpty();
		}
		else if(f && data instanceof Map){
			return !((Map) data).isEmpty();
		}
		else if(f && data instanceof PageInfo){
			return CollectionUtils.isNotEmpty(((PageInfo) data).getList());
		}
		return f;
	}
	@JsonIgnore
	public Boolean isEmpty(){
		return !isNotEmpty();
	}
	public static <T> Result<T> error(){
		return new Result(CODE_ERROR, "操作失败");
	}
	public static <T> Result<T> error(String retInfo){
		return new Result<T>(CODE_ERROR, retInfo);
	}
	public static <T> Result<T> error(String retCode,String retInfo){
		return new Result<T>(retCode, retInfo);
	}
	/**
	 * Copies the code and message from the enum, letting callers use codes outside the constants
	 * above.
	 */
	public static <T> Result<T> error(ErrorCodeEnum codeEnum){return new Result<T>(codeEnum.getCode(), codeEnum.getMsg());}
	
	public static <T> Result<T> paramNull(){
		return new Result<T>(Result.CODE_ERROR_VERIFY_PRARM_NULL, "参数为空");
	}
	public static <T> Result<T> paramNull(String retInfo){
		return new Result<T>(Result.CODE_ERROR_VERIFY_PRARM_NULL, retInfo);
	}
	public static <T> Result<T> idNull(){
		return new Result<T>(Result.CODE_ERROR_VERIFY_ID_NULL, "id为空");
	}
	public static <T> Result<T> objNull(){
		return new Result<T>(Result.CODE_ERROR_VERIFY_OBJ_NULL, "该id对应的对象不存在");
	}



	public Result() {
	}
	/**
	 * Sets only the data; retCode stays null, so iSuccess returns false until setCodeInfo or
	 * setRetCode is called.
	 */
	public Result(T data) {
		this.data = data;
	}
	public Result(String retCode, String retInfo) {
		this.retCode = retCode;
		this.retInfo = retInfo;
	}
	public Result(String retCode, String retInfo,T data) {
		this.retCode = retCode;
		this.retInfo = retInfo;
		this.data = data;
	}
	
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
	public T getData() {
		return data;
	}

	/**
	 * Text summary for logs, kept out of JSON; it calls isNotEmpty, so the data is inspected but
	 * not printed.
	 */
	@JsonIgnore
	public String getMessage() {
		return "Result{" +
				"retCode='" + retCode + '\'' +
				", retInfo='" + retInfo + '\'' +
				", isNotEmpty=" + isNotEmpty() +
				'}';
	}

	public void setData(T data) {
		this.data = data;
	}
	
}
