/*
 * Stores one downloadable format of a video as an ActiveAndroid row in QualityModels, tied to its
 * video by parentId, with a URL, a display name, a format label and a size. The index and the
 * resolved flag live only in memory. A static helper pulls the length in seconds out of a
 * URL-encoded info response.
 */
package info.dalrelix.music.playlist.playlist;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Table(name = "QualityModels")
public class QualityModel extends Model {

    @Column(name = "parentId")
    private String parentId;
    @Column(name = "url")
    private String url;
    @Column(name = "name")
    private String name;
    @Column(name = "format")
    private String format;
    @Column(name = "size")
    private String size;
    /**
     * Index and the resolved flag are not columns, so they are lost when the model is saved and
     * reloaded.
     */
    private int index;
    private boolean resolved;

    public QualityModel() {
    }

    /**
     * Size is not set here, so it stays null until setSize is called and isSizeUnknown reports
     * true.
     */
    public QualityModel(String parentId, String url, String name, String format) {
        this.parentId = parentId;
        this.url = url;
        this.name = name;
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Decodes the response twice, so doubly encoded text such as length_seconds%253D212 becomes
     * plain. It then takes the shortest value up to the next & or comma, so
     * "a=1&length_seconds=212&b=2" gives 212. With no match, or with a value at the very end and
     * nothing after it, the result stays 0.
     */
    public static int parseLengthSeconds(String response) {
        String length_seconds = "0";
        try {
            String vars = URLDecoder.decode(response, "UTF-8");
            vars = URLDecoder.decode(vars, "UTF-8");
            String regex = "length_seconds=(.+?)(&|,)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(vars);
            if (matcher.find()) {
                length_seconds = matcher.group(1);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return Integer.parseInt(length_seconds);
    }

    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    /**
     * Null, empty and the literal "n/a" all count as an unknown size.
     */
    public boolean isSizeUnknown() {
        return size == null || size.equals("") || size.equals("n/a");
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
