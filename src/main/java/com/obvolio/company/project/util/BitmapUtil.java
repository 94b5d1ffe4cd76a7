/*
 * Lazily created singleton with helpers that move bitmaps between Base64 strings and JPEG files,
 * and that measure and format file sizes for display. Decoding returns null on failure, encoding
 * writes JPEG at full quality, and saving writes JPEG at quality 70. Errors from decoding and file
 * access are printed and swallowed, not thrown.
 */
package com.obvolio.company.project.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class BitmapUtil {
    private static BitmapUtil mInstance;

    private BitmapUtil() {
    }

    public static BitmapUtil mInstance() {
        if (mInstance == null) {
            synchronized (BitmapUtil.class) {
                if (mInstance == null) {
                    mInstance = new BitmapUtil();
                }
            }
        }
        return mInstance;
    }

    public Bitmap stringToBitmap(String string) {
        Bitmap bitmap;
        try {
            // Bad Base64 throws IllegalArgumentException, which is caught below; bytes that are
            // not an image make decodeByteArray return null, so both cases end in null.
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // DEFAULT inserts line breaks into the output, which stringToBitmap's DEFAULT decode
        // accepts.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public void saveBitmapFile(Bitmap bitmap, File file) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 70 trades detail for a smaller file; an open or write failure is only
            // printed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getFileSize(File file) {
        long size = 0;
        try {
            // A missing file is created empty and reported as 0; otherwise the size is what
            // available() reports on a new stream.
            if (file.exists()) {
                size = new FileInputStream(file).available();
            } else {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    public String formatFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        // Zero is handled separately because the #.00 pattern would print it as .00. Example: 1536
        // is at least 1024 and under 1048576, so 1536 / 1024 gives 1.50KB; 512 gives 512.00B.
        if (fileSize == 0) {
            fileSizeString = "0B";
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }
}
