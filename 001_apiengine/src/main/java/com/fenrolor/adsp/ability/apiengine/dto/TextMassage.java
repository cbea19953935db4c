/*
 * Text message type that adds a Content string to BaseMassage.
 */
package com.fenrolor.adsp.ability.apiengine.dto;

/**
 * @Description: 文本消息
 */
public class TextMassage extends BaseMassage {
    private String Content;

    public String getContent()
    {
        return Content;
    }

    public void setContent(String content)
    {
        // Stores the argument directly, with no null check or trimming.
        Content= content;
    }
}
