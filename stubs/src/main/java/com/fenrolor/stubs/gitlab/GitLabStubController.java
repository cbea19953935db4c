package com.fenrolor.stubs.gitlab;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for a GitLab server (REST API v4 and clone), as the API engine's source scan uses it:
 * the projects of a data file (stubs.gitlab.data), each a repository committed on its first
 * look-up from the files under classpath gitlab/&lt;path&gt;/, and reached by a file URL.
 */
@RestController
@RequestMapping("/api/v4")
public class GitLabStubController {

    private final List<Map<String, Object>> projects;

    private final Map<Object, String> repositories = new ConcurrentHashMap<>();

    public GitLabStubController(@Value("${stubs.gitlab.data}") Resource data) throws IOException {
        try (InputStream in = data.getInputStream()) {
            projects = new ObjectMapper().readValue(in, new TypeReference<List<Map<String, Object>>>() {
            });
        }
    }

    @GetMapping("/projects/{id}")
    public ResponseEntity<Map<String, Object>> project(@PathVariable("id") String id) throws IOException, GitAPIException {
        // Only the id is matched here, while GitLab also accepts the URL-encoded namespace/path in
        // place of the id.
        Map<String, Object> project = projects.stream().filter(p -> id.equals(String.valueOf(p.get("id")))).findFirst().orElse(null);
        if (project == null) {
            // GitLab sends a JSON message with its 404; this one has an empty body.
            return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", project.get("id"));
        answer.put("name", project.get("name"));
        answer.put("path", project.get("path"));
        // GitLab answers an http(s) clone URL, but this stub gives a file: URL to a local .git
        // directory in a temp folder.
        answer.put("http_url_to_repo", repository(project));
        return ResponseEntity.ok(answer);
    }

    /**
     * The project's repository on branch master, committed once from its files.
     */
    @SuppressWarnings("unchecked")
    private synchronized String repository(Map<String, Object> project) throws IOException, GitAPIException {
        String url = repositories.get(project.get("id"));
        if (url == null) {
            Path dir = Files.createTempDirectory("gitlab-" + project.get("path"));
            try (Git git = Git.init().setInitialBranch("master").setDirectory(dir.toFile()).call()) {
                for (String file : (List<String>) project.get("files")) {
                    Path target = dir.resolve(file);
                    Files.createDirectories(target.getParent());
                    try (InputStream in = new ClassPathResource("gitlab/" + project.get("path") + "/" + file).getInputStream()) {
                        Files.copy(in, target);
                    }
                }
                git.add().addFilepattern(".").call();
                git.commit().setMessage("import").setAuthor("stub", "stub@localhost").setCommitter("stub", "stub@localhost").call();
            }
            url = dir.resolve(".git").toUri().toString();
            repositories.put(project.get("id"), url);
        }
        return url;
    }
}
