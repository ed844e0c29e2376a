/*
 * Shows a dialog-style screen with the phone number from the PHONE_NUMBER extra and places the
 * call directly with ACTION_CALL. The Call button dials only once CALL_PHONE is granted and
 * otherwise asks for it, and onRequestPermissionsResult then dials the stored number or shows a
 * toast. The screen finishes after a call, a denial or a cancel.
 */
package com.briretix.student.lib.app.phone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.briretix.student.lib.R;

public class ConsultingPhoneActivity extends Activity {

    public static final String PHONE_NUMBER = "phone_number";
    public static final String CALL_PERMISSION = Manifest.permission.CALL_PHONE;
    /**
     * Request code that onRequestPermissionsResult checks, so it only reacts to its own CALL_PHONE
     * request.
     */
    public static final int CALL_REQUEST_CODE = 17;
    TextView tvPhone, tvCancel, tvCall;
    /**
     * Kept in a field because the permission callback has no other way to reach the number. It is
     * null when the extra is missing.
     */
    String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_consulting_dialog);
        phoneNumber = getIntent().getStringExtra(PHONE_NUMBER);
        init(phoneNumber);
    }

    private void init(final String phone) {
        tvPhone = findViewById(R.id.tvPhone);
        tvPhone.setText(phone);

        tvCancel = findViewById(R.id.tvCancel);
        tvCall = findViewById(R.id.tvCall);
        tvCancel.setOnClickListener(v -> finish());
        tvCall.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(ConsultingPhoneActivity.this, CALL_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                call(phone);
                // Only closes on this path. When permission is still missing, the screen stays
                // open until the permission result arrives.
                finish();
            } else {
                ActivityCompat.requestPermissions(ConsultingPhoneActivity.this, new String[]{CALL_PERMISSION}, CALL_REQUEST_CODE);
            }
        });
    }

    /**
     * 拨打电话
     */
    private void call(final String number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number is appended as is, for example "12345" becomes "tel:12345".
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CALL_REQUEST_CODE) {
            // An empty grantResults array means the request was interrupted, and that is handled
            // like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                call(phoneNumber);
            } else {
                Toast.makeText(this, getString(R.string.callTip), Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }
}
