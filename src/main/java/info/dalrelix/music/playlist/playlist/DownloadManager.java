package info.dalrelix.music.playlist.playlist;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The running DownloadTasks by download id. A new download of an id stops the one running.
 */
public class DownloadManager {

    private final Context context;
    private final Map<String, DownloadTask> tasks = new HashMap<>();

    public DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * Downloads into the record DownloadStore.add saved for the id.
     */
    public synchronized void download(String url, final String id, String path) {
        // Any running task of this id is stopped and dropped first, so the map holds at most one
        // task per id.
        cancel(id);
        VideoModel record = DownloadStore.findByNewId(id);
        final DownloadTask task = new DownloadTask(context, record, url, path, null);
        task.setListener(new DownloadListener() {
            @Override
            public void onProgress(String fileName, int progress, int downloadedMb, int totalMb) {
            }

            @Override
            public void onError(String message, String fileTag) {
                // finished compares by identity, so a late callback from a replaced task leaves
                // its successor in the map.
                finished(id, task);
            }

            @Override
            public void onComplete(String fileName, String fileTag) {
                finished(id, task);
            }
        });
        // Stored before start, so finished can remove it even if the task ends at once on this
        // thread.
        tasks.put(id, task);
        task.start();
    }

    /**
     * Stops the running download of the id, keeping what it wrote.
     */
    public synchronized void cancel(String id) {
        DownloadTask task = tasks.remove(id);
        if (task != null) {
            // The entry is already gone, so this task's later finished call finds no match and
            // does nothing.
            task.setStopped(true);
        }
    }

    public synchronized boolean isRunning(String id) {
        return tasks.containsKey(id);
    }

    /**
     * Forgets the task, unless a newer download of the id has taken its place.
     */
    private synchronized void finished(String id, DownloadTask task) {
        // Reference comparison on purpose: only this exact task, not a newer one for the same id,
        // is forgotten.
        if (tasks.get(id) == task) {
            tasks.remove(id);
        }
    }
}
