package galdeto.asign.client.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import galdeto.asign.client.R;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.DateTimeHelper;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * A plain little playback dialog for Voice Captions.
 *
 * Retrieves a bundle from the caller which names the encrypted file requested, decrypts it to a
 * temporary file and offers simple play/pause with the elapsed time.
 */
public class VoiceCaptionPlaybackDialog extends DialogFragment
{
	private static final String TAG = "VoiceCaptionDialog";

	private FileManager.EncryptedFile mFile = null;
	private MediaPlayer mPlayer = null;
	private FileManager mFileMgr;
	private boolean isPlaying;
	private ClockTimerTask mTimerTask;
	private Timer mElapsedTimer;

	private ImageButton playButton;
	private TextView elapsedTimeText, descriptionText;

	/**
	 * Every dialog decrypts to and deletes this same fixed path under the hidden temp directory.
	 */
	private static final String TEMP_FILE_PATH = "temp_voice_caption2.3gp";

	public VoiceCaptionPlaybackDialog()
	{
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
		// A TimerTask can be scheduled only once, so this task serves the single Timer started in
		// onCreateView.
		mTimerTask = new ClockTimerTask();
	}

	public static VoiceCaptionPlaybackDialog newInstance(String encryptedFileName, String description)
	{
		VoiceCaptionPlaybackDialog dialog = new VoiceCaptionPlaybackDialog();
		Bundle args = new Bundle();
		// These keys must match those read in onCreateView. DESC is left out when null, which
		// hides the description view.
		args.putString("FILE", encryptedFileName);

		// optional description for the caption, e.g. message or timestamp
		if (description != null)
		{
			args.putString("DESC", description);
		}
		dialog.setArguments(args);
		return dialog;
	}
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// The completion callback is cleared first so it cannot reach the views after dismissal.
		// Then the player and timer are stopped and the decrypted copy is removed.
		synchronized (mTimerTask)
		{
			mPlayer.setOnCompletionListener(null);
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		mElapsedTimer.cancel();
		mElapsedTimer = null;
		Timber.d("Dismissing voice caption dialog - deleting temporary file");
		new File(getTemporaryDecryptedPath()).delete();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mFileMgr = FileManager.getInstance(getActivity());

		// Grab the bundle info
		Bundle bundle = getArguments();
		String description = null;
		if (bundle != null)
		{
			if (bundle.containsKey("FILE"))
			{
				mFile = mFileMgr.getEncryptedFile(bundle.getString("FILE"));
			}
			if (bundle.containsKey("DESC"))
			{
				description = bundle.getString("DESC");
			}
		}
		// Init Views
		View v = inflater.inflate(R.layout.dialog_voice_caption_playback, container, false);
		playButton = (ImageButton) v.findViewById(R.id.vcDialog_btnPlay);
		elapsedTimeText = (TextView) v.findViewById(R.id.vcDialog_audioElapsedTime);
		descriptionText = (TextView) v.findViewById(R.id.vcDialog_descriptionText);
		if (description == null)
		{
			descriptionText.setVisibility(View.GONE);
		}
		else
		{
			descriptionText.setVisibility(View.VISIBLE);
			descriptionText.setText(description);
		}


		// Init media player - we decrypt the encrypted file into output
		FileManager.decryptToTempFile(mFile, getTemporaryDecryptedPath());
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Rewinding to 0 makes the next press of play start from the beginning.
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Return player to Zero state
						isPlaying = false;
						playButton.setImageDrawable(getResources().getDrawable(R.drawable.white_play));
						mPlayer.seekTo(0);
					}
				});
			}
		});
		try
		{
			mPlayer.setDataSource(getTemporaryDecryptedPath());
			mPlayer.prepare();
		}
		catch (IOException e)
		{
			// The dialog is still shown, but a player that failed to load may not be started or
			// asked its position, so play is disabled and the clock is not started.
			e.printStackTrace();
			playButton.setEnabled(false);
		}

		mElapsedTimer = new Timer();
		// The first tick comes after 200 ms, then one every 200 ms on the Timer's own thread.
		if (playButton.isEnabled())
		{
			mElapsedTimer.schedule(mTimerTask, 200, 200);
		}

		playButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isPlaying = !isPlaying;
				playButton.setImageDrawable(
						getResources().getDrawable(isPlaying ?
								R.drawable.white_pause : R.drawable.white_play));

				if (isPlaying)
				{
					// grab current position before start so we know where to seek and continue from
					int pausePosition = mPlayer.getCurrentPosition();
					mPlayer.start();
					mPlayer.seekTo(pausePosition);
				}
				else
				{
					if (mPlayer != null)
					{
						mPlayer.pause();
					}
				}
			}
		});
		return v;
	}

	private String getTemporaryDecryptedPath()
	{
		return FileManager.getHiddenTempPath(getContext()) + "/" + TEMP_FILE_PATH;
	}

	class ClockTimerTask extends TimerTask
	{
		@Override
		public synchronized void run()
		{
			// onDismiss nulls mPlayer before cancelling the timer, so a tick landing in between
			// returns here.
			if (mPlayer == null)
			{
				Timber.e("Trying to run without valid mPlayer instance! FAIL");
				return;
			}

			// Elapsed and total time in seconds
			int playerPosSecs = mPlayer.getCurrentPosition() / 1000;
			int playerDurSecs = mPlayer.getDuration() / 1000;
			final String txt = DateTimeHelper.formatDurationStringMinsSecs(playerPosSecs) + " / " +
					DateTimeHelper.formatDurationStringMinsSecs(playerDurSecs);

			// Views may only be touched on the UI thread, so the text is posted there from the
			// Timer thread.
			Activity activity = getActivity();
			if (activity == null)
			{
				return;
			}
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					elapsedTimeText.setText(txt);
				}
			});
		}
	}
}
