package com.obvolio.company.project.view.indexablerecyclerview;

/**
 * IndexableLayout 中按其首字母（汉字取拼音首字母）分组的数据
 */
public interface IndexableEntity {

    /**
     * 用来分组排序的文字，如名字
     */
    String getFieldIndexBy();
}
