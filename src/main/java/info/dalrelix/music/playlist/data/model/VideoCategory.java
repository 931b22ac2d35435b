/*
 * Holds a category's API id and title. ActiveAndroid saves it as a row, and being Parcelable lets
 * it travel in fragment arguments.
 */
package info.dalrelix.music.playlist.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A video category of the Data API, stored for the Discover list and passed to TracksFragment.
 */
@Table(name = "VideoCategories")
public class VideoCategory extends Model implements Parcelable {

    @Column(name = "category_id")
    private String categoryId;
    @Column(name = "title")
    private String title;

    /**
     * ActiveAndroid builds loaded rows through this no-argument constructor.
     */
    public VideoCategory() {
    }

    public VideoCategory(String categoryId, String title) {
        this.categoryId = categoryId;
        this.title = title;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel. Java evaluates the two readString calls
        // left to right, so the first value read is the category id. Only these two fields travel;
        // the database row id does not.
        dest.writeString(categoryId);
        dest.writeString(title);
    }

    public static final Creator<VideoCategory> CREATOR = new Creator<VideoCategory>() {
        @Override
        public VideoCategory createFromParcel(Parcel in) {
            return new VideoCategory(in.readString(), in.readString());
        }

        @Override
        public VideoCategory[] newArray(int size) {
            return new VideoCategory[size];
        }
    };
}
