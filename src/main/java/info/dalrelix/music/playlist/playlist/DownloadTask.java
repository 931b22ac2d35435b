/*
 * Downloads one URL to a file on its own thread, resuming after the bytes already on disk with an
 * HTTP Range request. About every 256 KB it reports progress to the listener, the ongoing
 * notification and the VideoModel row. A stop through setStopped or interrupt ends the loop after
 * the current read and saves the row as paused. A full read instead marks the row completed at 100
 * and calls onComplete. Any exception saves the row as paused and incomplete, clears the
 * notification and reports onError with the fileTag.
 */
package info.dalrelix.music.playlist.playlist;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.activity.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends Thread {
    private final int sentinel = 666;

    private HttpURLConnection connection;
    private InputStream inputStream;
    private BufferedInputStream bufferedInput;
    private BufferedOutputStream fileOutput;
    private String url;
    private DownloadListener listener;
    private String title;
    private VideoModel videoModel;
    private String filePath;
    private Context context;
    private String fileTag;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Volatile so that a stop set from another thread is seen by the download loop.
     */
    private volatile boolean stopped;

    public DownloadTask(Context context, VideoModel videoModel, String url, String filePath, DownloadListener listener) {
        this.videoModel = videoModel;
        this.url = url;
        // The title handed to the listener is the model's newId.
        this.title = videoModel.getNewId();
        this.filePath = filePath;
        this.listener = listener;
        this.context = context;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public String getFileTag() {
        return fileTag;
    }

    public void setFileTag(String fileTag) {
        this.fileTag = fileTag;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Calling start() runs the whole download on this thread, while calling run() directly
        // would run it on the caller's thread.
        download(url, filePath);
    }

    public void download(String url, String filePath) {
        long downloaded = 0l;
        try {
            // This must run first, because the other notification methods do nothing until it sets
            // the builder and the manager.
            showStartNotification();
            File downloadFile = new File(filePath);
            // A partial file sets the resume offset. For example, 3,000,000 bytes on disk give the
            // header bytes=3000000-.
            if(downloadFile.exists()) {
                downloaded = downloadFile.length();
            }

            url = url.trim();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setReadTimeout(40000);
            connection.setConnectTimeout(45000);
            connection.setRequestMethod("GET");
            // Asking for identity encoding keeps the body uncompressed, so the bytes read are the
            // bytes of the file.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2062.3 Safari/537.36");
            // resume after the bytes already on disk
            connection.setRequestProperty("Range", "bytes=" + downloaded + "-");

            connection.connect();
            inputStream = connection.getInputStream();
            // A server that ignores the Range sends the whole file, which then replaces the part.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                downloaded = 0;
            }

            bufferedInput = new BufferedInputStream(inputStream, 1024 * 1024);
            // Appends when resuming, and otherwise truncates the file and writes it from the
            // start.
            fileOutput = new BufferedOutputStream(new FileOutputStream(downloadFile, downloaded > 0));

            // For a 206 reply this is the length of the remaining range, so total is the size of
            // the whole file. For example, 3,000,000 on disk plus 7,000,000 remaining gives
            // 10,000,000.
            int length = connection.getContentLength();

            long total = downloaded + length;
            videoModel.setDownloadProgressBytes((int) downloaded);
            videoModel.setDownloadProgressAll((int) total);
            // Saved before the first read, so the row shows the download as active rather than
            // paused.
            videoModel.setPaused(false);
            videoModel.save();

            int bytesRead;
            int bufferSize = 1024 * 1024;
            byte[] buffer = new byte[bufferSize];

            long lastUpdatePosition = 0L;
            long lastUpdateTime = System.currentTimeMillis();
            final long updateEveryBytes = 256L * 1024L; // 256 KB

            while ((bytesRead = bufferedInput.read(buffer, 0, bufferSize)) > 0) {
                // Checked only after each read returns, so a stop waits for the current read.
                if (isInterrupted() || stopped) {
                    break;
                }

                lastUpdatePosition += bytesRead;
                fileOutput.write(buffer, 0, bytesRead);
                downloaded += bytesRead;
                // Percent of the whole file, not of this session. For example, 5,000,000 of
                // 10,000,000 gives 50.
                int progress = (int) (((float) downloaded / total) * 100f);

                // A report needs more than 256 KB since the last one, and only 256 KB is
                // subtracted after it. With full 1 MB reads every read reports, and the counter
                // keeps 768 KB more each time.
                if (lastUpdatePosition > updateEveryBytes) {
                    if (listener != null)
                        listener.onProgress(title, progress, (int) downloaded, (int) total);
                    updateProgressNotification(progress);
                    videoModel.setDownloadProgressBytes((int) downloaded);
                    videoModel.setDownloadProgress(progress);
                    videoModel.save();
                    lastUpdatePosition = lastUpdatePosition - updateEveryBytes;
                }
            }

            // A stop keeps the partial file and marks the row paused, so a later run resumes from
            // the file's length.
            if (isInterrupted() || stopped) {
                try {
                    fileOutput.flush();
                    fileOutput.close();
                    bufferedInput.close();
                    inputStream.close();
                    connection.disconnect();
                } catch (Exception e) {
                    Logger.logException(e);
                }
                // The complete notification is replaced at once by the cancel, so no notification
                // remains after a stop.
                showCompleteNotification();
                cancelNotification();
                try {
                    videoModel.setPaused(true);
                    videoModel.save();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else {
                fileOutput.flush();
                fileOutput.close();
                bufferedInput.close();
                inputStream.close();
                connection.disconnect();
                showCompleteNotification();
                cancelNotification();
                // The finished state is saved before onComplete, so a listener reading the row
                // sees it as completed.
                videoModel.setDownloadProgress(100);
                videoModel.setDownloadProgressBytes((int) downloaded);
                videoModel.setCompleted(true);
                videoModel.setPaused(false);
                videoModel.save();
                if (listener != null)
                    listener.onComplete(title, fileTag);
            }

        } catch (IOException e) {
            // A failure keeps the partial file and saves the row as paused and incomplete, so
            // findIncomplete lists it for a later resume.
            if(videoModel != null) {
                videoModel.setCompleted(false);
                videoModel.setPaused(true);
                videoModel.save();
            }
            Logger.logException(e);
            cancelNotification();
            if (listener != null)
                listener.onError(e.getMessage() + "", fileTag);
        } catch (Exception e) {
            // Any other exception is handled exactly like an I/O failure.
            if(videoModel != null) {
                videoModel.setCompleted(false);
                videoModel.setPaused(true);
                videoModel.save();
            }
            Logger.logException(e);
            cancelNotification();
            if (listener != null)
                listener.onError(e.getMessage() + "", fileTag);
        }
    }

    private void updateProgressNotification(int progress) {
        if (notificationBuilder != null && notificationManager != null) {
            // The title puts the percent before the name, for example "50%  - name".
            notificationBuilder.setContentTitle(progress + "%  - " + videoModel.getName());
            notificationBuilder.setProgress(100, progress, false);
            Notification notification = notificationBuilder.build();
            // The ongoing flag keeps the user from swiping the notification away while the
            // download runs.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            // The row's id is the notification id, so each download updates only its own entry.
            notificationManager.notify(videoModel.getId().intValue(), notification);
        }
    }

    private void showCompleteNotification() {
        if (notificationBuilder != null && notificationManager != null) {
            // setProgress(0, 0, false) removes the progress bar from the notification.
            notificationBuilder.setContentTitle(videoModel.getName()).setContentText(context.getString(R.string.download_complete))
                    .setProgress(0, 0, false);
            notificationManager.notify(videoModel.getId().intValue(), notificationBuilder.build());
        }
    }

    /**
     * Does nothing if showStartNotification has not yet set the manager.
     */
    public void cancelNotification() {
        if (notificationManager != null)
            notificationManager.cancel(videoModel.getId().intValue());
    }

    private void showStartNotification() {
        // Creates the manager and builder that the later notification updates reuse.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives every download the same PendingIntent, and
        // that intent opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setContentTitle("0%  - " + videoModel.getName()).setContentText(context.getString(R.string.download_in_progress)).setSmallIcon(R.drawable.app_notification_icon);
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(videoModel.getId().intValue(), notification);
    }
}
