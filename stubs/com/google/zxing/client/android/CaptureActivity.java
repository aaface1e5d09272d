package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the camera barcode scanner (a device): the code is typed where the camera would read it and
 * comes back as the extra "scan_result" with RESULT_OK; leaving gives RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText code = new EditText(this);
		code.setHint("条码");
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field still gives RESULT_OK, unlike ZXing's scanner, which returns only
				// after decoding a code.
				setResult(RESULT_OK, new Intent().putExtra("scan_result", code.getText().toString()));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(code);
		layout.addView(ok);
		setContentView(layout);
	}
}
