/*
 * Turns a picked file's Uri into a filesystem path, using the path directly for file Uris and
 * otherwise querying the content resolver's data column.
 */
package com.lanrelor.publisher.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

    /**
     * 文件选择结果的本地路径，取不到时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every exit; a provider without the data column
        // throws from getColumnIndexOrThrow, and the result is null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
        }
        return null;
    }
}
