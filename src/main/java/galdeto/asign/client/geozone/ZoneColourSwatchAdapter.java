/*
 * Shows a row of colour swatches in a RecyclerView, marks the chosen one by making its border
 * visible, and reports taps on other swatches to a listener. The chosen position lives in
 * lastSelection; a tap on a different swatch asks RecyclerView to rebind both the old and the new
 * position, so only the new one ends up with a visible border.
 */
package galdeto.asign.client.geozone;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import galdeto.asign.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the zone colour swatches.
 */
public class ZoneColourSwatchAdapter extends RecyclerView.Adapter<ZoneColourSwatchAdapter.MyViewHolder> {

    /**
     * Called with the colour value itself, not its position, each time the user picks a swatch
     * other than the current one.
     */
    public interface Listener {
        void selectSwatchColour(int colour);
    }

    private Context context;
    private List<Integer> colours;
    public ZoneColourSwatchAdapter.Listener listener;
    /**
     * Position of the swatch whose border is shown; it is not checked against the list size, so a
     * value outside the list shows no border at all.
     */
    private int lastSelection = 0;

    public ZoneColourSwatchAdapter(Context context, List<Integer> colours, int initialSelection, ZoneColourSwatchAdapter.Listener listener) {
        this.context = context;
        this.colours = colours;
        this.listener = listener;
        this.lastSelection = initialSelection;
    }

    public ZoneColourSwatchAdapter(Context context, int[] colours, int initialSelection, ZoneColourSwatchAdapter.Listener listener) {
        this.context = context;
        this.listener = listener;
        this.lastSelection = initialSelection;
        // Boxes the int array into a list so both constructors leave the adapter holding the same
        // kind of list.
        this.colours = new ArrayList<>(colours.length);
        for (int ii : colours) {
            this.colours.add(ii);
        }
    }

    @NonNull
    @Override
    public ZoneColourSwatchAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Resources resources = context.getResources();
        float dimSwatch = resources.getDimension(R.dimen.geo_alert_colour_swatch_dim);

        FrameLayout fl = (FrameLayout) LayoutInflater.from(parent.getContext()).inflate(
                R.layout.zone_colour_swatch, parent, false);

        // Replaces the inflated layout's own size with a square of the swatch dimension, truncated
        // to whole pixels by the casts; for example, 40.7 becomes 40.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int)dimSwatch, (int)dimSwatch);
        fl.setLayoutParams(layoutParams);

        return new ZoneColourSwatchAdapter.MyViewHolder(fl);
    }

    @Override
    public void onBindViewHolder(@NonNull ZoneColourSwatchAdapter.MyViewHolder holder, int position) {

        final int finalPosition = position;
        // position must lie within colours, or get throws.
        final int finalColour = colours.get(position);

        // Configure the swatch with its colour.
        CardView swatch = holder.view.findViewById(R.id.zoneColourSwatch_swatch);
        swatch.setCardBackgroundColor(finalColour);

        // And its border.
        CardView border = holder.view.findViewById(R.id.zoneColourSwatch_swatchBorder);
        border.setVisibility(finalPosition == lastSelection ? View.VISIBLE : View.INVISIBLE);

        // Add an event listener
        swatch.setOnClickListener(view -> {
            // A tap on the swatch that is already chosen does nothing and does not call the
            // listener. Example: with selection 2, a tap on 5 marks items 5 and 2 changed and sets
            // the selection to 5. On the rebind that follows, 5 shows its border and 2 hides it.
            if (finalPosition != lastSelection) {
                notifyItemChanged(finalPosition);
                notifyItemChanged(lastSelection);
                lastSelection = finalPosition;
                // listener is public and may be null, in which case only the borders change.
                if (listener != null) {
                    listener.selectSwatchColour(finalColour);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colours.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }
    }
}
