/*
 * Keeps event cache files as raw bytes in one directory under the app's files dir. write and
 * readAll resolve that directory, and delete acts on whichever directory was resolved last. I/O
 * failures are logged and swallowed, so readAll simply skips files it cannot read.
 */
package com.lanrelor.orion.hx.filestore;

import android.content.Context;

import com.lanrelor.sdk.core.utils.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件缓存文件，存放在应用私有目录 files/orion_events 下。
 */
public class FileStore {

    /**
     * Set by each call that has a non-null context; later calls with a null context reuse it, and
     * delete does nothing until it has been set.
     */
    private static File dir;

    private static synchronized File dir(Context context) {
        if (context != null) {
            dir = new File(context.getFilesDir(), "orion_events");
        }
        // Runs on every call, so a directory removed in the meantime is created again before use.
        dir.mkdirs();
        return dir;
    }

    public static void write(String fileName, byte[] data, Context context) {
        try (FileOutputStream out = new FileOutputStream(new File(dir(context), fileName))) {
            out.write(data);
        } catch (IOException e) {
            LogHelper.printStackTrace(e);
        }
    }

    public static void delete(String fileName) {
        if (dir != null) {
            new File(dir, fileName).delete();
        }
    }

    /**
     * 读出目录下以suffix结尾的全部文件内容
     */
    public static List<byte[]> readAll(Context context, String suffix) {
        List<byte[]> result = new ArrayList<>();
        File[] files = dir(context).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(suffix)) {
                try {
                    result.add(Files.readAllBytes(file.toPath()));
                } catch (IOException e) {
                    LogHelper.printStackTrace(e);
                }
            }
        }
        return result;
    }
}
