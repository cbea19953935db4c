/*
 * Declares Excel reading: the header row of a stored file, all rows of an upload or stream as
 * maps, and rule source records from a path.
 */
package com.fenrolor.adsp.logic.logic.service;

import com.fenrolor.adsp.logic.logic.entity.RuleExcelSource;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

public interface IResolverExcelService {

    List<String> getTitle(String filePath);

    List<Map<String,Object>> getContent(MultipartFile file);

    List<Map<String,Object>> getContent(InputStream file);

    List<RuleExcelSource> getExcelMsg(String path);

}
