/*
 * Stops and tears down the scan of one application, keyed by ApiCleanThread.getApplicationName().
 * The thread stored under that name in one shared singleton map is interrupted. The JGit
 * repository stored under the same name in a second shared map is then closed, and its working
 * tree is deleted from disk. Both entries must have been registered under the same name for the
 * cleanup to find them.
 */
package com.fenrolor.adsp.ability.data.scan.service;

import com.fenrolor.adsp.ability.data.scan.config.CommonUtils;
import com.fenrolor.adsp.ability.apiengine.entity.ApiCleanThread;
import com.fenrolor.adsp.common.vo.apiserver.utils.SingletonConcurrentMap;

import java.util.Map;

import org.eclipse.jgit.lib.Repository;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ApiThreadCleanService {

    public static void ThreadClean(ApiCleanThread apiCleanThread) {
        Map<String, Thread> threadDataMap = SingletonConcurrentMap. getInstance();
        Thread thredId = threadDataMap.get(apiCleanThread.getApplicationName());
        // StringUtils.isEmpty(Object) is true for null, so a missing map entry is skipped here and
        // at the repository lookup below.
        if (!StringUtils.isEmpty(thredId)) {
            thredId.interrupt();
        }
        Map<String, Repository>  projectDirectoryMap = SingletonConcurrentMap.getProjectDirectory();
        Repository repository = projectDirectoryMap.get(apiCleanThread.getApplicationName());
        if (StringUtils.isEmpty(repository)) {
            return ;
        }
        // Closing comes before deletion so that JGit's handles on the files are released first.
        repository.close();
        if (StringUtils.isEmpty(repository.getDirectory())){
            return;
        }
        // getDirectory() points at the .git folder, so its parent is the clone's working tree, which
        // is what gets deleted.
        String localRepository = repository.getDirectory().getParentFile().getAbsolutePath();
        if (!(StringUtils.isEmpty(localRepository))){
            CommonUtils.delete(localRepository);
            System.out.println("Local repository deleted successfully.");
        }else {
            System.out.println("Local repository does not exist.");
        }
    }
}
