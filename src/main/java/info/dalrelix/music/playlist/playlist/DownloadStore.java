/*
 * Keeps download records as VideoModel rows through ActiveAndroid queries, keyed by newId. add
 * replaces any row with the same newId, after cancelling that download and deleting its file, and
 * then saves a fresh row that is local and not completed. findIncomplete lists rows that are
 * paused and under 100 percent, which are the downloads left for resuming. remove deletes a row
 * together with its file on storage.
 */
package info.dalrelix.music.playlist.playlist;

import com.activeandroid.query.Select;

import info.dalrelix.music.playlist.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DownloadStore {
	public static void add(MainActivity mainActivity, VideoModel video, String newId, String activeType, String fileOnSd) {
		VideoModel existing = findByNewId(newId);
		// If cancelling the old download fails, the error is only logged, so the old row and its
		// file are still removed.
		if (existing != null) {
			try {
				mainActivity.getDownloadManager().cancel(newId);
			} catch (Exception e) {
				Logger.logException(e);
			}
			remove(existing);
		}

		VideoModel downloadModel = new VideoModel();
		downloadModel.setVideoId(video.getVideoId());
		downloadModel.setDuration(video.getDuration());
		downloadModel.setImage(video.getImage());
		downloadModel.setName(video.getName());
		downloadModel.setActiveType(activeType);
		downloadModel.setNewId(newId);
		downloadModel.setFileOnSd(fileOnSd);
		downloadModel.setCompleted(false);
		// Creation time of the row, in epoch milliseconds.
		downloadModel.setTimestamp(Calendar.getInstance().getTimeInMillis());
		downloadModel.setLocal(true);
		downloadModel.save();
	}

	public static VideoModel findByNewId(String newId) {
		return new Select().from(VideoModel.class).where("newId = ?", newId).executeSingle();
	}

	public static List<VideoModel> findIncomplete() {
		List<VideoModel> incompleteVideos = new ArrayList<VideoModel>();
		// Both where clauses apply together, so a row must be incomplete and paused. The progress
		// check below then drops any row that already reached 100.
		List<VideoModel> videos = new Select().from(VideoModel.class).where("is_completed = ?", false).where("is_paused = ?", true).execute();
		for (int i = 0; i < videos.size(); i++) {
			VideoModel video = videos.get(i);
			if(video.getDownloadProgress() < 100) {
				incompleteVideos.add(video);
			}
		}
		return incompleteVideos;
	}

	public static void remove(VideoModel video) {
		// The database row is deleted first, and the file at its stored path is deleted
		// afterwards.
		video.delete();
		File fileOnSd = new File(video.getFileOnSd());
		if(fileOnSd != null && fileOnSd.exists()) {
			fileOnSd.delete();
		}
	}
}
