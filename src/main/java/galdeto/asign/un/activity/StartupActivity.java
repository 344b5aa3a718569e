/*
 * Entry screen whose two buttons start LoginActivity or CreateUserActivity. The about dialog is
 * built once in onCreate, shown on each onResume and dismissed on each onPause, so it appears
 * again whenever the screen returns to the foreground.
 */
package galdeto.asign.un.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import galdeto.asign.un.R;
import galdeto.asign.un.view.AboutDialog;

public class StartupActivity extends BaseActivity
{

	/**
	 * One instance per activity, reused across every resume and pause.
	 */
	private Dialog aboutDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup);
		setTitle(R.string.asign_login);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		aboutDialog = AboutDialog.create(this);

		Button loginButton = (Button) this.findViewById(R.id.loginButton);
		Button registerButton = (Button) this.findViewById(R.id.registerAccountButton);

		loginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}

		});

		registerButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), CreateUserActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		aboutDialog.show();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Dismissing on pause keeps the dialog from staying open while another activity covers
		// this one; onResume shows it again.
		aboutDialog.dismiss();
	}
}
