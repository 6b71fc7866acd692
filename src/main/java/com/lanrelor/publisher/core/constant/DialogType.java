package com.lanrelor.publisher.core.constant;

/**
 * 弹框类型基类，账号模块的 DialogType 继承它
 */
public class DialogType {
}
