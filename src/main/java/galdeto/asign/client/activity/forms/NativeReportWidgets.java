/*
 * Widgets for the native report form. They include a pager adapter over a caller-built list of
 * page views, a text option model with a RecyclerView adapter that toggles row highlights, and
 * date and time picker dialogs that write their choice onto a button. There are also button
 * subclasses that hold references to those dialogs, and a single- or multi-choice list dialog that
 * relabels its button when OK is pressed. The pickers and the list dialog keep the chosen values
 * in public fields or getters for callers to read back; the buttons only carry the dialog
 * references.
 */
package galdeto.asign.client.activity.forms;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import galdeto.asign.client.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Package-private holder; each nested class is static and used independently.
 */
class NativeReportWidgets
{
    public static class CustomPagerAdapter extends PagerAdapter
    {
        /**
         * Pages in display order. The same View objects serve as the pager's page keys.
         */
        private ArrayList<View> views = new ArrayList<>();

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Returns the view itself as the page key, which is why isViewFromObject compares by
            // identity.
            View v = views.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // The pager asks this after a data-set change. A view still in the list reports its
            // current index, so an inserted page shifts the ones after it; a view no longer
            // present returns POSITION_NONE and is destroyed.
            int index = views.indexOf(object);
            if (index == -1)
                return POSITION_NONE;
            else
                return index;
        }

        /**
         * Inserts at an index from 0 to the current size and shifts later pages right. It returns
         * the index unchanged and throws IndexOutOfBoundsException beyond the size. The pager sees
         * the change only after the caller calls notifyDataSetChanged.
         */
        public int addView(View v,int position)
        {
            this.views.add(position, v);
            return position;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes whatever view is at this index in the list now, not the object passed in.
            collection.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        public View getView(int page) { return views.get(page); }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets the same fixed title.
            return "title";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * A text option with a mutable selected flag that starts out false.
     */
    public static class MultiSelect
    {
        private String text;
        private boolean isSelected = false;

        public MultiSelect(String text)
        {
            this.text = text;
        }

        public String getText()
        {
            return text;
        }

        public void setSelected(boolean selected)
        {
            this.isSelected = selected;
        }

        public boolean isSelected()
        {
            return isSelected;
        }
    }

    public static class MultiSelectAdapter extends RecyclerView.Adapter<MultiSelectAdapter.MyViewHolder>
    {

        private List<MultiSelect> multiSelectList;

        interface Listener
        {
            void onItemClicked();
        }

        /**
         * Cyan default, which the only constructor always replaces.
         */
        private int selectedBackgroundColour = Color.CYAN;
        private Listener listener;

        /**
         * The list is held by reference, so toggles write into the caller's MultiSelect objects
         * and getMultiSelectList reflects every click.
         */
        MultiSelectAdapter(List<MultiSelect> modelList, int selectedBackgroundColour)
        {
            this.multiSelectList = modelList;
            this.selectedBackgroundColour = selectedBackgroundColour;
        }

        class MyViewHolder extends RecyclerView.ViewHolder
        {
            private View view;
            private TextView textView;

            private MyViewHolder(View view)
            {
                super(view);
                this.view = view;
                textView = view.findViewById(R.id.text_view);
            }
        }

        public void setListener(Listener listener)
        {
            this.listener = listener;
        }

        List<MultiSelect> getMultiSelectList()
        {
            return this.multiSelectList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_select_row, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position)
        {
            MultiSelect multiSelect = this.multiSelectList.get(position);

            holder.textView.setText(multiSelect.getText());
            // Selected rows use the configured colour and the others use white. It is set on every
            // bind because recycled holders keep the last row's colour.
            holder.view.setBackgroundColor(multiSelect.isSelected() ? selectedBackgroundColour : Color.WHITE);
            //TODO: optimise code to not run onClickListener all the time

            holder.textView.setOnClickListener((v) ->
            {
                // Flips the model first, then repaints, then notifies the listener so it sees the
                // new state. Only taps on the text view toggle a row, not taps on the rest of the
                // row.
                multiSelect.setSelected(!multiSelect.isSelected());
                // update the row background to the toggled state
                holder.view.setBackgroundColor(multiSelect.isSelected() ? selectedBackgroundColour : Color.WHITE);
                if (listener != null)
                    listener.onItemClicked();
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return multiSelectList == null ? 0 : multiSelectList.size();
        }
    }

    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener
    {
        /**
         * Button that shows the chosen time. onTimeSet tolerates it being unset, but setTime
         * requires it.
         */
        private Button button;
        public int hour;
        public int minute;

        /**
         * Becomes true after setTime or after the user picks a time in the dialog.
         */
        public boolean isChosen = false;
        private boolean prefill = false;

        public TimePickerFragment() {
            super();
        }

        public void setTimeButton(Button button) {
            this.button = button;
        }

        public void setTime(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
            // Zero-pads both parts, so hour 9 and minute 5 read "09:05". It throws if
            // setTimeButton was not called first.
            this.button.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
            this.prefill = true;
            this.isChosen = true;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            // setTime sets both prefill and isChosen, so either flag makes a reopened dialog show
            // the stored time instead of the current time; the dialog uses the 24-hour format.
            int hh = prefill || isChosen ? hour : c.get(Calendar.HOUR_OF_DAY);
            int mm = prefill || isChosen ? minute : c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hh, mm, true);
        }

        @Override
        public void onTimeSet(TimePicker view, int hh, int mm) {
            // The user's choice overwrites the stored values and is shown on the button when one
            // is set.
            hour = hh;
            minute = mm;
            if (button != null)
                button.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
            isChosen = true;
        }
    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * Button that shows the chosen date as day/month/year.
         */
        private DateTimeButton button;
        public int year;
        /**
         * Zero-based, as Calendar and DatePicker use it; one is added only when it is displayed.
         */
        public int month;
        public int day;

        public boolean isChosen = false;
        private boolean prefill = false;

        public DatePickerFragment()
        {
            super();
        }

        public void setDateButton(DateTimeButton button)
        {
            this.button = button;
        }

        public void setDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
            // Shows day/month/year with the month shifted to one-based, so month 0 and day 7 read
            // "07/01/" followed by the year. It throws if setDateButton was not called first.
            button.setText(String.format("%02d", day) + "/" + String.format("%02d", month + 1) + "/" + year);
            this.prefill = true;
            isChosen = true;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // As in the time picker, a stored date takes precedence over today once either flag is
            // set.
            int yy = prefill || isChosen ? year : c.get(Calendar.YEAR);
            int mm = prefill || isChosen ? month : c.get(Calendar.MONTH);
            int dd = prefill || isChosen ? day : c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, yy, mm, dd);
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd)
        {
            year = yy;
            month = mm;
            day = dd;
            if (button != null)
                button.setText(String.format("%02d", day) + "/" + String.format("%02d", month + 1) + "/" + year);
            isChosen = true;
        }
    }

