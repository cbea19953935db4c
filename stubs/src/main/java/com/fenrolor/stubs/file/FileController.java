package com.fenrolor.stubs.file;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Stand-in for the file service (adsp-file): keeps the files /file/v1/upload is sent, under the
 * path given, and serves them back by that path from /file/v1/download/ and /file/v1/preview/.
 */
@RestController
@RequestMapping("/file/v1")
public class FileController {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    @PostMapping("/upload")
    public Map<String, Object> upload(@RequestParam("path") String path, @RequestParam("file") MultipartFile file) throws IOException {
        files.put(path, file.getBytes());
        return Map.of("retCode", "00000", "data", "/file/v1/preview/" + path);
    }

    @GetMapping({"/download/**", "/preview/**"})
    public ResponseEntity<byte[]> download(HttpServletRequest request) {
        String path = request.getRequestURI().replaceFirst("^/file/v1/(download|preview)/", "");
        byte[] file = files.get(path);
        // named by the path's last part, as a download keeps it (a plug-in jar is saved under its own name)
        return file == null ? ResponseEntity.notFound().build()
                : ResponseEntity.ok().header(HttpHeaders.CONTENT_DISPOSITION, "attachment;filename=" + path.substring(path.lastIndexOf('/') + 1)).body(file);
    }
}
