/*
 * Parses a JSON configuration. readJson collects a whole stream into a JSONObject, and load copies
 * four of its keys into fields that the getters return. Until load runs, the getters give 0 or
 * null. fileName builds the name under which each config is stored by id.
 */
package info.dalrelix.music.playlist.activity;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigData {

    public static final String PREFIX = "config";
    /**
     * Appends the id to the prefix, so fileName(3) gives "config3".
     */
    public static String fileName(final int id) {
        return PREFIX + id;
    }

    private static final byte[] buffer = new byte[4096];
    /**
     * Reads until read returns 0 or -1 and decodes each chunk with the platform default charset.
     * It then closes the stream and parses the text; malformed text throws JSONException.
     */
    public static JSONObject readJson(final InputStream in) throws IOException, JSONException {
        final StringBuilder json = new StringBuilder();
        for (int bytesRead = in.read(buffer, 0, buffer.length); bytesRead > 0; bytesRead = in.read(buffer, 0, buffer.length)) {
            json.append(new String(buffer, 0, bytesRead));
        }
        in.close();
        return new JSONObject(json.toString());
    }

    private int count;
    private int num;
    private String type;
    private byte[] pref;

    public final int getNum() {
        return num;
    }

    public final byte[] getPref() {
        return pref;
    }

    public final String getType() {
        return type;
    }

    public final int getCount() {
        return count;
    }

    /**
     * A missing key or a wrong type throws JSONException, and fields assigned before the failing
     * key keep their new values.
     */
    public final void load(final JSONObject json) throws JSONException {
        count = json.getInt("fCount");
        num = json.getInt("num");
        type = json.getString("fType");
        // pref holds the string's bytes in the platform default charset.
        pref = json.getString("pref").getBytes();
    }

}
