/*
 * Reads an asset file into one string, appending a newline after every line including the last,
 * using the platform default charset. The stream is closed in finally even when reading fails, and
 * IOException reaches the caller.
 */
package com.valmerix.bustime.c;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {
    public static String readAsset(Activity activity, String fileName) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = activity.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            return sb.toString();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
}
