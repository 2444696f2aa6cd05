/*
 * Holds a label's text and index. The only constructor sets both, and both can be changed through
 * setters; nothing checks them, so a null name or a negative id passes through.
 */
package com.taltetix.fanbianli.httpUtils.bean;

/**
 * LabelsView 的一个标签（搜索历史也以它的 JSON 列表保存）
 */
public class LabelBean {
    private String name;  // 显示的文字
    private int id;  // 标签在本组里的下标

    public LabelBean(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
