/*
 * Plain stand-in for the QR scanner library's camera screen (a camera device is not here): the
 * user types the code a scan would read; OK returns result_type 1 with result_string, and leaving
 * it empty returns result_type 2, the extras a failed scan gives.
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";

    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        code = new EditText(this);
        code.setHint("QR code");
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = code.getText().toString().trim();
                Intent data = new Intent();
                if (text.isEmpty()) {
                    data.putExtra(RESULT_TYPE, 2);
                } else {
                    data.putExtra(RESULT_TYPE, 1);
                    data.putExtra(RESULT_STRING, text);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(code);
        layout.addView(ok);
        setContentView(layout);
    }
}
