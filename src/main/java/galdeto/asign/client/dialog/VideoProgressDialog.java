/*
 * Floats a progress panel near the top of the screen for the two task managers held by
 * AsignManager, with one row for video tasks and one for ffmpeg tasks. onResume shows a row for
 * each manager whose current task is unfinished and registers the fragment as listener on both.
 * The FlowTask callbacks pick a row by comparing the task's manager with the video manager. A task
 * finishing hides its row and dismisses the whole dialog, and pausing dismisses it too. Each row's
 * cancel button cancels its manager's current task, if there is one.
 */
package galdeto.asign.client.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.flowtask.FlowTask;

public class VideoProgressDialog extends DialogFragment implements FlowTask.Listener {


    /**
     * Argument key for the vertical offset in pixels, applied as the window's layout y.
     */
    public static String kVideoProgressDialogYPosition = "kVideoProgressDialogYPosition";

    private View videoTaskLayout;
    private TextView videoTaskTitle;
    private ImageButton videoTaskCancel;
    private ProgressBar videoProgressBar;
    private View ffmpegTaskLayout;
    private TextView ffmpegTaskTitle;
    private ImageButton ffmpegTaskCancel;
    private ProgressBar ffmpegProgressBar;


    private UserPreferences getPrefs() {
        return UserPreferences.sharedPrefs();
    }

    public static VideoProgressDialog newInstance(int yPosition) {

        VideoProgressDialog f = new VideoProgressDialog();

        //  Supply yPosition as an argument.
        Bundle args = new Bundle();
        args.putInt(kVideoProgressDialogYPosition, yPosition);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_progress_dialog_fragment, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        videoTaskLayout = view.findViewById(R.id.library_videoTaskProgressUILayout);
        videoTaskTitle = view.findViewById(R.id.library_videoTaskProgressUITitle);
        videoTaskCancel = view.findViewById(R.id.library_videoTaskProgressUICancelButton);
        // Looks up the current task at click time rather than keeping the task the row was shown
        // for.
        videoTaskCancel.setOnClickListener(v -> {
            FlowTask current = AsignManager.instance().videoProcessingTaskManager().getCurrentTask();
            if (current != null)
                current.cancel();
        });
        videoProgressBar = view.findViewById(R.id.library_videoTaskProgressBar);
        ffmpegTaskLayout = view.findViewById(R.id.library_ffmpegTaskProgressUILayout);
        ffmpegTaskTitle = view.findViewById(R.id.library_ffmpegTaskProgressUITitle);
        ffmpegTaskCancel = view.findViewById(R.id.library_ffmpegTaskProgressUICancelButton);
        ffmpegTaskCancel.setOnClickListener(v -> {
            FlowTask current = AsignManager.instance().ffmpegProcessingTaskManager().getCurrentTask();
            if (current != null)
                current.cancel();
        });
        ffmpegProgressBar = view.findViewById(R.id.library_ffmpegTaskProgressBar);


        //  Anchor the dialog at the top, offset by the requested y position

        int yPosition = getArguments().getInt(kVideoProgressDialogYPosition, 0);

        // With gravity TOP, the y value is measured down from the top of the screen.
        Dialog dialog = getDialog();

        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams windowLayout = window.getAttributes();
        windowLayout.gravity = Gravity.TOP;
        windowLayout.y = yPosition;
        window.setAttributes(windowLayout);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        // super.onStart has shown the dialog by now; the width is stretched to the full screen
        // while the current height is kept.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                dialog.getWindow().getAttributes().height);
    }

    @Override
    public void onTaskBeginUI(FlowTask task) {

        // Any manager other than the video one is routed to the ffmpeg row (index 1).
        int typeIndex = task.getManager() == AsignManager.instance().videoProcessingTaskManager() ? 0 : 1;
        View taskLayout = typeIndex == 0 ? videoTaskLayout : ffmpegTaskLayout;
        TextView taskTitle = typeIndex == 0 ? videoTaskTitle : ffmpegTaskTitle;
        View taskCancel = typeIndex == 0 ? videoTaskCancel : ffmpegTaskCancel;
        ProgressBar taskProgressBar = typeIndex == 0 ? videoProgressBar : ffmpegProgressBar;

        // The layout fields stay null until onViewCreated has run, so a begin event arriving
        // earlier changes nothing.
        if (taskLayout != null) {
            taskLayout.setAlpha(1.0f);
            taskLayout.setVisibility(View.VISIBLE);

            taskCancel.setVisibility(task.canBeCancelled() ? View.VISIBLE : View.GONE);
            // The row starts from the task's latest reported progress, not from zero.
            setTaskUI(task.getDescription(), task.getLatestStatus().progress, taskTitle, taskProgressBar);
        }
    }

    @Override
    public void onTaskProgressUI(FlowTask task, float progress) {

        int typeIndex = task.getManager() == AsignManager.instance().videoProcessingTaskManager() ? 0 : 1;
        TextView taskTitle = typeIndex == 0 ? videoTaskTitle : ffmpegTaskTitle;
        ProgressBar taskProgressBar = typeIndex == 0 ? videoProgressBar : ffmpegProgressBar;

        setTaskUI(task.getDescription(), progress, taskTitle, taskProgressBar);
    }

    @Override
    public void onTaskFinishUI(FlowTask task, boolean success, FlowTask.Error errorCode) {

        int typeIndex = task.getManager() == AsignManager.instance().videoProcessingTaskManager() ? 0 : 1;
        View taskLayout = typeIndex == 0 ? videoTaskLayout : ffmpegTaskLayout;

        if (taskLayout != null)
            taskLayout.setVisibility(View.GONE);

        // The whole dialog closes as soon as either task finishes, even if the other row is still
        // running.
        if (getDialog() != null )
            dismiss();
    }

    private void setTaskUI(String text, float progress, TextView title, ProgressBar progressBar) {

        // The fraction is truncated to a whole percent: progress 0.456 gives 45 and a message such
        // as "Export: 45%".
        int perc = (int)(progress * 100);
        String message = text + ": " + perc + "%";

        if (title != null)
            title.setText(message);

        if (progressBar != null)
            progressBar.setProgress(perc);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A non-null layout shows that onViewCreated ran; listeners are then removed from both
        // managers.
        if (videoTaskLayout != null) {
            AsignManager.instance().videoProcessingTaskManager().removeTaskListener(this);
            AsignManager.instance().ffmpegProcessingTaskManager().removeTaskListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Any pause, such as the host going to the background, closes the dialog.
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (videoTaskLayout != null) {
            FlowTask videoTask = AsignManager.instance().videoProcessingTaskManager().getCurrentTask();
            FlowTask ffmpegTask = AsignManager.instance().ffmpegProcessingTaskManager().getCurrentTask();

            // A row whose manager has no task, or only a finished one, is hidden rather than left
            // with stale values.
            if (videoTask != null && !videoTask.getLatestStatus().isFinished)
                onTaskBeginUI(videoTask);
            else
                videoTaskLayout.setVisibility(View.GONE);
            if (ffmpegTask != null && !ffmpegTask.getLatestStatus().isFinished)
                onTaskBeginUI(ffmpegTask);
            else
                ffmpegTaskLayout.setVisibility(View.GONE);
        }

        // Registration comes after the rows are synced with the current tasks and is repeated on
        // each resume.
        AsignManager.instance().videoProcessingTaskManager().addTaskListener(this);
        AsignManager.instance().ffmpegProcessingTaskManager().addTaskListener(this);
    }
}
