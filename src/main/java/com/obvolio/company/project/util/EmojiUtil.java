/*
 * Reads the bundled emoji.json asset into one UTF-8 string, returning null when the asset cannot
 * be opened or is empty.
 */
package com.obvolio.company.project.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class EmojiUtil {

    public static String getEmojiData(Context context) {
        try {
            return convertStreamToString(context.getAssets().open("emoji.json"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String convertStreamToString(InputStream is) {
        String s = null;
        try {
            // "\\A" makes the scanner return the whole stream as one token.
            Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
            // An empty stream has no token, so s stays null.
            if (scanner.hasNext()) {
                s = scanner.next();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }
}
