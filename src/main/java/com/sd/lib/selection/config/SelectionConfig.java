package com.sd.lib.selection.config;

import com.sd.lib.selection.properties.ViewProperties;

/**
 * 选择配置
 *
 * @param <T> 属性
 */
public interface SelectionConfig<T extends ViewProperties>
{
    /**
     * 设置选择状态
     *
     * @param selected true-选中
     */
    SelectionConfig setSelected(boolean selected);

    /**
     * 是否用户点击之后自动更改选的状态
     */
    SelectionConfig setAutoMode(boolean enabled);

    /**
     * 设置属性配置
     */
    SelectionConfig setConfig(PropertiesConfig<T> config);

    /**
     * 清空配置
     */
    SelectionConfig clear();
}
