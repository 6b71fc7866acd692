package com.lanrelor.publisher.core.listener;

public interface BindTapAppAccountListener {
}
