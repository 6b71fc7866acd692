/*
 * Server environments; getServerMode parses the settings value against these names.
 */
package com.lanrelor.publisher.core.config;

/**
 * 服务器模式，非 PROD 的请求带沙盒标识
 */
public enum ServerMode {
    PROD,
    TEST
}
