/*
 * Parses extension-to-MIME tables and caches them per asset name in one static map, guarded by the
 * class lock.
 */
package com.quavivik.browser.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import com.quavivik.doraemon.util.AssetUtils;

/**
 * File extension to MIME type, for the web view's offline resources. The table is an asset with
 * one "extension type" pair a line; it is read once per file name.
 */
public class Html5MimeUtil {

    private static final Map<String, Map<String, String>> sTables = new HashMap<>();

    public static synchronized Map<String, String> getMimeContentType(Context context, String assetName) {
        Map<String, String> table = sTables.get(assetName);
        if (table != null) {
            return table;
        }
        table = new HashMap<>();
        // A missing asset or a read error still caches what was read, possibly an empty table, so
        // later calls never try that asset again.
        InputStream in = AssetUtils.getFromAssets(context, assetName);
        if (in != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each trimmed line splits on runs of whitespace, and only lines with exactly
                    // two tokens count. Example: "png  image/png" maps png to image/png; for a
                    // repeated extension, its last line wins.
                    String[] pair = line.trim().split("\\s+");
                    if (pair.length == 2) {
                        table.put(pair[0], pair[1]);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        sTables.put(assetName, table);
        return table;
    }
}
