/*
 * Authorization sources for a TDS user; TAP_TAP is the only constant.
 */
package com.lanrelor.publisher.core.constant.taptap;

/**
 * TDS 用户的授权来源
 */
public enum TdsAuthType {
    TAP_TAP
}
