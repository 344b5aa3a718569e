package galdeto.asign.client.customAnimation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens and closes a view by animating its height, like a drawer section unfolding. Collapsing
 * ends with the view GONE, expanding starts by making it VISIBLE.
 */
public class AnimationUtils {

    // Milliseconds per dp of height, so long sections don't snap open while short ones crawl.
    private static final float MILLIS_PER_DP = 1f;
    private static final long MIN_DURATION_MILLIS = 150;

    public static void expandView(final View view) {
        // The height the view wants at the parent's width (any width before the parent's layout).
        int parentWidth = ((View) view.getParent()).getWidth();
        view.measure(parentWidth > 0 ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // Starts from 1 px, since a height of 0 may keep the view from being laid out at all.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1 ?
                        ViewGroup.LayoutParams.WRAP_CONTENT : Math.max(1, (int) (targetHeight * interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration(view, targetHeight));
        view.startAnimation(animation);
    }

    public static void collapseView(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    // Leaves the view ready to show at its natural height again.
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration(view, initialHeight));
        view.startAnimation(animation);
    }

    private static long duration(View view, int heightPx) {
        float dp = heightPx / view.getContext().getResources().getDisplayMetrics().density;
        return Math.max(MIN_DURATION_MILLIS, (long) (dp * MILLIS_PER_DP));
    }
}
