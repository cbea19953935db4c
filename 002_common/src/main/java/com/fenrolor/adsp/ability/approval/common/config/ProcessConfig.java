/*
 * Registers a ProcessService bean built from the injected Camunda process engine and its runtime,
 * history, task and repository services.
 */
package com.fenrolor.adsp.ability.approval.common.config;

import com.fenrolor.adsp.ability.approval.common.service.ProcessService;

import javax.annotation.Resource;

import org.camunda.bpm.engine.HistoryService;
import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.RepositoryService;
import org.camunda.bpm.engine.RuntimeService;
import org.camunda.bpm.engine.TaskService;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class ProcessConfig {

    @Resource
    private ProcessEngine processEngine;

    @Resource
    private RuntimeService runtimeService;

    @Resource
    private HistoryService historyService;

    @Resource
    private TaskService taskService;

    @Resource
    private RepositoryService repositoryService;

    /**
     * The bean takes the method name, ProcessService, with a capital first letter. Spring fills
     * the injected fields before it calls this factory method, so all five are passed to the
     * constructor.
     */
    @Bean
    public ProcessService ProcessService(){
        ProcessService ProcessService = new ProcessService(processEngine, runtimeService, historyService, taskService,repositoryService);
        return ProcessService;
    }
}
