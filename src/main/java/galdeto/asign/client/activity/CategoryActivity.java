/*
 * Asks the server for categories, shows them in a list and sends the tapped one back to the server
 * for the observation. onCreate reads the signature and credentials, builds the screen and calls
 * loadCategories. Its answer goes through parseCategories into mCategories, the list behind
 * mAdapter. A tap calls setCategory; on success the activity finishes with the result. Server
 * callbacks are posted to the UI thread. mTextStatus is the shared status line: it shows
 * "contacting server", errors or "none", and is hidden once there is something to pick.
 */
package galdeto.asign.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.skin.AsignSkinManager;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.credentials.Credentials;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import timber.log.Timber;

/**
 * Lets the user pick the category of an uploaded observation (ACTION_PICK, with the observation's
 * signature in "CategoryActivity.signature"). The categories are read from the server, and the
 * chosen one is set there. The result intent carries the chosen category's name in
 * "CategoryActivity.category".
 */
public class CategoryActivity extends AppCompatActivity {

    /**
     * Key of the signature this screen reads from the starting intent.
     */
    private static final String EXTRA_SIGNATURE = "CategoryActivity.signature";
    /**
     * Key of the result extra; it carries the category's name, not its id.
     */
    private static final String EXTRA_CATEGORY = "CategoryActivity.category";

    private String mSignature;
    private Credentials mCredentials;
    private TextView mTextStatus;
    private ListView mListView;
    /**
     * Only changed in place (clear, addAll), so mAdapter, built on this same list, keeps seeing
     * its rows.
     */
    private final List<Category> mCategories = new ArrayList<>();
    private ArrayAdapter<Category> mAdapter;

    /**
     * A server category: its name is shown, its id is sent.
     */
    static class Category {
        /**
         * Sent to the server as the category to set.
         */
        final String id;
        final String name;

        Category(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows toString(), so each row shows the name.
            return name;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSignature = getIntent().getStringExtra(EXTRA_SIGNATURE);
        // Read once here and used for both the list request and the update.
        mCredentials = AsignManager.instance().currentUser.getLatestCredsUnsafe();

        // A skin may bring its own layout; without one the screen is a status line over the list.
        try {
            // If any of these three lookups throws, the built layout below replaces whatever was
            // set.
            setContentView(AsignSkinManager.getValue(AsignSkinManager.Key.LayoutSetCategoryActivity));
            mTextStatus = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSetCategoryTextStatus));
            mListView = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSetCategoryListView));
        } catch (AsignSkinManager.AsignSkinException e) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
            layout.setPadding(padding, padding, padding, padding);
            mTextStatus = new TextView(this);
            mTextStatus.setGravity(Gravity.CENTER);
            layout.addView(mTextStatus, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mListView = new ListView(this);
            // Height 0 with weight 1 lets the list take all the height left under the status line.
            layout.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            setContentView(layout);
        }
        setTitle(R.string.category);

        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mCategories);
        mListView.setAdapter(mAdapter);
        // Positions match mCategories because the adapter shows that list in its order.
        mListView.setOnItemClickListener((parent, view, position, id) -> setCategory(mCategories.get(position)));

        // Checked after the views exist. finish() with no setResult hands the caller the default
        // RESULT_CANCELED.
        if (mSignature == null) {
            Timber.e("CategoryActivity started without an observation signature");
            finish();
            return;
        }
        loadCategories();
    }

    private void loadCategories() {
        mTextStatus.setText(R.string.contacting_server);
        mTextStatus.setVisibility(View.VISIBLE);
        // isFinishing stops a late answer from touching a screen that is closing.
        AsignAPIManager.getInstance().getCategories(mCredentials, (success, response, responseCode) -> runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            // A failed request and an unreadable answer both end in the connection error; an empty
            // but readable list does not.
            List<Category> categories = success ? parseCategories(response) : null;
            if (categories == null) {
                Timber.e("Failed to list categories (code %d): %s", responseCode, response);
                mTextStatus.setText(R.string.server_connection_error);
                return;
            }
            mCategories.clear();
            mCategories.addAll(categories);
            mAdapter.notifyDataSetChanged();
            if (categories.isEmpty()) {
                // Nothing to pick: the status line stays visible with "none".
                mTextStatus.setText(R.string.none);
            } else {
                mTextStatus.setVisibility(View.GONE);
            }
        }));
    }

    private void setCategory(final Category category) {
        // Disabled while the update is in flight so a second tap can't send another; it is enabled
        // again on failure.
        mListView.setEnabled(false);
        mTextStatus.setText(R.string.contacting_server);
        mTextStatus.setVisibility(View.VISIBLE);
        AsignAPIManager.getInstance().updatePhotoCategory(mCredentials, mSignature, category.id, (success, response, responseCode) -> runOnUiThread(() -> {
            if (success) {
                Timber.i("Category of %s set to %s", mSignature, category.name);
                // The caller gets the name. The id stays on the server side.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_CATEGORY, category.name));
                finish();
            } else {
                Timber.e("Failed to set category (code %d): %s", responseCode, response);
                // 404: the observation is no longer on the server.
                GlobalToaster.makeErrorToast(getString(responseCode == 404 ?
                        R.string.update_failed_observation_not_found : R.string.server_request_unknown_error), Gravity.CENTER);
                // After the error toast the list is usable again, so the user can retry or pick
                // another category.
                mTextStatus.setVisibility(View.GONE);
                mListView.setEnabled(true);
            }
        }));
    }

    /**
     * The categories in the server's answer: an array, or an object holding it as "categories",
     * of names or of objects with a "name" and an "id" (the name when there is no id). Returns
     * null for an answer that can't be read.
     */
    static List<Category> parseCategories(String json) {
        try {
            // A null answer gives a null value, which leads below to a null result.
            Object value = json == null ? null : new JSONTokener(json).nextValue();
            // A bare array is used as is; an object gives its "categories" array. Anything else,
            // or an object without that key, gives null. Example:
            // {"categories":["A",{"name":"B","id":"7"},{"id":"8"}]} gives A (id A) and B (id 7).
            // The third item is dropped for having no name.
            JSONArray array = value instanceof JSONArray ? (JSONArray) value
                    : value instanceof JSONObject ? ((JSONObject) value).optJSONArray("categories") : null;
            if (array == null) {
                return null;
            }
            List<Category> categories = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Items that are neither objects nor strings, such as numbers, are skipped without
                // error.
                Object item = array.get(i);
                if (item instanceof JSONObject) {
                    String name = ((JSONObject) item).optString("name", null);
                    if (name != null) {
                        // With no "id", the name is used as the id.
                        categories.add(new Category(((JSONObject) item).optString("id", name), name));
                    }
                } else if (item instanceof String) {
                    categories.add(new Category((String) item, (String) item));
                }
            }
            // May be empty; loadCategories then shows "none" instead of an error.
            return categories;
        } catch (JSONException e) {
            // Malformed JSON lands here; the raw answer is logged and null tells the caller it
            // could not be read.
            Timber.e(e, "Can't read categories from %s", json);
            return null;
        }
    }
}
