/*
 * Builds the update screen from the Version passed in the "version" extra. Its version string
 * fills a formatted label and its desc fills the notes. The button hands its url to whatever app
 * handles ACTION_VIEW.
 */
package com.briretix.student.lib.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.util.Version;

/**
 * A newer release is out: its version and notes, and the button that opens its download.
 */
public class UpdateActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // The extra must be present, since the lines below read its fields directly.
        Version version = (Version) getIntent().getSerializableExtra("version");
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_update_version, version.version));
        ((TextView) findViewById(R.id.tv_desc)).setText(version.desc);
        findViewById(R.id.btn_update).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url)));
            // Closing after the view intent starts means back does not return to this screen.
            finish();
        });
    }
}
