/*
 * Static helpers that read a file or an asset into a UTF-8 string, write a string to a file, and
 * copy one file to another through file channels. The read helpers swallow I/O errors, writeFile
 * reports any failure as false, and copyFile returns false only for a bad source while rethrowing
 * copy errors.
 */
package com.evnera.develop.storage;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;

import org.apache.commons.io.Charsets;

import com.evnera.develop.log.DebugLog;

public class FileUtil {

    private FileUtil(){}


    /**
     * @Title: readFile
     *
     *
     * @Description: 根据文件路径读取文件
     *
     */

    public static String readFile(String filePath) {
        // The result stays empty when the file is missing or unreadable, so an empty file and a
        // failed read look the same to callers.
        String res = "";
        try {
            InputStream input = new FileInputStream(filePath);
            if (input != null) {
                // Bytes are decoded as UTF-8 whatever the platform default is, and are read in
                // 1024-char chunks.
                InputStreamReader inputStreamReader = new InputStreamReader(input, Charsets.UTF_8);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuilder result = new StringBuilder();
                char[] buffer = new char[1024];
                int count;
                while ((count = reader.read(buffer)) != -1) {
                    result.append(buffer, 0, count);
                }
                reader.close();
                inputStreamReader.close();
                input.close();
                res = result.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("file", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("file", "Can not read file: " + e.toString());
        }
        return res;
    }


    /**
     * @Title: writeFile
     *
     *
     * @Description: 字符串写入到文件
     *
     */
    public static boolean writeFile(String filePath, String content) {
        boolean res = true;
        try {
            File file = new File(filePath);
            // Creates an empty file first when none exists.
            if (!file.exists() || file.isDirectory())
                file.createNewFile();
            // Opening without append truncates existing content, so the file ends up holding
            // exactly content.
            OutputStream output = new FileOutputStream(filePath);
            try {
                OutputStreamWriter outputWriter = new OutputStreamWriter(output, Charsets.UTF_8);
                outputWriter.write(content);
                outputWriter.flush();
                output.flush();
                // Closing the writer also closes output; the finally block closes output when
                // writing throws.
                outputWriter.close();
            } finally {
                output.close();
            }
        } catch (UnsupportedEncodingException e) {
            res = false;
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            res = false;
            e.printStackTrace();
        } catch (Throwable e) {
            // Any other failure, including an IOException from createNewFile or write, also yields
            // false, without logging.
            res = false;
        }


        return res;
    }








    /**
     * @Title: copyFile
     *
     *
     * @Description: 复制文件
     * @return boolean
     * @throws IOException
     *
     */
    public static boolean copyFile(String oldFilePath, String newFilePath) throws IOException {
        //文件有效性验证
        File oldFile = new File(oldFilePath);
        // A missing or directory source returns false before anything is created at the
        // destination.
        if (!oldFile.exists() || oldFile.isDirectory()) {
            return false;
        }

        //复制到的文件路径
        File newFile = new File(newFilePath);
        if (!newFile.exists() || newFile.isDirectory())
            newFile.createNewFile();

        FileInputStream fileInput = null;
        FileOutputStream fileOutput = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;

        try {
            fileInput = new FileInputStream(oldFilePath);
            fileOutput = new FileOutputStream(newFilePath);
            inputChannel = fileInput.getChannel();
            outputChannel = fileOutput.getChannel();

            // Copies from position 0 through the source's current size in one channel transfer.
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        } catch (IOException ex) {
            ex.printStackTrace();
            // Rethrown after logging, so a failed copy reaches the caller as an exception rather
            // than false.
            throw ex;
        } finally {
            // Each close is skipped for a stream that was never opened. An IOException while
            // closing is only logged, and true can still be returned.
            try {
                if (fileInput != null)
                    fileInput.close();
                if (inputChannel != null)
                    inputChannel.close();
                if (fileOutput != null)
                    fileOutput.close();
                if (outputChannel != null)
                    outputChannel.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return true;
    }


    /**
     * @Title: readAsset
     *
     *
     * @Description: 读取Assets目录下的文件
     * @return String
     *
     */

    public static String readAsset(Activity activity, String filePath) {
        StringBuffer asset = new StringBuffer();

        try {
            // ACCESS_UNKNOWN leaves the read pattern to AssetManager's default.
            InputStream input = activity.getAssets().open(filePath, AssetManager.ACCESS_UNKNOWN);
            InputStreamReader inputStreamReader = new InputStreamReader(input, Charsets.UTF_8);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            // The text is returned as it is, line breaks included. After an IOException, the text
            // read so far is still returned.
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                asset.append(buffer, 0, count);
            }
            reader.close();
            inputStreamReader.close();
            input.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return asset.toString();
    }

    private void logRxJavaTest() {
        DebugLog.d("BUG ===> testRxJava");
    }


}
