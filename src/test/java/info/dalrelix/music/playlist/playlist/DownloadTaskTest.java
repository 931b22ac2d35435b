package info.dalrelix.music.playlist.playlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.dalrelix.music.playlist.Host;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import standin.YoutubeStandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Stopped part way, the part stays and the record is paused; run again on that file, the task
     * asks for the rest (Range) and the file ends equal to the media.
     */
    @Test
    public void stopKeepsThePartAndResumeFetchesTheRest() throws Exception {
        String url = Host.server().siteBase() + "/videoplayback?id=musVid00001&itag=22";
        VideoModel record = record("musVid00001MP4-720P");
        File file = new File(app.getFilesDir(), "part.mp4");
        final DownloadTask[] task = new DownloadTask[1];
        task[0] = new DownloadTask(app, record, url, file.getPath(), new DownloadListener() {
            public void onProgress(String fileName, int progress, int downloadedMb, int totalMb) {
                task[0].setStopped(true);
            }

            public void onError(String message, String fileTag) {
            }

            public void onComplete(String fileName, String fileTag) {
            }
        });
        task[0].run();
        byte[] media = YoutubeStandIn.media("musVid00001", "22");
        assertTrue(file.length() > 0 && file.length() < media.length);
        assertEquals(1, DownloadStore.findIncomplete().size());

        new DownloadTask(app, record, url, file.getPath(), null).run();
        assertArrayEquals(media, Files.readAllBytes(file.toPath()));
        assertEquals(100, DownloadStore.findByNewId("musVid00001MP4-720P").getDownloadProgress());
        assertTrue(DownloadStore.findIncomplete().isEmpty());
    }

    /**
     * A new download of an id stops the running one; that one failing afterwards must not
     * unregister the new one.
     */
    @Test
    public void lateFailureOfTheReplacedDownloadKeepsTheNewOne() throws Exception {
        record("id");
        String path = new File(app.getFilesDir(), "v.mp4").getPath();
        DownloadManager manager = new DownloadManager(app);
        ServerSocket first = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ServerSocket second = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        manager.download("http://127.0.0.1:" + first.getLocalPort() + "/", "id", path);
        Socket replaced = first.accept();
        Thread old = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof DownloadTask && thread.isAlive()) {
                old = thread;
            }
        }
        manager.download("http://127.0.0.1:" + second.getLocalPort() + "/", "id", path);
        Socket current = second.accept();
        first.close();
        replaced.close();
        old.join(20000);
        assertFalse(old.isAlive());
        assertTrue(manager.isRunning("id"));
        current.close();
        second.close();
    }

    private static VideoModel record(String id) {
        VideoModel record = new VideoModel();
        record.setNewId(id);
        record.setName("Song");
        record.save();
        return record;
    }
}
