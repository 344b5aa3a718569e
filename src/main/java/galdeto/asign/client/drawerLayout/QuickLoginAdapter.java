/*
 * Shows saved login entries as rows in a scrolling list and reports which row the user taps. The
 * constructor reads the entries once from the Room database, in the order `getLoginEntriesDesc`
 * returns them. `loginList` is private and assigned nowhere else, so later database changes appear
 * only when a new adapter is built. Each bound row shows the host with a gray port, an SSL label
 * and an optional HTTPS port, and a tap passes its entry to the listener.
 */
package galdeto.asign.client.drawerLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.LoginEntry;

import java.util.List;

public class QuickLoginAdapter extends RecyclerView.Adapter<QuickLoginAdapter.ViewHolder> {

    private Context context;
    private QuickLoginListener listener;
    private List<LoginEntry> loginList;

    public QuickLoginAdapter(Context context, QuickLoginListener listener) {

        this.context = context;
        this.listener = listener;
        // This is a direct, synchronous query that returns the whole list before the adapter
        // exists.
        loginList = AppDatabaseRoom.getInstance().loginEntryDao().getLoginEntriesDesc();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.quick_login_row, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LoginEntry entry = loginList.get(position);
        holder.username.setText(entry.getUserName());
        Spannable serverHost = new SpannableString(entry.getServerHost() + ":" + entry.getGr4Port());
        // The span starts at the host's length and runs to the end, so only ":" and the port turn
        // gray. For example, "srv:443" has host length 3, which colors characters 3 to 7, ":443".
        serverHost.setSpan(new ForegroundColorSpan(Color.LTGRAY), entry.getServerHost().length(), serverHost.length(), 0);
        holder.serverhost.setText(serverHost, TextView.BufferType.SPANNABLE);
        holder.sslText.setVisibility(entry.getIsSSLEnabled() ? View.VISIBLE : View.GONE);

        Integer port = entry.getHttpsPort();
        // A null or zero port hides the field. Both branches set visibility because recycled
        // holders keep the state of their previous row.
        if(port != null && port != 0) {
            holder.httpsPort.setText(String.format("%s: %d", context.getString(R.string.https_port), port));
            holder.httpsPort.setVisibility(View.VISIBLE);
        } else {
            holder.httpsPort.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so a recycled row reports the entry it shows
        // now.
        holder.layout.setOnClickListener(v -> listener.quickLoginSelectedEntry(entry));
    }

    @Override
    public int getItemCount() {
        return loginList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView username, serverhost, sslText, httpsPort;
        public RelativeLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);

            username = itemView.findViewById(R.id.quick_login_username);
            // Bold is applied once per holder and keeps the typeface family from the layout.
            username.setTypeface(username.getTypeface(), Typeface.BOLD);
            serverhost = itemView.findViewById(R.id.quick_login_serverhost);

            sslText = itemView.findViewById(R.id.quick_login_sslText);
            layout = itemView.findViewById(R.id.quick_login_layout);
            httpsPort = itemView.findViewById(R.id.quick_login_https_port);
        }

    }

    public interface QuickLoginListener {
        void quickLoginSelectedEntry(LoginEntry entry);
    }

}
