/*
 * Relays a multipart form request to another HTTP service through OkHttp. The incoming Spring
 * multipart request is flattened into one map of file parts and parameter arrays, then rebuilt as
 * a multipart form body and posted to the given URL. uploadFilesAndData also copies the incoming
 * headers and passes the downstream status, content type and body back through responseFileStream.
 * uploadMsg posts without the incoming headers and returns the downstream body to the caller.
 */
package com.fenrolor.adsp.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.support.StandardMultipartHttpServletRequest;

/**
 * 用于发送http格式以form-data形式发送并带文件的请求
 */
@Slf4j
public class FormDataFileRequest {

    /**
     * One client per instance, so its connection pool and dispatcher threads are reused by every
     * call on the same object.
     */
    private final OkHttpClient client = new OkHttpClient();

    // 上传文件和数据到下一个服务
    public void uploadFilesAndData(String url, HttpServletRequest request, HttpServletResponse resp) throws IOException {
        Map<String, Object> parts = new HashMap<>();
        // For any other request type the map stays empty, and OkHttp refuses to build a multipart
        // body with no parts, throwing IllegalStateException.
        if (request instanceof StandardMultipartHttpServletRequest) {
            StandardMultipartHttpServletRequest requestForm = (StandardMultipartHttpServletRequest) request;
            // 添加文件部分
            Map<String,MultipartFile> fileMap = requestForm.getFileMap();
            Map<String, String[]> stringMap = requestForm.getParameterMap();
            parts.putAll(fileMap);
            // Parameters are added after files, so a parameter with the same name as a file field
            // replaces that file in the map.
            parts.putAll(stringMap);
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String,Object> entry : parts.entrySet()){
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof MultipartFile) {
                MultipartFile file = (MultipartFile) value;
                // The whole file is read into memory with getBytes; the part keeps the original
                // file name and content type.
                builder.addFormDataPart(key,file.getOriginalFilename(),okhttp3.RequestBody.create(MediaType.parse(file.getContentType()),file.getBytes()));
            } else if (value instanceof String[]) {
                String[] values = (String[]) value;
                // A multi-valued parameter becomes repeated parts with one name; for example,
                // tag=a&tag=b yields two parts named tag.
                for (String o : values) {
                    builder.addFormDataPart(key, o);
                }
            }
        }
        RequestBody requestBody = builder.build();
        Enumeration<String> headerNames = request.getHeaderNames();
        Headers.Builder headersBuilder = new Headers.Builder();
        while (headerNames.hasMoreElements()) {
            String headerName = headerNames.nextElement();
            // Host is skipped so OkHttp derives it from the target URL. Accept-Encoding is skipped
            // so OkHttp can ask for gzip itself and decompress the reply transparently.
            if ("host".equalsIgnoreCase(headerName) || "accept-encoding".equalsIgnoreCase(headerName)) {
                continue;
            }
            // getHeader gives only the first value of a repeated header, so one value per name is
            // forwarded.
            String headerValue = request.getHeader(headerName);
            // 将Header信息添加到headersBuilder中
            headersBuilder.add(headerName, headerValue);
        }

        // 创建请求构建器
        Request okRequest = new Request.Builder()
                .url(url) // 请求 URL
                .headers(headersBuilder.build())
                .post(requestBody) // 设置请求体
                .build();

        // The response is closed only after its body has been copied out, which then releases the
        // connection.
        try (Response response =  client.newCall(okRequest).execute()) {
            // 从下流服务响应中获取文件输入流，并将文件输入流写入到 HttpServletResponse 的输出流中
            responseFileStream(response, resp);
        }
    }


    public void responseFileStream(okhttp3.Response fileResponse, HttpServletResponse response) {
        // The status is set before any body bytes are written and commit the servlet response.
        response.setStatus(fileResponse.code());
        // 设置响应的 Content-Type 和 Content-Disposition 头部
        Headers headers = fileResponse.headers();
        String disposition = headers.get("Content-Disposition");
        // A non-blank Content-Disposition is read as a file download and sent as a binary stream.
        // Anything else is labelled as UTF-8 JSON.
        if (StringUtils.isNotBlank(disposition)) {
            response.setHeader("Content-Disposition", disposition);
            response.setContentType("application/octet-stream");
        } else {
            // 将Json结构信息返回
            response.setContentType("application/json;charset=UTF-8");
        }

        // 将输入流转换为 HttpServletResponse 的输出流
        try (InputStream inputStream = fileResponse.body().byteStream();
             OutputStream output = response.getOutputStream()) {
            // A failure while copying is logged and not rethrown. The client may then get a
            // partial body with the status already sent.
            IOUtils.copy(inputStream, output);
            response.flushBuffer();
        } catch (Exception e) {
            log.error("从 Feign 响应中获取文件输入流，并写入到 HttpServletResponse 输出流中 异常：{}", ExceptionUtils.getStackTrace(e));
        }
    }


    /**
     * @description 上传文件和数据到下一个服务(接口中返回接口信息，不返回文件流)
     */
    public ResponseBody uploadMsg(String url, HttpServletRequest request) throws IOException {
        Map<String, Object> parts = new HashMap<>();
        // Builds the same parts as uploadFilesAndData, including the rule that a parameter
        // overrides a same-named file.
        if (request instanceof StandardMultipartHttpServletRequest) {
            StandardMultipartHttpServletRequest requestForm = (StandardMultipartHttpServletRequest) request;
            // 添加文件部分
            Map<String,MultipartFile> fileMap = requestForm.getFileMap();
            Map<String, String[]> stringMap = requestForm.getParameterMap();
            parts.putAll(fileMap);
            parts.putAll(stringMap);
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String,Object> entry : parts.entrySet()){
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof MultipartFile) {
                MultipartFile file = (MultipartFile) value;
                builder.addFormDataPart(key,file.getOriginalFilename(),okhttp3.RequestBody.create(MediaType.parse(file.getContentType()),file.getBytes()));
            } else if (value instanceof String[]) {
                String[] values = (String[]) value;
                for (String o : values) {
                    builder.addFormDataPart(key, o);
                }
            }

        }
        RequestBody requestBody = builder.build();


        // 创建请求构建器
        Request okRequest = new Request.Builder()
                .url(url) // 请求 URL
                .post(requestBody) // 设置请求体
                .build();

        // 响应体交由调用方读取并关闭
        Response response = client.newCall(okRequest).execute();
        // Only the body is handed back, so the caller never sees the status code or headers.
        // Closing this body is what frees the connection.
        return response.body();
    }


}
