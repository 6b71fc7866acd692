/*
 * Builds each Compressor as a lambda that deflates the whole input in memory.
 */
package com.lanrelor.orion.hx.compressor;

import com.lanrelor.orion.hx.compression.CompressionType;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

public class CompressorFactory {

    /**
     * Zlib：带zlib头的deflate流（java.util.zip.Inflater可直接解压）。
     */
    public static Compressor create(CompressionType type) {
        return data -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Closing the stream finishes the deflate stream and writes its trailer; reading the
            // bytes before the close would give truncated output.
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
                deflater.write(data);
            }
            return out.toByteArray();
        };
    }
}
