/*
 * Shows a titled panel of collapsible sections, each a header followed by selectable options, and
 * reports which option the user picks in which section. The view inflates its own layout when
 * constructed, but initialiseOptions must run before it is made visible, because setVisibility
 * throws for any value other than GONE until then. initialiseOptions passes the ordered map of
 * section names to option lists, plus optional preselected indexes, to the nested adapter, which
 * flattens headers and options into one list with a parallel array of view types. Tapping a header
 * opens that section and closes any other, tapping an option moves that section's check mark and
 * forwards the section and index to the caller, and the close button hides the panel and notifies
 * the close listener.
 */
package galdeto.asign.client.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galdeto.asign.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiOptionsSelector extends ConstraintLayout {
    private TextView titleTextView;
    private TextView subtitleTextView;
    private RecyclerView sectionsRecyclerView;

    private Button closeOptionsButton;

    private OnMenuClosedListener menuClosedListener;

    /**
     * A LinkedHashMap keeps sections in insertion order, and both the adapter's flattened
     * positions and the per-section selection array depend on that order.
     */
    private LinkedHashMap<String, ArrayList<String>> optionsHashMap;

    /**
     * Set by initialiseOptions and checked in setVisibility to refuse showing the panel before it
     * is configured.
     */
    private boolean isInitialised = false;

    public MultiOptionsSelector(Context context) {
        super(context);
        init(context);
    }

    public MultiOptionsSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiOptionsSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so the child views exist and the close button is wired before
     * initialiseOptions runs.
     */
    private void init(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.multi_options_selector, this);
        titleTextView = findViewById(R.id.title_text_view);
        subtitleTextView = findViewById(R.id.subtitle_text_view);
        sectionsRecyclerView = findViewById(R.id.sections_list_recycler_view);

        closeOptionsButton = findViewById(R.id.close_options_button);
        closeOptionsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden setVisibility; GONE is accepted even before
                // initialisation.
                setVisibility(GONE);
                if (menuClosedListener != null) menuClosedListener.onMenuClosed();
            }
        });
    }

    /**
     * A null or empty title or subtitle hides its text view. selectedIndexesForEachSection may be
     * null. Otherwise it must hold one entry per section in map order, with null for sections that
     * have no preselection, or the adapter constructor throws. Each call builds a fresh adapter,
     * so any earlier expansion and selection state is dropped.
     */
    public void initialiseOptions(
            String title,
            String subtitle,
            LinkedHashMap<String, ArrayList<String>> optionsHashMap,
            Integer[] selectedIndexesForEachSection,
            OnItemClickListener listener,
            OnMenuClosedListener menuClosedListener
    ) {
        isInitialised = true;
        if (title == null || title.isEmpty()) {
            titleTextView.setVisibility(GONE);
        } else {
            titleTextView.setText(title);
            titleTextView.setVisibility(VISIBLE);
        }
        if (subtitle == null || subtitle.isEmpty()) {
            subtitleTextView.setVisibility(GONE);
        } else {
            subtitleTextView.setText(subtitle);
            subtitleTextView.setVisibility(VISIBLE);
        }
        this.optionsHashMap = optionsHashMap;

        MultiOptionsAdapter multiOptionsAdapter = new MultiOptionsAdapter(
                getContext(),
                optionsHashMap,
                selectedIndexesForEachSection
        );
        // Relays the adapter's section number and index within the section unchanged to the
        // caller's listener.
        multiOptionsAdapter.setListener(new MultiOptionsAdapter.Listener() {
            @Override
            public void onItemClick(int sectionNumber, int sectionIndex) {
                listener.onItemClicked(sectionNumber, sectionIndex);
            }
        });
        sectionsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        sectionsRecyclerView.setAdapter(multiOptionsAdapter);
        this.menuClosedListener = menuClosedListener;
    }

    /**
     * Unlike initialiseOptions, this always makes the subtitle visible, even for an empty string.
     */
    public void setSubtitle(String subtitle) {
        subtitleTextView.setText(subtitle);
        subtitleTextView.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
        titleTextView.setVisibility(VISIBLE);
    }

    /**
     * VISIBLE or INVISIBLE before initialiseOptions throws; GONE is never rejected, so the view
     * can start hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != GONE && !isInitialised) {
            throw new RuntimeException(
                    "Must call method initialiseOptions() before trying to display this view class");
        }
    }

    protected static class MultiOptionsAdapter
            extends RecyclerView.Adapter<MultiOptionsAdapter.OptionsViewHolder> {

        /**
         * Screen density, used to turn the 40 dp option row height into pixels.
         */
        private float pixelDensity;
        private Context context;
        private HashMap<String, ArrayList<String>> optionsMap;
        /**
         * Index of the section that is currently expanded, or null when all sections are
         * collapsed; only one section can be open at a time.
         */
        private Integer selectedSection = null;

        // The indexes of the selected item (within section) for each section
        // Must correlate with the optionsHashMap order
        private Integer[] selectedIndexesForEachSection;

        // The 0-indexed absolute position in the data where each section begins
        private int[] startingIndexOfEachSection;

        // The view types of each item in the list
        private int[] viewTypesByIndex;

        // Data which will contain section names and section list items in one list
        // so the recycler view can know which items are section titles and which are list items
        // and can render them differently
        private List<String> sectionTitlesAndSectionItems = new ArrayList<>();

        /**
         * The values returned by getItemViewType, which onCreateViewHolder uses to choose the
         * click behaviour of a new row.
         */
        protected final int VIEW_TYPE_SECTION_TITLE = 0;
        protected final int VIEW_TYPE_SECTION_ITEM = 1;

        interface Listener {
            void onItemClick(int section, int index);
        }

        private Listener itemClickListener;

        public void setListener(Listener listener) {
            itemClickListener = listener;
        }




        /**
         * Checks the preselection array against the section count, flattens the map into one list
         * and reads the display density. Both section lookups and view types come from the
         * structures built here.
         */
        public MultiOptionsAdapter(Context context, LinkedHashMap<String, ArrayList<String>> map, Integer[] selectedIndexesArray) {
            this.context = context;
            this.optionsMap = map;

            // A null array is accepted here and later replaced by an all-null array with one slot
            // per section.
            if (selectedIndexesArray != null && selectedIndexesArray.length != map.size()) {
                throw new RuntimeException(
                        "selectedIndexesForEachSection array must be of the same size as " +
                                "optionsMap.If there are lists in the optionsMap which don't have a " +
                                "pre-selected item, pass in null for their index value");
            } else {
                selectedIndexesForEachSection = selectedIndexesArray;
            }

            restructureDataAndMapTypesToArray();
            pixelDensity = context.getResources().getDisplayMetrics().density;
        }

        /**
         * With sections A holding [x, y] and B holding [z], the flattened list is A, x, y, B, z.
         * The view types are title, item, item, title, item, and startingIndexOfEachSection is [0,
         * 3]. The section counter and the flattened-position counter advance separately.
         */
        private void restructureDataAndMapTypesToArray() {
            // Initialise the types of each view by index to the correct size, knowing that the
            // data will be restructured to contain both section names and section items
            viewTypesByIndex = new int[getTotalNumberOfItems()];
            startingIndexOfEachSection = new int[optionsMap.size()];

            if (selectedIndexesForEachSection == null) {
                selectedIndexesForEachSection = new Integer[optionsMap.size()];
            }

            int index = 0; // Order in which we are looking at the sections and their items
            int indexWithReorderedData = 0;

            for (Map.Entry<String, ArrayList<String>> entry : optionsMap.entrySet()) {
                startingIndexOfEachSection[index] = indexWithReorderedData;
                sectionTitlesAndSectionItems.add(entry.getKey());
                viewTypesByIndex[indexWithReorderedData++] = VIEW_TYPE_SECTION_TITLE;

                for (String item : entry.getValue()) {
                    sectionTitlesAndSectionItems.add(item);
                    viewTypesByIndex[indexWithReorderedData++] = VIEW_TYPE_SECTION_ITEM;
                }
                index++;
            }
        }

        /**
         * Counts one header per section plus every option; in the A/B example that is 2 headers
         * plus 3 options, 5 in all.
         */
        private int getTotalNumberOfItems() {
            int index = 0;
            for (Map.Entry<String, ArrayList<String>> entry : optionsMap.entrySet()) {
                // Add one to account for the section header
                index++;
                index += entry.getValue().size();
            }
            return index;
        }

        @NonNull
        @Override
        public OptionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Headers and options share one row layout; they differ only in how they are bound and
            // what a tap does.
            View rowItem = LayoutInflater.from(context).inflate(
                    R.layout.list_item_multi_option_section,
                    parent,
                    false
            );
            final OptionsViewHolder holder = new OptionsViewHolder(rowItem);
            if (viewType == VIEW_TYPE_SECTION_ITEM) {
                holder.itemView.setOnClickListener(view -> {
                    // The position can be NO_POSITION while the row is being removed or laid out
                    // again, and the tap is ignored in that case.
                    int selectedItemAbsolutePosition = holder.getAdapterPosition();
                    if (selectedItemAbsolutePosition == RecyclerView.NO_POSITION) return;
                    int sectionFromAbsoluteIndex =
                            getSectionFromAbsoluteIndex(selectedItemAbsolutePosition);
                    int selectedItemIndexWithinSection =
                            getIndexWithinSectionFromAbsoluteIndex(selectedItemAbsolutePosition);

                    // Track the absolute position in the list of the previously checked item for
                    // this section
                    Integer previousSelectionAbsolutePosition = null;
                    // The previous selection's flattened position is worked out before the array
                    // is overwritten, so that its check mark can be cleared afterwards.
                    if (selectedIndexesForEachSection[sectionFromAbsoluteIndex] != null) {
                        previousSelectionAbsolutePosition = getAbsolutePositionFromSectionIndex(
                                sectionFromAbsoluteIndex,
                                selectedIndexesForEachSection[sectionFromAbsoluteIndex]
                        );
                    }

                    selectedIndexesForEachSection[sectionFromAbsoluteIndex] =
                            selectedItemIndexWithinSection;

                    // If there was a previous selected item for this section, notify the data
                    // changed so that it resets to an unchecked state
                    if (previousSelectionAbsolutePosition != null) {
                        notifyItemChanged(previousSelectionAbsolutePosition);
                    }

                    // Update the recycler view item which has been clicked, so that it renders as
                    // a checked item
                    notifyItemChanged(selectedItemAbsolutePosition);
                    // Called after both rows are refreshed. Flattened position 4 in the A/B
                    // example reports section 1, index 0.
                    itemClickListener.onItemClick(
                            sectionFromAbsoluteIndex,
                            selectedItemIndexWithinSection
                    );
                });
            } else if (viewType == VIEW_TYPE_SECTION_TITLE) {
                holder.itemView.setOnClickListener(view -> {
                    int absolutePositionIndex = holder.getAdapterPosition();

                    int sectionFromAbsoluteIndex = getSectionFromAbsoluteIndex(absolutePositionIndex);

                    // Tapping the header of the open section collapses it, and tapping any other
                    // header opens that section instead, which closes the previous one. A full
                    // refresh follows because option rows in two sections change size and two
                    // header arrows change icon.
                    if (selectedSection != null && selectedSection == sectionFromAbsoluteIndex) {
                        selectedSection = null;
                    } else {
                        selectedSection = sectionFromAbsoluteIndex;
                    }
                    notifyDataSetChanged();
                });
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Reads the view-type array built at construction; the flattened data is not rebuilt
            // afterwards.
            return viewTypesByIndex[position];
        }

        @Override
        public void onBindViewHolder(@NonNull OptionsViewHolder holder, int position) {
            int sectionNumber = getSectionFromAbsoluteIndex(position);

            switch (holder.getItemViewType()) {
                case VIEW_TYPE_SECTION_TITLE:
                    // Only the expanded section's header shows the collapse arrow; every other
                    // header shows the expand arrow.
                    if (selectedSection != null && selectedSection == sectionNumber) {
                        holder.toggleSubMenuButton.setImageDrawable(context.getResources().getDrawable(
                                R.drawable.ic_arrow_collapser));
                    } else {
                        holder.toggleSubMenuButton.setImageDrawable(context.getResources().getDrawable(
                                R.drawable.ic_arrow_expander));
                    }
                    holder.sectionTitle.setText(sectionTitlesAndSectionItems.get(position));
                    holder.toggleSubMenuButton.setVisibility(VISIBLE);
                    break;
                case VIEW_TYPE_SECTION_ITEM:
                    // Options of the expanded section get a full-width row 40 dp high. At a
                    // density of 2.0 that is 80 px, and the cast drops any fraction.
                    if (selectedSection != null && selectedSection == sectionNumber) {
                        holder.itemView.setVisibility(VISIBLE);
                        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (int)(40 * pixelDensity)));

                        int indexWithinSection =
                                getIndexWithinSectionFromAbsoluteIndex(position);
                        // The check mark appears only on the option whose index matches the stored
                        // selection for its section. INVISIBLE hides the mark but keeps the space
                        // it takes in the row.
                        if (selectedIndexesForEachSection[sectionNumber] != null
                                    && selectedIndexesForEachSection[sectionNumber] == indexWithinSection) {
                            holder.selectedItemIndicator.setVisibility(VISIBLE);
                        } else {
                            holder.selectedItemIndicator.setVisibility(INVISIBLE);
                        }
                        holder.sectionTitle.setText(sectionTitlesAndSectionItems.get(position));
                    } else {
                        // Options of collapsed sections stay in the adapter but are hidden and
                        // sized 0 by 0, so expanding or collapsing never changes the item count.
                        holder.itemView.setVisibility(GONE);
                        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                    }
                    break;
            }
        }

        /**
         * Walks the section start positions in order. The first start beyond the position means
         * the position belongs to the previous section, and the last section takes every position
         * at or after its start. With starts [0, 3], position 2 stops at start 3 and returns 0,
         * and position 4 reaches the last section and returns 1. An empty map returns -1.
         */
        private int getSectionFromAbsoluteIndex(int absolutePositionInData) {
            // 0-based index of the section containing the position, or -1 if none is found
            int indexOfSection = -1;
            int totalNumberOfSections = startingIndexOfEachSection.length;
            for (int sectionNumber = 0; sectionNumber < totalNumberOfSections; sectionNumber++) {
                if (absolutePositionInData < startingIndexOfEachSection[sectionNumber]) {
                    indexOfSection = sectionNumber - 1;
                    break;
                } else if (sectionNumber == totalNumberOfSections - 1
                        && absolutePositionInData >= startingIndexOfEachSection[sectionNumber]) {
                    indexOfSection = sectionNumber;
                    break;
                }
            }

            return indexOfSection;
        }

        private int getIndexWithinSectionFromAbsoluteIndex(int absoluteIndex) {
            int sectionNumber = getSectionFromAbsoluteIndex(absoluteIndex);
            // Subtracts the section's start and one more for its header row. Position 2 in the A/B
            // example gives 2 - (0 + 1) = 1, and a header position gives -1.
            return absoluteIndex - (startingIndexOfEachSection[sectionNumber] + 1);
        }

        private int getAbsolutePositionFromSectionIndex(int sectionNumber, int indexWithinSection) {
            // The inverse of getIndexWithinSectionFromAbsoluteIndex: section 1, index 0 gives 3 +
            // 1 + 0 = 4.
            return startingIndexOfEachSection[sectionNumber] + 1 + indexWithinSection;
        }

        @Override
        public int getItemCount() {
            // Counts headers and options together, including the zero-sized rows of collapsed
            // sections.
            return sectionTitlesAndSectionItems != null ? sectionTitlesAndSectionItems.size() : 0;
        }

        /**
         * Looks up the row's children once when the row is inflated. Header rows use the arrow,
         * option rows use the check mark, and both use the text view.
         */
        public class OptionsViewHolder extends RecyclerView.ViewHolder {

            TextView sectionTitle;
            ImageView toggleSubMenuButton;
            ImageView selectedItemIndicator;

            public OptionsViewHolder(@NonNull View itemView) {
                super(itemView);
                sectionTitle = itemView.findViewById(R.id.section_title_text_view);
                toggleSubMenuButton = itemView.findViewById(R.id.toggle_submenu_button);
                selectedItemIndicator = itemView.findViewById(R.id.selected_item_image_view);
            }
        }
    }

    /**
     * Receives the section number in map order and the option's index within that section, not its
     * flattened position.
     */
    public interface OnItemClickListener {
        void onItemClicked(int sectionNumber, int itemIndex);
    }

    /**
     * Called after the close button has hidden the panel.
     */
    public interface OnMenuClosedListener {
        void onMenuClosed();
    }
}
