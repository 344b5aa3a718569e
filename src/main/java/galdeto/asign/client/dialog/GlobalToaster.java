/*
 * Shows short in-app messages one at a time in a window added directly through WindowManager,
 * either as a centred toast or as a full-width snackbar at the top or bottom. The static makeToast
 * variants post to the main looper, build a ToastRequest and queue it, and checkToastSchedule
 * takes the next request only when the single inflated layout has no parent. Showing a request
 * configures that shared layout, adds it to the window, records it in the database and starts a
 * Timer task. After the request's duration plus the slide-in time, that task messages GTHandler,
 * which animates the view out; the animator listener then removes it and starts the next queued
 * request. Tags let stale timers and listeners ignore a request that is no longer current. init
 * must be called with a Context before getInstance or the error and success helpers, because
 * getInstance passes null and so cannot create the instance.
 */
package galdeto.asign.client.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.GlobalToast;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.skin.AsignSkinManager;
import galdeto.asign.comms.credentials.Credentials;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayDeque;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class GlobalToaster {

    /**
     * Not read anywhere in this class; logging goes through Timber.
     */
    private static final String TAG = "GlobalToaster";

    /**
     * Chosen per request; Big and Small set the icon to 60dp and 30dp squares, and Invisible hides
     * it at zero size.
     */
    public enum ToastIconState {
        Invisible,
        Small,
        Big
    }

    /**
     * Picks which of the two sub-layouts is visible and how the view animates; derived from the
     * gravity passed to makeToast.
     */
    private enum ToastConfig {
        BottomSnackbar,
        CentreToast,
        TopSnackbar
    }

    private static GlobalToaster sharedInstance;
    /**
     * Only read by isFullScreen; it stays null until setActivityContext is called, and then
     * full-screen detection always reports false.
     */
    private static Activity activity;

    // Animation details:
    private final int ANIMATION_DURATION = 300;

    private Context mContext;

    // User interface objects from the layout
    private View mToastLayout;

    // Changing UI details:
    private ToastConfig mConfiguration;

    // Pending toast-request details:
    private WindowManager mWindowMgr;
    /**
     * Compared by tag against the tag carried by timers and animator listeners, so that only the
     * toast still on screen gets hidden.
     */
    private ToastRequest mCurrentToastRequest;
    /**
     * A FIFO queue: add appends to the tail and pop takes from the head, so toasts appear in the
     * order they were requested.
     */
    private ArrayDeque<ToastRequest> mPendingRequests;
    private Timer hiderTimer;
    private View.OnClickListener mStandardQuitAction;
    private GTHandler hiderHandler;
    /**
     * Holds everything needed to show one toast later, because requests can wait in the queue
     * while another toast is on screen.
     */
    private static class ToastRequest {

        String text;
        Bitmap icon;
        ToastIconState iconState;
        ToastConfig configuration;
        int duration;
        int colourTint;

        private int tag;
        /**
         * Shared by all requests, so every request gets a distinct tag; all increments happen
         * inside the main-looper runnable in makeToast.
         */
        private static int autoIncrementingTag;

        ToastRequest() {
            tag = autoIncrementingTag++;
        }
    }

    private Credentials latestCredentials;

    private final static int kStandardErrorDuration = 5 * 1000;
    private final static int kStandardSuccessDuration = 3 * 1000;

    // Constructor:
    private GlobalToaster(Context context) {
        // Kept so resources, colours and overlay permission can be looked up later, including by
        // the static helpers through getInstance().
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWindowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // One view is inflated here and reused for every toast; its parent being non-null is what
        // marks a toast as showing.
        mToastLayout = inflater.inflate(R.layout.custom_toast, null);

        // Catch when the view packs and metaphorically "snaps into position"
        mToastLayout.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    // Initialise the animation.
                    animateIn();
                }
        );

        // Finishes whichever request is current at click time, with the exit animation; set on
        // both the inner layout and the quit button.
        mStandardQuitAction = onClickEvent -> actionToFinishToast(mCurrentToastRequest.tag, true);

        // Runs on its own background thread, which is why the hide is passed to hiderHandler
        // instead of touching views in the task.
        hiderTimer = new Timer("GlobalToaster Timer");
        // Uses the Handler constructor with no Looper, so it is bound to the looper of the thread
        // that runs this constructor, and hide messages are handled there.
        hiderHandler = new GTHandler();

        mPendingRequests = new ArrayDeque<>(16);

        // Keeps latestCredentials updated for as long as the subscription lives; the subscription
        // is held in compositeDisposable and disposed in finalize.
        compositeDisposable.add(AsignManager.instance().currentUser.rxCredentials().subscribe(credentials -> latestCredentials = credentials));

    }

    /**
     * Only the first call with a non-null Context creates the instance; later contexts are
     * ignored. If it is called with null before that, it logs an error and returns null.
     */
    public static GlobalToaster init(Context context) {
        if (sharedInstance == null) {
            if (context != null) {
                sharedInstance = new GlobalToaster(context);
            }
            else {
                Timber.e("Shared GlobalToaster object must be initialised witha valid Context.");
            }
        }
        return sharedInstance;
    }

    public static GlobalToaster getInstance() {
        return init(null);
    }


    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        this.compositeDisposable.dispose();
    }

    /**
     * This and the three lookups below read mConfiguration, so setConfiguration must run first or
     * they return views from the hidden sub-layout.
     */
    private ImageButton getQuitButton() {
        return mConfiguration == ToastConfig.CentreToast ?
                (ImageButton) mToastLayout.findViewById(R.id.toast_quitButtonToast) :
                (ImageButton) mToastLayout.findViewById(R.id.toast_quitButtonSnackbar) ;
    }

    private TextView getTextView() {
        return mConfiguration == ToastConfig.CentreToast ?
                (TextView) mToastLayout.findViewById(R.id.toast_text_toast) :
                (TextView) mToastLayout.findViewById(R.id.toast_text_snackbar) ;
    }

    private ImageView getIconView() {
        return mConfiguration == ToastConfig.CentreToast ?
                (ImageView) mToastLayout.findViewById(R.id.toast_icon_toast) :
                (ImageView) mToastLayout.findViewById(R.id.toast_icon_snackbar) ;
    }

    private ViewGroup getInnerLayout() {
        return mConfiguration == ToastConfig.CentreToast ?
                (ViewGroup) mToastLayout.findViewById(R.id.toast_layout_toast) :
                (ViewGroup) mToastLayout.findViewById(R.id.toast_layout_snackbar) ;
    }

    /**
     * Both sub-layouts live in the same inflated view; exactly one is VISIBLE and the other is
     * GONE, so it takes no space.
     */
    private void setConfiguration(ToastConfig configuration) {
        mConfiguration = configuration;

        if (configuration == ToastConfig.CentreToast) {
            mToastLayout.findViewById(R.id.toast_layout_snackbar).setVisibility(View.GONE);
            mToastLayout.findViewById(R.id.toast_layout_toast).setVisibility(View.VISIBLE);
        } else {
            mToastLayout.findViewById(R.id.toast_layout_snackbar).setVisibility(View.VISIBLE);
            mToastLayout.findViewById(R.id.toast_layout_toast).setVisibility(View.GONE);
        }
    }

    private void setIconState(ToastIconState state) {
        ImageView view = getIconView();

        // Stays 0 for Invisible, so the hidden icon also gets 0x0 layout params.
        int sizeInPixels = 0;

        switch (state) {

            case Big:
                view.setVisibility(View.VISIBLE);
                //noinspection SuspiciousNameCombination
                sizeInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f, mContext.getResources().getDisplayMetrics());
                break;

            case Small:
                view.setVisibility(View.VISIBLE);
                //noinspection SuspiciousNameCombination
                sizeInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, mContext.getResources().getDisplayMetrics());
                break;

            case Invisible:
                view.setVisibility(View.INVISIBLE);
                break;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();

        params.width = sizeInPixels;
        params.height = sizeInPixels;

        view.setLayoutParams(params);
    }

    /**
     * Compares for exact equality, so only plain TOP or BOTTOM gives a snackbar. Gravity.CENTER, 0
     * (used by makeToast(text)) and combined values such as TOP|START all give CentreToast.
     */
    private static ToastConfig configForGravity(int gravity) {
        ToastConfig config = ToastConfig.CentreToast;

        if (gravity == Gravity.TOP) {
            config = ToastConfig.TopSnackbar;
        } else if (gravity == Gravity.BOTTOM) {
            config = ToastConfig.BottomSnackbar;
        }
        return  config;
    }

    /**
     * Reads FLAG_FULLSCREEN from the registered activity's window; showToastRequest uses it only
     * for top snackbars.
     */
    public boolean isFullScreen() {
        boolean isFullScreen = false;

        if (activity != null) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            isFullScreen = (WindowManager.LayoutParams.FLAG_FULLSCREEN & attrs.flags) != 0;
        }

        return isFullScreen;

    }

    public static void makeToast(final String text, final Bitmap image, final ToastIconState iconState, final int gravity, final int duration, final int colourTint) {
        // All queue and view work is moved onto the main thread, so callers may use this from any
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            ToastRequest req = new ToastRequest();

            req.text = text;
            req.icon = image;
            req.configuration = GlobalToaster.configForGravity(gravity);
            req.duration = duration;
            req.iconState = iconState;
            req.colourTint = colourTint;

            // 0 and 1 match the values of Toast.LENGTH_SHORT and Toast.LENGTH_LONG and map to 2500
            // and 5000 ms; any other value is taken as milliseconds.
            if (duration == 0)
                req.duration = 2500;
            if (duration == 1)
                req.duration = 5000;

            GlobalToaster toaster = GlobalToaster.getInstance();

            toaster.addToastRequest(req);
        });
    }

    public static void makeToast(final String text, final Bitmap image, final int gravity, final int duration, int colourTint) {

        ToastIconState iconState = ToastIconState.Invisible;

        if (image != null) {
            // Icon size comes from the bitmap's pixel width: a 256 px image gets Big and a 128 px
            // one gets Small.
            iconState = (image.getWidth() > 200) ? ToastIconState.Big : ToastIconState.Small;
        }

        makeToast(text, image, iconState, gravity, duration, colourTint);

    }

    public static void makeToast(final String text, final Bitmap image, final int gravity, final int duration) {
        // A tint of 0 means no tint: white text on the untinted background.
        makeToast(text, image, gravity, duration, 0);
    }

    public static void makeToast(final String text, final int gravity) {
        makeToast(text, null, gravity, 0);
    }

    public static void makeToast(final String text) {
        makeToast(text, null, 0, 0);
    }

    public static void makeErrorToast(final String text, final int gravity) {
        makeErrorToast(text, null,  ToastIconState.Invisible,  gravity);
    }

    public static void makeErrorToast(final String text, final Bitmap image, final ToastIconState iconState, final int gravity) {
        // Uses a 5000 ms duration and a dark red tint; the colour lookup calls getInstance() on
        // the caller's thread, so init must already have run.
        GlobalToaster.makeToast(text, image, iconState, gravity, kStandardErrorDuration, getInstance().mContext.getResources().getColor(R.color.toast_tint_dark_red));
    }

    public static void makeSuccessToast(final String text, final int gravity) {
        makeSuccessToast(text, null, ToastIconState.Invisible, gravity);
    }

    public static void makeSuccessToast(final String text, final Bitmap image, final ToastIconState iconState, final int gravity) {
        // Like the error variant, but with a 3000 ms duration and a dark green tint.
        GlobalToaster.makeToast(text, image, iconState, gravity, kStandardSuccessDuration, getInstance().mContext.getResources().getColor(R.color.toast_tint_dark_green));
    }

    public static void setActivityContext(Activity activityContext) {
        activity = activityContext;
    }



    // Toast Requests & scheduling:
    private void checkToastSchedule() {
        // Pops at most one request, and only while nothing is attached. It is called again after
        // each removal, so the queue drains one toast at a time.
        if (!isAnyToastAttached() && !mPendingRequests.isEmpty()) {
            showToastRequest(mPendingRequests.pop());
        }
    }

    private void addToastRequest(ToastRequest request) {
        mPendingRequests.add(request);
        checkToastSchedule();
    }

    /**
     * Order matters: the configuration is set before any getter or addView, because adding the
     * view triggers layout and then animateIn, which reads mConfiguration.
     */
    private void showToastRequest(final ToastRequest request) {
        Timber.i("Message: \"" + request.text + "\"");

        setConfiguration(request.configuration);

        if (request.icon != null) {
            setIconState(request.iconState);
            getIconView().setImageBitmap(request.icon);
        }
        else {
            setIconState(ToastIconState.Invisible);
        }

        int gravity = Gravity.CENTER;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;

        switch (request.configuration) {
            case TopSnackbar:
                gravity = Gravity.TOP;
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case BottomSnackbar:
                gravity = Gravity.BOTTOM;
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;

        }


        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let touches outside the toast and key input reach the
        // app below, while the toast still takes its own taps.
        int flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        if (isFullScreen() && gravity == Gravity.TOP) {
            // Full-screen activities: lay the snackbar out over the whole screen
            flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }

        // TYPE_TOAST deprecation workaround for API+26
        int api = Build.VERSION.SDK_INT;
        // API 26 and later use TYPE_APPLICATION_OVERLAY, which needs the draw-over-apps permission
        // checked below.
        int _type = api >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                _type,
                flags,
                PixelFormat.TRANSLUCENT);

        layoutParams.gravity = gravity;
        layoutParams.x = 0;
        layoutParams.y = 0;

        getInnerLayout().setOnClickListener(mStandardQuitAction);
        getInnerLayout().setClickable(true);
        getQuitButton().setOnClickListener(mStandardQuitAction);
        getTextView().setText(request.text);

        // With no tint, any earlier filter is cleared, because the background drawable is shared
        // with the previous toast.
        if (request.colourTint == 0) {
            getInnerLayout().getBackground().setColorFilter(null);
            getTextView().setTextColor(mContext.getResources().getColor(R.color.white));
        }
        else {
            getInnerLayout().getBackground().setColorFilter(request.colourTint, PorterDuff.Mode.SRC_ATOP);
            // Picks contrasting text: a white tint gets black text, and a pure red tint
            // (brightness about 125) keeps white text.
            if (isBrightColor(request.colourTint))
                getTextView().setTextColor(mContext.getResources().getColor(R.color.black));
            else
                getTextView().setTextColor(mContext.getResources().getColor(R.color.white));
        }

        getTextView().setTypeface(AsignSkinManager.getFont(AsignSkinManager.FontKey.FontNormal));

        // The old view is removed before it is re-added, because the same view cannot be added to
        // the window twice.
        if (isAnyToastAttached()) {
            Timber.e("WARNING: showToastRequest() called in GlobalToaster but you're still showing a previous toast - cancelling it!");
            mWindowMgr.removeView(mToastLayout);
        }

        if (mToastLayout != null) {
            // From API 23 the app needs permission to draw over other apps.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(mContext)) {
                try {
                    mWindowMgr.addView(mToastLayout, layoutParams);
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                    // Fall back to standard Android toasts.
                    Toast.makeText(mContext, request.text, request.duration > kStandardSuccessDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
                // Set even after the fallback; in that case the view has no parent, so later
                // attachment checks report false.
                mCurrentToastRequest = request;
            }
        }

        saveToDB(request);

        // The exit starts after the display time plus the 300 ms entry animation; for example, a
        // 3000 ms success toast begins leaving at 3300 ms.
        scheduleHide(request.tag, request.duration + ANIMATION_DURATION);
    }

    private void saveToDB(ToastRequest request) {
        // Takes one credentials value and writes asynchronously. The row stores the tint as a
        // decimal string, the current time, coordinates (0,0 when no location is known), the
        // username and the host from the credentials.
        AsignManager.instance().currentUser.rxCredentials().take(1).subscribe(credentials -> {

            Location currentLocation = SmartLocation.getInstance().getCurrentLocation();
            GlobalToast toast = new GlobalToast(request.text,
                    String.valueOf(request.colourTint),
                    new Date(),
                    currentLocation == null ? 0 : currentLocation.getLatitude(),
                    currentLocation == null ? 0 : currentLocation.getLongitude(),
                    credentials.getUsername(),
                    UserPreferences.hostNameForSharedHTTPSPort(credentials.getHost()));
            toast.save();
        });
    }

    public static boolean isBrightColor(int color) {
        boolean value = false;
        // Compares the colour with a resource id, not a colour value.
        if (android.R.color.transparent == color) {
            return false;
        }

        int[] rgb = {Color.red(color), Color.green(color), Color.blue(color)};

        // Perceived brightness, scaled by the colour's opacity
        double brightness = Math.sqrt(rgb[0] * rgb[0] * .241 + rgb[1]

                * rgb[1] * .691 + rgb[2] * rgb[2] * .068) * (Color.alpha(color) / 255.0);

        // color is light
        if (brightness >= 200) {
            value = true;
        }

        return value;
    }

    /**
     * Runs on every layout change of the view, not only when it is first added. It starts
     * off-screen by one full view height, or fully transparent, and animates to rest in 300 ms.
     */
    private void animateIn() {
        // Animate it transparently
        final View innerView = getInnerLayout();

        switch (mConfiguration) {

            case TopSnackbar:
                // Starting at minus the window's height places the bar just above its final
                // position, so it slides down to y = 0.
                innerView.setY(-mToastLayout.getHeight());
                innerView.animate().y(0).setDuration(ANIMATION_DURATION).setListener(null);
                break;

            case CentreToast:
                innerView.setAlpha(0.0f);
                innerView.animate().alpha(1.0f).setDuration(ANIMATION_DURATION).setListener(null);
                break;

            case BottomSnackbar:
                innerView.setY(mToastLayout.getHeight());
                innerView.animate().y(0).setDuration(ANIMATION_DURATION).setListener(null);
                break;
        }
    }

    /**
     * Reverses animateIn. The listener carries the tag so removal only happens if the same toast
     * is still current when the animation ends.
     */
    private void animateAndThenHide(final int toastTag) {
        // Animate it transparently
        final View innerView = getInnerLayout();

        switch (mConfiguration) {
            case TopSnackbar:
                innerView.animate().y(-mToastLayout.getHeight()).setDuration(ANIMATION_DURATION).setListener(new TerminatingAnimatorListener(toastTag));
                break;

            case CentreToast:
                innerView.animate().alpha(0.0f).setDuration(ANIMATION_DURATION).setListener(new TerminatingAnimatorListener(toastTag));
                break;

            case BottomSnackbar:
                innerView.animate().y(mToastLayout.getHeight()).setDuration(ANIMATION_DURATION).setListener(new TerminatingAnimatorListener(toastTag));
                break;
        }
    }

    /**
     * Guards against stale timers: if tag 4 was closed by a tap and tag 5 is now showing, the
     * timer for 4 fires and does nothing.
     */
    private boolean isToastAttached(int toastTag) {
        return (isAnyToastAttached() && mCurrentToastRequest.tag == toastTag);
    }

    private boolean isAnyToastAttached() {
        // TODO: Might have to add more conditions to check for that attached status;
        return (mToastLayout.getParent() != null);
    }

    /**
     * A no-op when the tag is not current, so both a tap and the scheduled timer can call it for
     * the same toast.
     */
    private void actionToFinishToast(int toastTag, boolean animate) {
        if (isToastAttached(toastTag)) {
            if (!animate) {
                hideToastAndCheckSchedule(toastTag);
            } else {
                animateAndThenHide(toastTag);
            }
        }
    }

    private void hideToastAndCheckSchedule(int toastTag) {
        if (isToastAttached(toastTag)) {
            // Removing the view is what lets checkToastSchedule show the next queued request.
            mWindowMgr.removeView(mToastLayout);
            checkToastSchedule();
        }
    }

    private void scheduleHide(final int toastTag, int durationMilliSeconds) {
        hiderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Message code 0 is the only one GTHandler handles; the tag goes in arg1 because
                // the Timer thread must not touch the views.
                Message m = hiderHandler.obtainMessage(0);
                m.arg1 = toastTag;
                m.sendToTarget();
            }
        }, durationMilliSeconds);
    }

    // Finishes the toast whose tag arrives in arg1:
    static class GTHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int toastTag = msg.arg1;
                GlobalToaster.getInstance().actionToFinishToast(toastTag, true);
            }
        }
    }

    /**
     * Both end and cancel remove the toast. The tag check in hideToastAndCheckSchedule makes a
     * second callback for the same toast harmless.
     */
    private class TerminatingAnimatorListener implements Animator.AnimatorListener {

        public int mToastTag;

        public TerminatingAnimatorListener(int toastTag) {
            super();
            mToastTag = toastTag;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            hideToastAndCheckSchedule(mToastTag);
        }
        @Override
        public void onAnimationStart(Animator animation) {}
        @Override
        public void onAnimationCancel(Animator animation) {
            hideToastAndCheckSchedule(mToastTag);
        }
        @Override
        public void onAnimationRepeat(Animator animation) {}

    }

    /**
     * Queues eight sample toasts that cover each position, both icon sizes, no icon, several tints
     * and the zero tint; they appear one after another through the queue.
     */
    public static void debugTest() {
        Resources res = getInstance().mContext.getResources();

        Bitmap bmp1 = BitmapFactory.decodeResource(res, R.drawable.send_check);
        Bitmap bmp2 = BitmapFactory.decodeResource(res, R.drawable.lock_encrypted_green);

        int col1 = getInstance().mContext.getResources().getColor(R.color.asignGreenFaded);
        int col2 = getInstance().mContext.getResources().getColor(R.color.dark_red);
        int col3 = getInstance().mContext.getResources().getColor(R.color.white);
        int col4 = getInstance().mContext.getResources().getColor(R.color.yellow);

        makeToast("This is the 1 test case.", null, ToastIconState.Invisible, Gravity.BOTTOM, 4000, col3);

        makeToast("This is the 2 test case. This is the 2 test case. This is the 2 test case. This is the 2 test case.", null, ToastIconState.Invisible, Gravity.BOTTOM, 4000, 0);

        makeToast("This is the 3 test case.", bmp1, ToastIconState.Big, Gravity.CENTER, 2000,  col1);

        makeToast("This is the 4 test case. This is the 4 test case. This is the 4 test case. This is the 4 test case.", null, ToastIconState.Invisible, Gravity.CENTER, 4000, col2);

        makeToast("This is the 5 test case.", bmp2, ToastIconState.Small, Gravity.CENTER, 2000, col4);

        makeToast("This is the 6 test case.", bmp2, ToastIconState.Big, Gravity.TOP, 2000, col1);

        makeToast("This is the 7 test case. This is the 7 test case. This is the 7 test case. This is the 7 test case.", bmp1, ToastIconState.Small, Gravity.TOP, 2000, 0);

        makeToast("This is the 8 test case. This is the 8 test case. This is the 8 test case. This is the 8 test case.", bmp1, ToastIconState.Big, Gravity.TOP, 2000, col2);

    }
}
