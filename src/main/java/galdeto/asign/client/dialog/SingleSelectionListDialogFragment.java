/*
 * Shows a titled list of strings in a dialog, highlights an optional preselected entry, and
 * reports the tapped entry to the hosting context. newInstance packs the list, the title and a
 * checked initial index into the arguments bundle. onCreateView reads them back through the
 * private getters and passes them to the nested adapter. The host is captured as the listener in
 * onAttach, so it must implement Listener. A tap moves the adapter's highlight, then the fragment
 * dismisses itself and forwards the view and position to the host.
 */
package galdeto.asign.client.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galdeto.asign.client.R;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectionListDialogFragment extends DialogFragment {


    RecyclerView recyclerView;
    Listener listener;

    public interface Listener {
        void onItemClick(View view, int position);
    }

    public static SingleSelectionListDialogFragment newInstance(List<String> list, String title, Integer indexOfSelectedItem){
        SingleSelectionListDialogFragment f = new SingleSelectionListDialogFragment();
        Bundle args = new Bundle();
        // The cast needs the caller to pass an ArrayList; any other List implementation fails here
        // with ClassCastException.
        args.putStringArrayList("list", (ArrayList<String>) list);
        args.putString("title", title);
        // A null or out-of-range index is not stored, so getInitialIndex falls back to -1 and no
        // row is highlighted; e.g. index 3 on a three-item list is dropped.
        if(indexOfSelectedItem != null && indexOfSelectedItem >= 0 && indexOfSelectedItem < list.size())
            args.putInt("initial_index", indexOfSelectedItem);
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_single_selection_list, container, false);
        FragmentActivity activity = getActivity();
        recyclerView = (RecyclerView) v.findViewById(R.id.selection_dialog_recycler_view);
        TextView menuTitle = (TextView) v.findViewById(R.id.selection_dialog_title_text_view);
        menuTitle.setText(getTitle());

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        SingleSelectionListAdapter adapter =
                new SingleSelectionListDialogFragment.SingleSelectionListAdapter(
                        activity, getMenuList(), getInitialIndex());

        recyclerView.setAdapter(adapter);
        // The dialog is dismissed before the host is told, so the host reacts with the dialog
        // already closing.
        adapter.setOnClickListener((view, position) -> {
            SingleSelectionListDialogFragment.this.dismiss();
            listener.onItemClick(view, position);
        });
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // onAttach runs before onCreateView, so the host listener is in place before any row
            // can be tapped.
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MenuListItemClickListener");
        }
    }

    private List<String> getMenuList() {
        return getArguments().getStringArrayList("list");
    }

    private String getTitle(){
        // The default "Options" is used when the title key is missing or holds null.
        return getArguments().getString("title", "Options");
    }

    /**
     * -1 means no selection, the same sentinel the adapter uses for indexOfClickedItem.
     */
    private int getInitialIndex() { return getArguments().getInt("initial_index", -1); }

    private static class SingleSelectionListAdapter  extends RecyclerView.Adapter<SingleSelectionListDialogFragment.SingleSelectionListAdapter.MyViewHolder>{

        interface Listener{
            void onItemClick(View view, int position);
        }

        private Context context;
        private List<String> menuList;
        private Listener listener;
        /**
         * Position of the highlighted row, or -1 for none; every view holder reads it, and every
         * click overwrites it.
         */
        private int indexOfClickedItem = -1;

        private SingleSelectionListAdapter(Context context, List<String> menuList, int selectedIndexInitialValue){
            this.context = context;
            this.menuList = menuList;
            if(selectedIndexInitialValue != -1) indexOfClickedItem = selectedIndexInitialValue;
        }


        public void setOnClickListener(Listener listener) {
            this.listener = listener;
        }


        class MyViewHolder extends RecyclerView.ViewHolder{
            TextView menuOptionTextView;

            MyViewHolder(View itemView){
                super(itemView);
                menuOptionTextView = (TextView) itemView.findViewById(R.id.selection_dialog_option_text_view);
            }

            /**
             * Each bind styles the row both ways because holders are recycled: only the row equal
             * to indexOfClickedItem gets the accent colour and bold, and every other row is reset
             * to the normal colour and weight.
             */
            void bindItem(int pos){

                String item = menuList.get(pos);

                menuOptionTextView.setText(item);
                if(indexOfClickedItem == pos) {
                    menuOptionTextView.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    menuOptionTextView.setTypeface(null, Typeface.BOLD);
                } else {
                    menuOptionTextView.setTextColor(context.getResources().getColor(R.color.text_alert_menu_options));
                    menuOptionTextView.setTypeface(null, Typeface.NORMAL);
                }
            }
        }


        @Override
        public SingleSelectionListDialogFragment.SingleSelectionListAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_single_selection_menu, viewGroup, false);
            return new MyViewHolder(view);
        }


        @Override
        public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
            myViewHolder.bindItem(i);
            // The lambda captures the position it was bound with. notifyDataSetChanged rebinds
            // every row so the previous highlight clears before the outer listener, which
            // setOnClickListener must have set, is called.
            myViewHolder.menuOptionTextView.setOnClickListener((View v) -> {
                indexOfClickedItem = i;
                this.notifyDataSetChanged();
                listener.onItemClick(v, i);
            });
        }

        @Override
        public int getItemCount() {
            // A missing "list" argument gives a null list and so zero rows instead of a crash.
            return menuList != null ? menuList.size() : 0;
        }


    }
}
