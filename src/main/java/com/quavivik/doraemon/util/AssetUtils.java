/*
 * Copies files and whole folders out of the app's assets into the file system, and reads single
 * assets as streams, strings or directory listings. copyAssetFolder walks the asset tree
 * recursively and hands each leaf to copyAsset, which streams it through copyFile. Every method
 * catches its own exceptions, prints the stack trace and reports failure through a false, null or
 * empty result instead of throwing.
 */
package com.quavivik.doraemon.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetUtils
{
    /**
     * Returns false if opening, creating or writing fails; an existing target is overwritten,
     * since FileOutputStream truncates it.
     */
    private static boolean copyAsset(AssetManager mgr, String filename, String targetFilePath)
    {
        boolean bRet = true;
        try
        {
            InputStream in = mgr.open(filename);
            File fp = new File(targetFilePath);
            fp.createNewFile();

            OutputStream out = new FileOutputStream(targetFilePath);

            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }

    /**
     * <br><b>功能：</b>复制文件夹<br>
     *
     * @param mgr
     *            AssetManager
     * @param srcFile
     *            源文件夹
     * @param targetDir
     *            目标文件夹
     * @return 返回复制结果
     */
    public static boolean copyAssetFolder(AssetManager mgr, String srcFile, String targetDir)
    {
        boolean bRet = true;
        try
        {
            String[] files = mgr.list(srcFile);
            File targetFilePath = new File(targetDir);
            targetFilePath.mkdirs();

            for (String file : files)
            {
                // AssetManager.list returns no children for a plain file, so an empty listing
                // selects the file branch.
                if (mgr.list(srcFile + "/" + file).length > 0)
                {
                    // The &= keeps copying the remaining entries after a failure, and the result
                    // is false if any single file or subfolder failed.
                    bRet &= copyAssetFolder(mgr, srcFile + "/" + file, targetDir + "/" + file);
                }
                else
                {
                    bRet &= copyAsset(mgr, srcFile + "/" + file, targetDir + "/" + file);
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
     * caller owns both.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException
    {
        final int BUFFER_SIZE = 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Returns null, not an empty array, when the listing throws.
     */
    public static String[] getFileListFromAssets(Context context, String fileName)
    {
        AssetManager netAssetManager = context.getAssets();
        String[] fileNames = null;
        try
        {
            fileNames = netAssetManager.list(fileName);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return fileNames;
    }

    /**
     * 获取assets目录下的文件
     * */
    public static InputStream getFromAssets(Context context, String fileName)
    {
        // Stays null if open fails, so callers must null-check, and they must close a returned
        // stream.
        InputStream in = null;
        try
        {
            in = context.getResources().getAssets().open(fileName);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return in;
    }

    /**
     * 获取assets目录下文件的内容
     * */
    public static String getStringFromAssets(Context context, String fileName)
    {
        try
        {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null)
            {
                // Lines are joined with their line breaks dropped, so "a\nb" comes back as "ab".
                Result += line;
            }
            return Result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only after an exception, so a missing asset and an empty one both yield "".
        return "";
    }

}
