/*
 * Its only constant, Base64String, is the format argument that CryptoHelper takes.
 */
package com.lanrelor.orion.hx.codec;

/**
 * 加密结果的输出格式
 */
public enum EncodeFormat {
    Base64String
}
