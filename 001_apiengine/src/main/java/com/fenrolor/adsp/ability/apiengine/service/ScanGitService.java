/*
 * Contract for a Git scan driven by a ScanGitDto, a url, an API id and an app code. It may throw
 * IOException or InterruptedException.
 */
package com.fenrolor.adsp.ability.apiengine.service;

import com.fenrolor.adsp.ability.apiengine.dto.ScanGitDto;
import com.fenrolor.adsp.common.common.Result;

import java.io.IOException;

public interface ScanGitService {

    Result<String> ScanGit(ScanGitDto scanGitDto, String url,String apiId, String urlAppCode) throws IOException, InterruptedException;
}
