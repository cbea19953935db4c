/*
 * Carries one API's URL with its input and output parameter lists.
 */
package com.fenrolor.adsp.ability.apiengine.entity;

import com.fenrolor.adsp.ability.apiengine.dto.ScanGitDto;

import java.util.List;

import lombok.Data;

@Data
public class ApiData {

  private String url; //url
  private List<String> inputParameters; //入参
  private List<String> outputParameters; //出参
  /**
   * No initializer, so null until a setter fills it.
   */
  private List<ScanGitDto> scanList;

}
