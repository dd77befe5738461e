/*
 * Runs a foreground service that downloads the file named by the "download_url" extra into the
 * Download folder on external storage, on a background thread. onStartCommand builds the custom
 * RemoteViews notification and starts foreground with id 777. downloadFile then streams the body
 * to disk, calling updateProgress after each chunk, and updateProgress refreshes that notification
 * at most once a second. The running flag turns away overlapping starts. When the file is
 * complete, the static autoInstall flag chooses between opening the package installer at once and
 * posting a separate tap-to-install notification with id 778.
 */
package com.garnetix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import core.MovgaSdk;
import util.Logger;
import util.ResourceUtil;

public class DownloadService extends Service{

    /**
     * Shared by onStartCommand, updateProgress and the finished notification, which reuses this
     * same layout.
     */
    public RemoteViews remoteViews;
    public NotificationManager notificationManager;
    public Notification notification;
    /**
     * Milliseconds of the last notification refresh; starting at 0, the first updateProgress call
     * always refreshes.
     */
    public long lastProgressUpdate;

    public boolean running ;
    /**
     * Static, so the choice applies to every instance for the life of the process.
     */
    public static boolean autoInstall = true;

    /**
     * Blocks until the whole body is written, so it runs on the worker thread; any exception is
     * logged and rethrown to that thread's handler.
     */
    public void downloadFile(String downUrl) throws Exception{
        Logger.info("DownloadService","Download URL : " + downUrl);
        String folder =  Environment.getExternalStorageDirectory() + "/Download/";
        File downDir = new File(folder);
        if(!downDir.exists()){
            downDir.mkdir();
        }
        // The file name is everything after the last slash, query string included; for example
        // a/b/game.apk gives game.apk.
        String fileName = downUrl.substring(downUrl.lastIndexOf("/") + 1);
        String filePath = folder + fileName;

        File downloadFile = new File(filePath);
        // An older file with the same name is removed so the new download starts from an empty
        // file.
        if(downloadFile.exists()){
            downloadFile.delete();
        }

        URL url = new URL(downUrl);
        URLConnection conn = url.openConnection();
        // getContentLength returns -1 when the length is unknown, and the size check below then
        // doesn't apply.
        int maxLength = conn.getContentLength();
        InputStream is = conn.getInputStream();
        OutputStream fos = null;

        byte[] buffer = new byte[256*1024];
        int total = 0;
        int length;
        try{
            fos = new FileOutputStream(downloadFile);
            while((length = is.read(buffer))!=-1){
                fos.write(buffer,0,length);

                total += length;
                // Called after every chunk; updateProgress itself limits how often the
                // notification changes.
                updateProgress(total, maxLength);

            }
            // A dropped connection can end the stream early without an error.
            if (maxLength > 0 && total < maxLength) {
                throw new IOException("Download ended at " + total + " of " + maxLength + " bytes");
            }
            // A last call with equal values so the bar can read full; it is still subject to the
            // one-second limit.
            updateProgress(maxLength, maxLength);
        }catch (Exception e){
            Logger.logException(e);
            throw e;
        }finally {
            try{
                fos.close();
            }catch(Exception e){}
            if(is!=null){
                try{
                    is.close();
                }catch(Exception e){}
            }
        }
        // Auto-install starts the installer from a file URI and stops the service, whose onDestroy
        // then clears running and the foreground notification.
        if(autoInstall){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            stopSelf();
        }else{
            Logger.info("Download Success.");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
            // FLAG_IMMUTABLE means whoever fires this PendingIntent can't alter the wrapped
            // intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            Resources res = getResources();
            Context ctx = MovgaSdk.getInstance().getContext();
            Notification notify = new Notification(ResourceUtil.getDrawableId(ctx, "garnetix_icon_download"), res.getString(ResourceUtil.getStringId(ctx,"garnetix_checkverison_down_finish")), System.currentTimeMillis());
            this.notification = notify;
            // Reuses the progress layout, which is switched below to the install text and a full
            // bar.
            notify.contentView = remoteViews;
            notify.defaults = Notification.DEFAULT_SOUND;
            notify.flags = Notification.FLAG_AUTO_CANCEL;
            notify.contentIntent = pendingIntent;

            int id = ResourceUtil.getViewId(ctx,"garnetix_download_progress_text");
            remoteViews.setTextViewText(id, res.getString(ResourceUtil.getStringId(MovgaSdk.getInstance().getContext(),"garnetix_checkverison_install")));
            // A maximum of 1 with progress 1 draws a full bar.
            remoteViews.setProgressBar(ResourceUtil.getViewId(ctx,"garnetix_download_progress"), 1, 1, false);
            // Not the foreground id 777, which stopForeground(true) below removes.
            notificationManager.notify(778, notify);

            running = false;
            stopForeground(true);
        }
    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        running  = false;
        stopForeground(true);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A start while a download runs only logs and returns.
        if(running ==true){
            Logger.info("DownloadService is Running.");
            return super.onStartCommand(intent, flags, startId);
        }
        // A sticky restart after the process died brings no intent, so no download to resume.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Set before the worker thread starts, so a start arriving meanwhile is turned away.
        running  = true;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final String downloadUrl  = intent.getStringExtra("download_url");
        Resources res = getResources();
        notification = new Notification(ResourceUtil.getDrawableId(MovgaSdk.getInstance().getContext(),"garnetix_icon_download"), res.getString(ResourceUtil.getStringId(MovgaSdk.getInstance().getContext(),"garnetix_checkverison_down_loding")), System.currentTimeMillis());
        remoteViews = new RemoteViews(getPackageName(),  ResourceUtil.getLayoutId(MovgaSdk.getInstance().getContext(),"garnetix_download_statusbar") );
        // The notification shows the file name, cut from the URL the same way downloadFile cuts
        // it.
        remoteViews.setTextViewText(ResourceUtil.getViewId(MovgaSdk.getInstance().getContext(),"garnetix_download_text"), downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
        notification.contentView = remoteViews;
        // updateProgress posts to this same id 777, replacing this notification in place.
        startForeground(777,notification);
        new Thread(){
            @Override
            public void run() {

                try {
                    downloadFile(intent.getStringExtra("download_url"));
                } catch (Exception e) {
                    Logger.error("Download throws Exception : ");
                    Logger.logException(e);
                    // Clearing running lets a later start begin a fresh download.
                    running = false;
                    stopSelf();
                }
            }
        }.start();
        // Returns the base class result, which for a plain service asks the system to restart it
        // without an intent, which is the case handled above.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Takes current and total in bytes; for example 5,242,880 of 10,485,760 shows "5.0MB /
     * 10.0MB".
     */
    public void updateProgress(int current, int total){
        long now = System.currentTimeMillis();
        // Refresh the notification at most once per second.
        if(now - lastProgressUpdate >= 1000){
            remoteViews.setTextViewText(ResourceUtil.getViewId(MovgaSdk.getInstance().getContext(),"garnetix_download_progress_text"), formatMegabytes(current) + "MB / " +  formatMegabytes(total)  + "MB");
            remoteViews.setProgressBar(ResourceUtil.getViewId(MovgaSdk.getInstance().getContext(),"garnetix_download_progress"),total, current, false);
            notificationManager.notify(777, notification);
            lastProgressUpdate = now;
        }
    }

    // Bytes as megabytes, cut to two decimals.
    public String formatMegabytes(int value){
        // For 1,500,000 bytes: 1.4305 MB times 100 is 143.05, the cast gives 143, and 143/100f
        // prints as 1.43.
        value = (int)((float)value/1024/1024*100);
        return (value/100f) + "";
    }
}
