/*
 * Single-method callback carrying the server's decision and its event list, which may be null.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.bean.MediaCallbackEvent;

import java.util.List;

/**
 * 投放接口查询结果：是否回传，以及回传哪些事件（为 null 时回传当前事件）
 */
public interface MediaCallbackQueryListener {
    void onResult(boolean isCallback, List<MediaCallbackEvent> mediaCallbackEventList);
}
