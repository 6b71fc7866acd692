package com.lanrelor.publisher.core.listener;

public interface PublishSelectPayListener {
    void onFailed(String errorMsg);
}
