/*
 * Downloads the body at a URL into a file named update at the root of external storage and moves a
 * ProgressDialog forward by the bytes written. It returns that file, or null when external storage
 * is not mounted. Network and I/O exceptions pass through to the caller.
 */
package com.privirel.zfkj.fhbkdyd.utils;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetApk {

     public static File getFileFromServer(String path, ProgressDialog pd) throws Exception{
           if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                URL url = new URL(path);
                HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                // All request settings must come before getContentLength, because that call
                // connects and the settings can't be changed after connecting.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                //获取到文件的大小
                pd.setMax(conn.getContentLength());

                // The path is always the same, so each download overwrites the file left by the
                // one before.
                File file = new File(Environment.getExternalStorageDirectory(), "update");
                // The streams and the connection are closed whether or not the download ends well.
                try (FileOutputStream fos = new FileOutputStream(file);
                     BufferedInputStream bis = new BufferedInputStream(conn.getInputStream())) {
                    byte[] buffer = new byte[1024];
                    int len ;
                    int total=0;
                    while((len =bis.read(buffer))!=-1){
                        fos.write(buffer, 0, len);
                        total+= len;
                        // Progress is the running byte total; for example, a 2500-byte body sets
                        // it to 1024, then 2048, then 2500.
                        pd.setProgress(total);
                    }
                } finally {
                    conn.disconnect();
                }
                return file;
           }
           else{

           	return null;
           }
     }
}
