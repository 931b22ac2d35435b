/*
 * Tests DownloadTask and DownloadManager against real byte streams. The first two tests call run()
 * on the test thread, so each download has finished before its assertions. Those tests compare the
 * file on disk with the expected media and read the record back through DownloadStore. The third
 * test starts two downloads of one id through DownloadManager on their own threads. It then makes
 * the replaced download fail late.
 */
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

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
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
        // A one-element array lets the anonymous listener reach the task it is passed to, which is
        // only assigned once the constructor returns.
        final DownloadTask[] task = new DownloadTask[1];
        task[0] = new DownloadTask(app, record, url, file.getPath(), new DownloadListener() {
            public void onProgress(String fileName, int progress, int downloadedMb, int totalMb) {
                // Stopping on the first progress report leaves a part on disk, so the task has to
                // report progress before the whole body is written; otherwise the length check
                // below fails.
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
        // The stopped download counts as one incomplete record.
        assertEquals(1, DownloadStore.findIncomplete().size());

        // The same record and path make this run a resume of the part; it is given no listener, so
        // it has to work without one.
        new DownloadTask(app, record, url, file.getPath(), null).run();
        assertArrayEquals(media, Files.readAllBytes(file.toPath()));
        assertEquals(100, DownloadStore.findByNewId("musVid00001MP4-720P").getDownloadProgress());
        assertTrue(DownloadStore.findIncomplete().isEmpty());
    }

    /** A server that ignores the Range answers with the whole file, which then replaces the part. */
    @Test
    public void wholeFileAnsweredToARangeReplacesThePart() throws Exception {
        VideoModel record = record("whole");
        File file = new File(app.getFilesDir(), "whole.mp4");
        // Four bytes already on disk make the task ask for a range, which the server below then
        // ignores.
        Files.write(file.toPath(), "part".getBytes());
        final byte[] media = "the whole media".getBytes();
        // Port 0 takes any free port; the backlog of 1 and the loopback address keep the server to
        // this one local connection.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads header lines up to the blank line that ends the request and throws them
                // away, so any Range header changes nothing in the answer.
                while (!request.readLine().isEmpty()) {
                }
                OutputStream out = socket.getOutputStream();
                // A plain 200 with the full length, not a 206, is the whole-file answer that has
                // to replace the part instead of being appended to it.
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + media.length + "\r\nConnection: close\r\n\r\n").getBytes());
                out.write(media);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        new DownloadTask(app, record, "http://127.0.0.1:" + server.getLocalPort() + "/", file.getPath(), null).run();
        server.close();
        assertArrayEquals(media, Files.readAllBytes(file.toPath()));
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
        // Both servers accept but never answer, so each download stays blocked until its socket is
        // closed.
        ServerSocket first = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ServerSocket second = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        manager.download("http://127.0.0.1:" + first.getLocalPort() + "/", "id", path);
        // accept() returns only once the first download has connected, so its thread is alive for
        // the scan below.
        Socket replaced = first.accept();
        Thread old = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof DownloadTask && thread.isAlive()) {
                old = thread;
            }
        }
        manager.download("http://127.0.0.1:" + second.getLocalPort() + "/", "id", path);
        Socket current = second.accept();
        // Closing the listening socket and the accepted connection makes the replaced download
        // fail after the second one has registered.
        first.close();
        replaced.close();
        old.join(20000);
        assertFalse(old.isAlive());
        // The late failure of the old task must leave the id mapped to the new download.
        assertTrue(manager.isRunning("id"));
        current.close();
        second.close();
    }

    /**
     * Saves a record under the given new id with the fixed name "Song", so the tasks and
     * DownloadStore find it by that id.
     */
    private static VideoModel record(String id) {
        VideoModel record = new VideoModel();
        record.setNewId(id);
        record.setName("Song");
        record.save();
        return record;
    }
}
