/*
 * Reads Excel workbooks with Hutool's ExcelReader, either downloaded through the file service
 * client or taken from an uploaded stream. For stored files, the preview prefix is stripped from
 * the path before download, and a non-200 status becomes a BusinessException. getExcelMsg also
 * URI-decodes the path first and maps each row's Chinese-headed columns onto RuleExcelSource
 * fields. getTitle returns only the first row as strings, while getContent returns every row as a
 * map keyed by the header row. Read errors are logged and rethrown as BusinessException.
 */
package com.fenrolor.adsp.logic.logic.service.impl;

import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;

import com.fenrolor.adsp.common.exception.BusinessException;
import com.fenrolor.adsp.logic.logic.entity.RuleExcelSource;
import com.fenrolor.adsp.logic.logic.feign.ToolsFileClient;
import com.fenrolor.adsp.logic.logic.service.IResolverExcelService;

import feign.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;
import org.yaml.snakeyaml.util.UriEncoder;

@Slf4j
@Service
public class ResolverExcelServiceImpl implements IResolverExcelService {
    @Resource
    private ToolsFileClient toolsFileClient;

    @Override
    public List<String> getTitle(String filePath) {
        String minioImagePrefix = "/file/v1/preview";
        // Every occurrence of the prefix is removed. For example, "/file/v1/preview/a.xlsx"
        // becomes "/a.xlsx" before it is passed to download.
        String filePathTemp = filePath.replace(minioImagePrefix, "");
        Response response = toolsFileClient.download(filePathTemp);
        Response.Body body = response.body();
        // The status is checked before the body is read, so a failed download never reaches the
        // Excel parser.
        if (response.status() != 200) {
            throw new BusinessException("解析Excel文件失败");
        }
        try {
            InputStream inputStream = body.asInputStream();
            // Sheet index 0 is opened, so only the first sheet's header is read.
            ExcelReader reader = ExcelUtil.getReader(inputStream, 0);
            //解析Excel第一行，作为字段名称
            List<Object> firstRow = reader.readRow(0);
            // Each header cell is turned into text with toString, so a numeric header comes back
            // as its string form.
            return firstRow.stream().map(o -> o.toString()).collect(Collectors.toList());
        } catch (IOException e) {
            log.error("解析Excel文件失败, filePath:{}", filePath, e);
            throw new BusinessException("解析Excel文件失败");
        }
    }

    @Override
    public List<Map<String, Object>> getContent(MultipartFile file) {
        try {
            // An IOException from opening the upload is logged with the original filename and then
            // rethrown as the generic BusinessException.
            return getContent(file.getInputStream());
        } catch (IOException e) {
            log.error("解析Excel文件失败, fileName:{}", file.getOriginalFilename(), e);
            throw new BusinessException("解析Excel文件失败");
        }
    }

    @Override
    public List<Map<String, Object>> getContent(InputStream inputStream) {

        try {
            // Reads sheet 0. readAll uses the first row as keys and returns one map per later row.
            ExcelReader reader = ExcelUtil.getReader(inputStream, 0);
            //读取第一个表格
            List<Map<String, Object>> readAll = reader.readAll();
            return readAll;
        } catch (Exception e) {
            log.error("解析Excel文件失败", e);
            throw new BusinessException("解析Excel文件失败");
        }
    }

    @Override
    public List<RuleExcelSource> getExcelMsg(String path) {

        // Decoding runs only on a non-empty path. If decoding throws, the stack trace is printed
        // and the undecoded path is used.
        if (!StringUtils.isEmpty(path)) {
            try {
                path = UriEncoder.decode(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String minioImagePrefix = "/file/v1/preview";
        path = path.replace(minioImagePrefix, "");
        Response response = toolsFileClient.download(path);
        Response.Body body = response.body();
        if (response.status() != 200) {
            throw new BusinessException("解析Excel文件失败");
        }
        List<RuleExcelSource> resultList = new ArrayList<>();
        try {
            InputStream inputStream = body.asInputStream();
            // No sheet index is passed here, unlike the other methods, so the reader opens its
            // default sheet.
            ExcelReader reader = ExcelUtil.getReader(inputStream);
            List<Map<String, Object>> allData = reader.readAll();
            // Column headers must match exactly. A missing column or a null cell becomes "", so
            // every field is non-null. For example, a row with "资源字段"="temp" and no "备注" gives
            // filedName "temp" and remark "".
            for (Map<String, Object> rowData : allData) {
                RuleExcelSource resourceInfo = new RuleExcelSource();
                resourceInfo.setFiledName(Optional.ofNullable(rowData.get("资源字段")).map(Object::toString).orElse(""));
                resourceInfo.setDataAddress(Optional.ofNullable(rowData.get("数据地址")).map(Object::toString).orElse(""));
                resourceInfo.setDataPosition(Optional.ofNullable(rowData.get("位数")).map(Object::toString).orElse(""));
                resourceInfo.setDataType(Optional.ofNullable(rowData.get("类型")).map(Object::toString).orElse(""));
                resourceInfo.setRw(Optional.ofNullable(rowData.get("读写(r只读,rw读写)")).map(Object::toString).orElse(""));
                resourceInfo.setDescription(Optional.ofNullable(rowData.get("功能说明")).map(Object::toString).orElse(""));
                resourceInfo.setRemark(Optional.ofNullable(rowData.get("备注")).map(Object::toString).orElse(""));
                resultList.add(resourceInfo);
            }
            return resultList;
        } catch (Exception e) {
            log.error("解析Excel文件失败", e);
            throw new BusinessException("解析Excel文件失败");
        }
    }


    public static void main(String[] args) {}
}
