/*
 * Runs as the LiteFlow node "returnCmp". It resolves the configured return variable, stores it as
 * the return object on the shared InitParamToExecute context, and ends the chain with
 * setIsEnd(true). Outside test requests, a ByteArrayResource result is also streamed to the HTTP
 * response as a file download.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import com.fenrolor.adsp.logic.logic.attribute.ReturnTypeAttriBute;
import com.fenrolor.adsp.logic.logic.attribute.util.LpUtils;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Objects;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;

@LiteflowComponent(value = "returnCmp")
public class ReturnCmp extends NodeComponent {
    /**
     * Used only to stream file downloads.
     */
    @Autowired
    private HttpServletResponse response;
    @Override
    public void process() {
        ReturnTypeAttriBute nodeData = this.getCmpData(ReturnTypeAttriBute.class);
        // Returning here sets neither the return object nor the end flag, so the chain goes on.
        if(Objects.isNull(nodeData) || Objects.isNull(nodeData.getReturnType())){
            return;
        }
        String returnType = nodeData.getReturnType();
        // 获取上下文执行对象
        InitParamToExecute initParamToExecute = this.getContextBean(InitParamToExecute.class);
        // 获取迭代组件执行序号
        Integer loopIndex = this.getLoopIndex();
        // 获取当前迭代对象
        Object currLoopObj = this.getCurrLoopObj();
        Object value = SourceUtils.getSourceValue(initParamToExecute, returnType, loopIndex, currLoopObj);
        // If the lookup with the current loop index and object gives null, the variable is
        // resolved again without them.
        if (Objects.isNull(value)){
            value = SourceUtils.getSourceValue(initParamToExecute, returnType, null, null);
        }
        initParamToExecute.setReturnObj(value);
        Logger wslog = LoggerFactory.getLogger("WS-LOG");
        wslog.info("return插件：输出数据！");
        wslog.info("return插件: 输出数据{}({})",returnType, value);

        // In test requests the value is only stored, never streamed.
        if(!LpUtils.getCurrentRequestPathIsTest()){
            if(value instanceof ByteArrayResource){
                this.responseFileStream((ByteArrayResource)value);
            }
        }
        this.setIsEnd(true);
    }

    /**
     * 下载文件
     * @param byteArrayResource 文件资源
     */
    private void responseFileStream(ByteArrayResource byteArrayResource){
        // Both streams close when the try ends. Any exception, including the one URLEncoder.encode
        // throws for a null file name, is caught and discarded.
        try(
            ServletOutputStream out = response.getOutputStream();
            InputStream inputStream = byteArrayResource.getInputStream()) {
            String fileName = byteArrayResource.getFilename();
            // 编码解决文件名乱码问题
            String name = URLEncoder.encode(fileName, "UTF-8");
            String dispositionValue = "attachment; filename* = UTF-8''" + name;
            response.setContentType("multipart/form-data");
            // Carries the URL-encoded name; for example, a space becomes +.
            response.setHeader("Content-Disposition", "attachment;fileName=" + name);
            IOUtils.copy(inputStream, out);
            response.flushBuffer();
        } catch (Exception ignored) {

        }
    }
}
