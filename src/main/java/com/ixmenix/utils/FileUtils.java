/*
 * Reads a whole asset file into a string by copying it through a 4 KB buffer into memory and
 * decoding the bytes as UTF-8. If the file cannot be opened or read, the result is "".
 */
package com.ixmenix.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Text of an asset file read as UTF-8, or "" when it cannot be read.
     */
    public static String readFileByAsset(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 only at the end of the stream. Each pass copies just the len bytes
            // it filled, because the buffer may still hold older bytes past them.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