    /**
     * Carries both picker dialogs so form code can reach them through the button.
     */
    public static class DateTimeButton extends AppCompatButton
    {
        public DatePickerFragment datePickerFragment;
        public TimePickerFragment timePickerFragment;
        public DateTimeButton(Context context) {
            super(context);
        }

        public void setFragments(DatePickerFragment datePickerFragment, TimePickerFragment timePickerFragment) {
            this.datePickerFragment = datePickerFragment;
            this.timePickerFragment = timePickerFragment;
        }
    }

    public static class SelectListDialogFragment extends DialogFragment
    {
        interface Listener
        {
            void onItemClicked();
        }

        /**
         * Starts out empty, so the OK handler skips relabelling until setButton is called, or
         * after the button has been garbage collected.
         */
        private WeakReference<Button> buttonRef= new WeakReference<>(null);

        private Listener listener;

        /**
         * Index of the single choice; -1 means none, and the OK handler treats it that way.
         */
        private int selectedItem;
        /**
         * Checked flags in step with selectionItems. The caller's array is held and changed in
         * place by checkbox taps.
         */
        private boolean[] selectedItems;
        private String[] selectionItems;

        private boolean isMultipleSelection = false;

        public boolean[] getSelectedItems()
        {
            return selectedItems;
        }

        public int getSelectedItem()
        {
            return selectedItem;
        }

        /**
         * Switches to multi-choice mode; whichever setter ran last decides the mode.
         */
        public void setSelectionItems(String[] selectionItems, boolean[] selectedItems)
        {
            this.selectionItems = selectionItems;
            this.selectedItems = selectedItems;
            this.isMultipleSelection = true;
        }

        /**
         * Single-choice mode; pass -1 to start with nothing checked.
         */
        public void setSingleSelectionItems( String[] selectionItems, int selectedItem)
        {
            this.selectionItems = selectionItems;
            this.selectedItem = selectedItem;
            this.isMultipleSelection = false;
        }

        public void setListener(Listener listener)
        {
            this.listener = listener;
        }

        public void setButton(Button button)
        {
            buttonRef = new WeakReference<>(button);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // On OK, relabels the button: no selection shows the tap-to-select text, a single
            // choice shows the chosen item's text, and any checked multi item shows the
            // tap-to-change text. With flags false,true the loop stops at index 1.
            builder.setPositiveButton("Ok", (dialog, which) ->
            {
                Button button = buttonRef.get();
                if (button == null)
                    return; //button ref is null, we cannot do anything here

                boolean nonSelected = true;
                if (isMultipleSelection)
                {
                    for (int i = 0; i < selectedItems.length; i++)
                    {
                        if (selectedItems[i])
                        {
                            nonSelected = false;
                            break;
                        }
                    }
                }
                else
                    nonSelected = (selectedItem == -1);
                if (nonSelected)
                    button.setText(getString(R.string.forms_tap_to_select));
                else if (!isMultipleSelection)
                    button.setText(selectionItems[selectedItem]);
                else
                    button.setText(getString(R.string.forms_tap_to_change_selection));
            });
            // Selections are stored as each item is tapped, not on OK, so they persist even if the
            // dialog is dismissed without pressing OK.
            if (isMultipleSelection)
                builder.setMultiChoiceItems(selectionItems, selectedItems, (dialog, indexSelected, isChecked) ->
                {
                    selectedItems[indexSelected] = isChecked;

                    if (listener!=null)
                    {
                        listener.onItemClicked();
                    }
                });
            else
                builder.setSingleChoiceItems(selectionItems, selectedItem, (dialog, item) ->
                {
                    selectedItem = item;

                    if (listener!=null)
                    {
                        listener.onItemClicked();
                    }
                });
            return builder.create();
        }
    }

    /**
     * Carries the list dialog it opens and whether that dialog is multi-choice.
     */
    public static class DialogButton extends AppCompatButton
    {
        public SelectListDialogFragment selectListDialogFragment;
        public boolean isMultipleSelection;

        public DialogButton(Context context, boolean isMultipleSelection) {
            super(context);
            this.isMultipleSelection = isMultipleSelection;
        }

        public void setDialogReference(SelectListDialogFragment fragment) {
            this.selectListDialogFragment = fragment;
        }
    }
}
