/*
 * Lets the user choose a sensitivity with a SeekBar that starts at the value stored by
 * SoundManager. Each move of the bar updates Svalue. Save stores it, hands it to the ReadyListener
 * and closes the dialog. SoundManager.initSounds must have set the context first, since
 * loadOptions reads preferences through it.
 */
package com.jalritix.antinosyalarm;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

public class optionsDialog extends Dialog 
{
	/**
	 * Starts at 5, the same default loadOptions uses when nothing is saved.
	 */
	private int Svalue = 5;
	private ReadyListener readyListener;

	public optionsDialog(Context context, ReadyListener readyListener) 
	{
		super(context);
		this.readyListener = readyListener;
		
	}
	/**
	 * An interface to indicate when OK has been selected. The caller should
	 * implement that interface so that when you click OK, data are returned.
	 */
	public interface ReadyListener 
	{
		/**
		 * Receives the sensitivity just saved.
		 */
		public void ready(int Svalue);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.optionsdialog);
		setTitle("Set Sensitivity");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Button save = (Button) findViewById(R.id.optionsave);
		save.setOnClickListener(new Save());

		SeekBar sb = (SeekBar) findViewById(R.id.seekbar);
		// The listener is attached before setProgress, so a change made by loading the stored
		// value also reaches Svalue.
		sb.setOnSeekBarChangeListener(new SeekBarListener());
		sb.setProgress(SoundManager.loadOptions());

		
	}

	/**
	 * View.OnClickListener for OK button.
	 */
	private class Save implements View.OnClickListener 
	{
		public void onClick(View v) 
		{
			// The value is saved before the caller is notified, so the caller sees it already
			// stored.
			SoundManager.saveOptions(Svalue);
			readyListener.ready(Svalue);
			optionsDialog.this.dismiss();
		}
	}
	
	private class SeekBarListener implements SeekBar.OnSeekBarChangeListener
	{

		public void onProgressChanged(SeekBar seekBar, int value,
				boolean fromTouch) {
					// Fires for both touch and programmatic changes, so fromTouch is ignored.
					Svalue = value;
					
		}

		
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

	
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	}

}
