/*
 * Carries one scanned interface's details: project location and URLs, controller source and
 * annotations, parameters, names, descriptions and the requesting user.
 */
package com.fenrolor.adsp.ability.apiengine.dto;

import com.fenrolor.adsp.ability.apiengine.entity.ApiAnaiyze;

import java.util.List;

import lombok.Data;

@Data
public class ScanGitDto {
    /**
     * id
     */
    private String projectId;

    private String path;// 项目路径
    private String gitUrl;
    private String appUrl;
    private String type; //类型
    private String inBody;//接口参数
    /**
     * Unlike inBody and outParam, which are plain strings, controller parameters are held as a
     * list of ApiAnaiyze entries.
     */
    private List<ApiAnaiyze> inParam;//控制器参数
    private String servicePage;//Controller内容
    private String servicePageMessage;//注解
    private String outParam;
    private String name; //类名
    private String InterfaceName;//接口名称
    private String userId;
    private String userName;

    private String methodNameChinese; // 方法名中文

    private String methodDescription; // 接口注释
}
