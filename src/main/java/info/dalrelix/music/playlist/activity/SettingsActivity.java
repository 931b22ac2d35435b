/*
 * Shows the stored Wi-Fi-only flag and download folder, writes both back when Save is tapped, then
 * closes.
 */
package info.dalrelix.music.playlist.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.utils.Prefs;

/**
 * Sets the download preferences that VideoDownloadDialog reads: Wi-Fi only and the download folder.
 */
public class SettingsActivity extends Activity {

    private CheckBox wifiOnly;
    private EditText location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Prefs needs its context before the reads below.
        Prefs.setContext(this);
        wifiOnly = (CheckBox) findViewById(R.id.cb_wifi_only);
        location = (EditText) findViewById(R.id.et_download_location);
        wifiOnly.setChecked(Prefs.getBoolean("PREF_WIFI_SIGN"));
        location.setText(Prefs.getString("PREF_DOWNLOAD_LOCATION"));
        findViewById(R.id.btn_save_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.putBoolean("PREF_WIFI_SIGN", wifiOnly.isChecked());
                String folder = location.getText().toString().trim();
                // A blank field keeps the previous folder, while the Wi-Fi flag is always saved.
                if (!folder.isEmpty()) {
                    Prefs.putString("PREF_DOWNLOAD_LOCATION", folder);
                }
                // Closing returns to the calling screen with the new values already stored.
                finish();
            }
        });
    }
}
