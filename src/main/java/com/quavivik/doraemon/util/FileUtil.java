/*
 * Reads whole text files, from a path or from the assets, into one string with line breaks
 * removed. Each reader catches its own errors, prints them and returns whatever was read so far,
 * so an error never reaches the caller.
 */
package com.quavivik.doraemon.util;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {

    /**
     * 读取txt文件的内容
     *
     * @param filePath 文件路径
     * @return 返回文件内容
     */
    public static String readTxtFile(String filePath) {
        return readTxtFile(filePath, "UTF-8");
    }

    /**
     * A null path gives false instead of reaching the File constructor.
     */
    public static boolean isFileExist(String filePath){
        if(filePath==null)
            return false;

        File file=new File(filePath);
        return file.exists();
    }

    /**
     * 读取txt文件的内容
     *
     * @param filePath 文件路径
     * @return 返回文件内容
     */
    public static String readTxtFile(String filePath, String charsetName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        InputStreamReader inReader=null;
        try {
            File file = new File(filePath);
            // A missing path or a directory skips reading and returns "".
            if (file.isFile() && file.exists()) {
                inReader = new InputStreamReader(new FileInputStream(file), charsetName);
                reader = new BufferedReader(inReader);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Appending without a separator drops line breaks: lines "a" and "b" become
                    // "ab".
                    sb.append(line);
                }
            }
        } catch (Exception e) {
            // An unknown charset name or a read error lands here; any text read before it is still
            // returned.
            e.printStackTrace();
        } finally {
            // Both readers are closed; closing the BufferedReader also closes the inner reader,
            // and a repeated close has no effect.
            if (inReader != null) {
                try {
                    inReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * 读取Asset Txt文件的内容
     *
     * @param filePath 文件路径
     * @return 返回文件内容
     */
    public static String readAssetTextFile(AssetManager assetManager,String filePath) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // No charset is passed, so the platform default charset decodes the asset.
            reader=new BufferedReader(new InputStreamReader(assetManager.open(filePath)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
