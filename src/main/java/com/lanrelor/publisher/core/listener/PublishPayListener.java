package com.lanrelor.publisher.core.listener;

public interface PublishPayListener {
    void onError(String errorMsg);
}
