package com.jalritix.antinosyalarm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Dialog that asks for a rating. Rate opens the app's market page, Later only closes it.
 */
public class RateDialog extends Dialog 
{
	public RateDialog(Context context, int theme) 
	{
		super(context, theme);

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ratedialog);

		Button rate = (Button) findViewById(R.id.rate);
		rate.setOnClickListener(new Rate());
		Button later = (Button) findViewById(R.id.later);
		later.setOnClickListener(new Later());

	}

	/**
	 * View.OnClickListener for the Rate button; opens the market page and closes the dialog.
	 */
	private class Rate implements View.OnClickListener 
	{
		public void onClick(View v) 
		{
			Intent intents = new Intent(Intent.ACTION_VIEW);
			intents.setData(Uri.parse("market://details?id=com.jalritix.antinosyalarm"));
			getContext().startActivity(intents);
			RateDialog.this.dismiss();
		}
	}

	/**
	 * View.OnClickListener for the Later button; closes the dialog.
	 */
	private class Later implements View.OnClickListener 
	{
		public void onClick(View v) 
		{
			RateDialog.this.dismiss();
		}
	}

}
