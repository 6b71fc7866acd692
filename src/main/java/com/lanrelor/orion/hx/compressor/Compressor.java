/*
 * Turns a byte array into its compressed form and may throw IOException.
 */
package com.lanrelor.orion.hx.compressor;

import java.io.IOException;

public interface Compressor {

    byte[] compress(byte[] data) throws IOException;
}
