/*
 * Shows a titled dialog with the instructions layout, and its OK button closes it.
 */
package com.jalritix.antinosyalarm;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class instructionsDialog extends Dialog 
{
	public instructionsDialog(Context context) 
	{
		super(context);

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructionsdialog);
		setTitle("INSTRUCTIONS:");
		// While the dialog has focus, the volume keys adjust the music stream that SoundManager
		// plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		Button back = (Button) findViewById(R.id.ok);
		// findViewById needs the layout set above, or it returns null here.
		back.setOnClickListener(new Back());

	}



	/**
	 * View.OnClickListener for the OK button; closes the dialog.
	 */
	private class Back implements View.OnClickListener 
	{
		public void onClick(View v) 
		{
			instructionsDialog.this.dismiss();
		}
	}

	
}
