package com.fenrolor.adsp.ability.apiengine.entity.vo;

import com.fenrolor.adsp.ability.apiengine.entity.ApiAnaiyze;
import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineParameter;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from every field below, so
 * adding a field changes equality and the logged text too.
 */
@Data
public class ApiAddDataSourceVo {

	/**
	 * Identifier of the data source the API is built on.
	 */
	private String dataSourceId;

	/**
	 * Identifier of the model whose table backs the API.
	 */
	private String modelId;
	/**
	 * 操作类型
	 */
	private Integer operationType;

	/**
	 * 入参
	 */
	private List<ApiEngineParameter> inParameter;

	/**
	 * 出参
	 */
	private List<ApiEngineParameter> outParameter;

	/**
	 * api名称
	 */
	private String apiName;


	private String projectId;

	private String projectCode;

	/**
	 * 描述
	 */
	private String description;

	/**
	 * sql
	 */
	private String analyzeSql;

	/** 解析入参出参 */
	private List<ApiAnaiyze> analyzeList;

	/**
	 * 用户id
	 */
	private String userId;

	/**
	 * Kept apart from apiName and userName; nothing here ties the three together.
	 */
	private String name;

	/**
	 * 创建者名称
	 */
	private String userName;

	/**
	 * 默认目录
	 */
	private String frontSubAppCode;

	/**
	 * 模型名称
	 */
	private String modelTableName;
	/**
	 * apiId
	 */
	private String apiId;

	/**
	 * Written to JSON as a string, so clients that read numbers as doubles keep every digit of
	 * large ids; a plain number above 2^53 would round.
	 */
	@JsonFormat(shape = JsonFormat.Shape.STRING)
	private Long id;

	/**
	 * API的URI
	 */
	private String apiUri;

	/**
	 * API的请求协议
	 */
	private String requestProtocol;

	/**
	 * API的请求方法
	 */
	private String requestMethod;

	/**
	 * 更新者姓名
	 */
	private String updatedBy;

	/**
	 * 更新者userId
	 */
	private String updatedUserId;

	/**
	 * 更新时间
	 */
	private Date updatedTime;

	/**
	 * 当前状态：1草稿,2草稿+审批中,3已发布,4已发布+下线,5已发布+下线+审批中,6草稿 +测试审批中,7测试发布,8正式发布+测试中'
	 */
	private Byte status;

	/**
	 * API类型: 1: 虚拟api 2: 内部api
	 */
	private Byte apiType;

	/**
	 * 对外展示API地址：API设计时自动生成的一个随机字符串 + APIURI
	 */
	private String outApiUri;

	/**
	 * API参数是否由路径传递：1是，2否
	 */
	private String pathParamterFlag;
	/**
	 * 第三方接口地址 port context path
	 */
	private String portContextPath;
	/**
	 * 第三方接口地址 port service name
	 */
	private String portServiceName;
	/**
	 * API分类
	 */
	private String apiCatehory;
	/**
	 * 操作类型
	 */
	private String operateType;

	private String apiUriPrefix;
	/**
	 * 第三方接口地址 全量（自定义）
	 */
	private String thirdApiUri;
	/**
	 * 第三方系统id，记录第三方信息
	 */
	private String systemId;
	/**
	 * 第三方系统认证码
	 */
	private String authenticationCode;

	/**
	 * 入参返回格式 1:键值对 2:单对象 3:列表
	 */
	private Integer inDataFormat;

	/**
	 * 出参返回格式 1:键值对 2:单对象 3:列表
	 */
	private Integer outDataFormat;


	/**
	 * 所使用的规则id
	 */
	@JsonFormat(shape = JsonFormat.Shape.STRING)
	private Long ruleId;

	/** 规则来源 */
	private Integer ruleOrigin;

	/**
	 * 入参头
	 */
	private List<ApiEngineParameter> inHeaderParameter;

	/**
	 * 入参体
	 */
	private List<ApiEngineParameter> inBodyParameter;

	/**
	 * 入参路径
	 */
	private List<ApiEngineParameter> inUrlParameter;

	/**
	 * 出参头
	 */
	private List<ApiEngineParameter> outHeaderParameter;

	/**
	 * 出参体
	 */
	private List<ApiEngineParameter> outBodyParameter;

	/**
	 * Serialised as a string for the same reason as id, to keep large values exact on the client
	 * side.
	 */
	@JsonFormat(shape = JsonFormat.Shape.STRING)
	private Long apiUse;

	/**
	 * API id 列表
	 */
	private List<String> ids;

	/**
	 * 发布的组id
	 */
	private Long groupId;

	/**
	 * 部署标识
	 */
	private Byte deployFlag;

	/**
	 * 组id
	 */
	private Long deployGroupId;
}
