// Stand-in for the maker's live-class SDK's MiniLessonActivity (the mini-lesson maker, which
// can't be had here): an empty screen that closes with RESULT_CANCELED, as if nothing was made.
package com.briretix.plasoliveclassandroidsdk;

import android.app.Activity;
import android.os.Bundle;

public class MiniLessonActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
