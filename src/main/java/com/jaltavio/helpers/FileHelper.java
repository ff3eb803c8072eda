/*
 * Downloads a URL to a file, either on the calling thread or on a new background thread, and
 * offers whole-file read and byte-copy helpers. The async path wraps downloadFileFromUrl in the
 * inner DownloadFileThread runnable. Because that class is non-static, the async method needs a
 * FileHelper instance, and the download result is discarded.
 */
package com.jaltavio.helpers;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileHelper
{
    //region -- PUBLIC METHODS--
    public void downloadFileFromUrlAsync(String fileUrl, String fileName, String directory){
        final Runnable DownloaderRunnable = new DownloadFileThread(fileUrl, fileName, directory);
        new Thread(DownloaderRunnable).start();
    }

    public static boolean downloadFileFromUrl(String fileUrl, String fileName, String directory){
        boolean result = false;
        try
        {
            File direct = new File(directory);
            URL url = new URL(fileUrl);
            // A connection is opened and connected first, but the bytes come from a separate
            // url.openStream(); an unreachable host fails here, before the directory is created.
            URLConnection ucon = url.openConnection();
            ucon.connect();
            direct.mkdirs();
            try (InputStream is = new BufferedInputStream(url.openStream());
                 OutputStream os = new FileOutputStream(new File(direct, fileName))) {
            // Copies in 1 KB chunks until read returns -1; any existing file of that name is
            // overwritten.
            byte data[] = new byte[1024];
            int count = 0;
            do
            {
                count = is.read(data);
                if (count != -1)
                    os.write(data, 0, count);
                else break;
            }
            while (true);
            os.flush();
            }
            return true;
        }
        catch (Exception ex) {
        }
        // Any exception, including a bad URL or a write error, ends in false; success returns true
        // directly.
        return result;
    }

    /**
     * Lines are joined with no separator, so "a", "b" becomes "ab". If the file cannot be opened
     * or read the result is "".
     */
    public static String getStringFromFile (String fileName) {
        String result="";
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(fileName));
            String s;
            while ((s=in.readLine())!=null)
                result+=s;
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        // Stops when read returns -1 at end of file; exceptions propagate to the caller, and both
        // streams are closed either way. An existing dst is overwritten.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        }
    }
    //endregion

    //region --DownloadFileThread --
    public class DownloadFileThread implements Runnable {

        //region -- MEMIST FIELDS --
        String _sUrl;
        String _sFilename;
        String _sDirpath;
        //endregion

        //region --Constructors --
        public DownloadFileThread(String fileUrl, String fileName, String directory) {
            _sUrl = fileUrl;
            _sFilename = fileName;
            _sDirpath = directory;
        }
        //endregion

        //region --PUBLICS --
        @Override
        public void run() {
            downloadFileFromUrl(_sUrl, _sFilename, _sDirpath);
        }
        //endregion
    }
    //endregion
}
