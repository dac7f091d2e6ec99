/*
 * Streams one URL into firepoint.csv.part in the cache. Only after the whole body is written and
 * both streams are closed is that file renamed onto firepoint.csv and the Last-Modified header
 * kept. The returned string is the outcome: "downloaded", "cancelled", "not saved", or the text of
 * an IOException.
 */
package org.jalmeno.oss.firepoint;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the given URL into firepoint.csv in the cache directory that CSVParser reads,
 * publishing the percent done. A cancelled or failed download keeps the previous file.
 */
class DownloadFile extends AsyncTask<String, Integer, String> {

    Context context;
    String lastUpdateHeaderString;

    public DownloadFile(Context _context) {
        this.context = _context;
    }

    /**
     * The Last-Modified header of the finished download, null before or without one.
     */
    public String getLastUpdateHeaderString() {
        return lastUpdateHeaderString;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        // Uses the same choice as AppRun.cachedCsv: the external cache, or the internal one when
        // external storage is unavailable.
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        File partFile = new File(cache, "firepoint.csv.part");
        try {
            URLConnection connection = new URL(sUrl[0]).openConnection();
            connection.connect();
            // This is -1 when the server sends no length, and then no progress is published at
            // all.
            int fileLength = connection.getContentLength();
            try (InputStream input = connection.getInputStream();
                 OutputStream output = new FileOutputStream(partFile)) {
                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Checked once per 4096-byte chunk; returning here leaves the .part file and
                    // the old firepoint.csv untouched.
                    if (isCancelled()) {
                        return "cancelled";
                    }
                    output.write(data, 0, count);
                    total += count;
                    if (fileLength > 0) {
                        // total is a long, so total * 100 cannot overflow; for example, 2048 of
                        // 8192 bytes gives 25.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                }
            }
            if (!partFile.renameTo(new File(cache, "firepoint.csv"))) {
                return "not saved";
            }
            // Read only on success, so after any other outcome the getter still returns null.
            lastUpdateHeaderString = connection.getHeaderField("Last-Modified");
            return "downloaded";
        } catch (IOException e) {
            Log.e("ERROR downloading file", e.toString());
            return e.toString();
        }
    }
}
