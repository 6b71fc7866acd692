/*
 * Its only constant, String, is the data type that CryptoHelper takes.
 */
package com.lanrelor.orion.hx.codec;

/**
 * 待加密数据的类型
 */
public enum DataType {
    String
}
