/*
 * Its single constant, Zlib, is the type passed to CompressorFactory.create.
 */
package com.lanrelor.orion.hx.compression;

public enum CompressionType {
    Zlib
}
