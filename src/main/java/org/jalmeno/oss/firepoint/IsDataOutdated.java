/*
 * Checks in the background whether the remote CSV has changed, by comparing its Last-Modified
 * header with a header string saved locally. The local value is fixed at construction, and
 * doInBackground fetches the remote header. decideIsFileOutdated then compares the two strings
 * with their last ten characters dropped. onPostExecute does nothing here, so callers subclass it
 * to act on the result on the UI thread.
 */
package org.jalmeno.oss.firepoint;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.URL;
import java.net.URLConnection;

class IsDataOutdated extends AsyncTask<String, Boolean, Boolean> {

    String remoteFileUpdateDate, localFileUpdateDate;
    Context context;


    public IsDataOutdated(Context _context, String localFileUpdateDate){
        this.context = _context;
        setLocalFileDate(localFileUpdateDate);
    }
    private String getLocalFileDate(){
        return localFileUpdateDate;
    }
    private void setLocalFileDate(String localFileUpdateDate){
        this.localFileUpdateDate = localFileUpdateDate;
    }

    private String getRemoteFileDate(){
        return remoteFileUpdateDate;
    }
    private void setRemoteFileDate(String remoteFileUpdateDate){
        this.remoteFileUpdateDate = remoteFileUpdateDate;
    }



    /**
     * Any failure while trimming counts as outdated, such as a null value or one shorter than ten
     * characters. For example, the local default "no" makes substring throw, and the method
     * returns true.
     */
    private boolean decideIsFileOutdated(String localFileDate, String remoteFileDate) {
        boolean outdated = false;
        Log.d("firepoitn file",localFileDate+" "+remoteFileDate);
        String str1, str2;
        try{
            str1 =  localFileDate.substring(0,  localFileDate.length()-10);//removing time
            str2 = remoteFileDate.substring(0, remoteFileDate.length()-10);
            Log.d("firepoint file checkforUpdates",str1+" "+str2);
        } catch (Exception e){
            Log.e("Error","Checking for upds");
            return true;
        }

        try
        {
            if (str1.equals(str2)) {
                outdated = false;
            } else
                outdated = true;
        } catch (Exception e) {
            outdated = true;
            Log.e("Error in getting updates", e.getMessage());
        }
        return outdated;
    }

    @Override
    protected Boolean doInBackground(String... sUrl) {
        try {


            // A task cancelled before it runs returns false, meaning not outdated.
            if (isCancelled()) {
                return false;
            }


            URL url = new URL(sUrl[0]);

            URLConnection connection = url.openConnection();

            connection.connect();

            // Null when the server sends no such header; decideIsFileOutdated then reports
            // outdated.
            String lastModified = connection.getHeaderField("Last-Modified");
            setRemoteFileDate(lastModified);
            return decideIsFileOutdated(getLocalFileDate(), getRemoteFileDate());
        } catch (Exception e) {
            // Connection and URL failures report not outdated, so no update prompt follows.
            Log.e("ERROR downloading file", e.toString());
            return false;
        }
    }




    @Override
    protected void onPostExecute(final Boolean isOutdated) {
    }

}
