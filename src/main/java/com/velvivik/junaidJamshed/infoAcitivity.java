/*
 * Shows the static info layout and nothing else; MainActivity's Info action opens it.
 */
package com.velvivik.junaidJamshed;

import android.app.Activity;
import android.os.Bundle;

public class infoAcitivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
	}
}
