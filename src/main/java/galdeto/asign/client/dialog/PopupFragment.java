/*
 * Builds the popup's views in onCreateView from values stored on the fragment. onStart then places
 * the window centred at the top, shifted by the preset offsets. Each setter stores its value first
 * and pushes it to the view only once the view exists, so setters work before or after the popup
 * shows. A popup shows buttons when given a list of them, and a RecyclerView list when given an
 * adapter.
 */
package galdeto.asign.client.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galdeto.asign.client.R;

import java.util.List;

/**
 * A small popup near the top of the screen: an icon, a title, a text, and either a row of buttons
 * or a list. Title, text, icon and buttons may be changed while it shows.
 */
public class PopupFragment extends DialogFragment {

    /**
     * These values are kept on the fragment so that setters called before the view exists take
     * effect when it is built.
     */
    private String title;
    private String contentText;
    /**
     * Zero means no icon and, for the tint, no tint applied.
     */
    private int iconRes = 0;
    private int tintColourRes = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    private List<Button> buttons;
    private RecyclerView.Adapter<?> listAdapter;

    /**
     * Null until onCreateView runs, which is why each setter checks them.
     */
    private TextView titleView;
    private TextView contentView;
    private ImageView iconView;
    private LinearLayout buttonsLayout;

    public static PopupFragment newInstance(String title, String content, List<Button> buttons, int offsetX, int offsetY, int iconRes) {
        PopupFragment fragment = new PopupFragment();
        // An empty arguments bundle is attached; the values themselves are held in fields, not in
        // it.
        fragment.setArguments(new Bundle());
        fragment.setTitle(title);
        fragment.contentText = content;
        fragment.buttons = buttons;
        fragment.presetPosition(offsetX, offsetY);
        fragment.iconRes = iconRes;
        return fragment;
    }

    /**
     * Takes offsetY before offsetX, the reverse of newInstance, and hands them on in newInstance's
     * order. The null button list leaves the button row hidden.
     */
    public static PopupFragment newListInstance(String title, String description, RecyclerView.Adapter<?> adapter, int offsetY, int offsetX, int iconRes) {
        PopupFragment fragment = newInstance(title, description, null, offsetX, offsetY, iconRes);
        fragment.listAdapter = adapter;
        return fragment;
    }

    /**
     * A button in the popup's style, for updateButtonsList.
     */
    protected static Button createPopupFragmentButton(Context context, int id, String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void presetPosition(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setContentText(String text) {
        contentText = text;
        if (contentView != null) {
            contentView.setText(text);
        }
    }

    public void setDialogIcon(int drawableRes) {
        iconRes = drawableRes;
        if (iconView != null) {
            iconView.setImageResource(drawableRes);
            // A resource of 0 hides the icon; any other value shows it.
            iconView.setVisibility(drawableRes != 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void tintDialogIcon(int colourRes) {
        tintColourRes = colourRes;
        // Applied now if the icon view exists, otherwise when onCreateView builds it.
        applyTint();
    }

    /**
     * Null removes all buttons.
     */
    public void updateButtonsList(List<Button> newButtons) {
        buttons = newButtons;
        if (buttonsLayout == null) {
            return;
        }
        buttonsLayout.removeAllViews();
        if (newButtons != null) {
            for (Button button : newButtons) {
                // A view can have only one parent, and addView throws if it already has one. A
                // button reused from an earlier layout is therefore detached first.
                if (button.getParent() != null) {
                    ((ViewGroup) button.getParent()).removeView(button);
                }
                buttonsLayout.addView(button);
            }
        }
        // An empty list hides the row just as null does.
        buttonsLayout.setVisibility(newButtons == null || newButtons.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Removes the dialog's own title bar before any content is set; the popup shows its
            // title in its own view.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_popup, container, false);
        titleView = view.findViewById(R.id.popup_title);
        contentView = view.findViewById(R.id.popup_content);
        iconView = view.findViewById(R.id.popup_icon);
        buttonsLayout = view.findViewById(R.id.popup_buttons);
        RecyclerView list = view.findViewById(R.id.popup_list);

        titleView.setText(title);
        contentView.setText(contentText);
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // A tint set before the view existed takes effect here.
        applyTint();
        updateButtonsList(buttons);
        // The list's visibility is changed only when an adapter was given.
        if (listAdapter != null) {
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(listAdapter);
            list.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so its placement is set here rather than when the
        // view is made.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // With TOP and CENTER_HORIZONTAL gravity, x shifts the window from the horizontal centre
        // and y moves it down from the top.
        params.x = offsetX;
        params.y = offsetY;
        window.setAttributes(params);
    }

    private void applyTint() {
        // A colour resource of 0 leaves the icon's tint untouched.
        if (iconView != null && tintColourRes != 0) {
            ImageViewCompat.setImageTintList(iconView, ContextCompat.getColorStateList(iconView.getContext(), tintColourRes));
        }
    }
}
