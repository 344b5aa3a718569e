/*
 * Extends the text message screen with a field that shows the W3W words for the current location.
 * Each non-null location update starts a conversion on the network executor, and a successful
 * reply is written to the field on the UI thread. clearLocation empties the field and raises
 * mW3wGeneration, and a reply is applied only if the generation it captured still matches.
 */
package no.galdeto.basicasigns.activity;

import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import galdeto.asign.client.activity.CreateTextMessageActivity;
import galdeto.asign.client.util.AppExecutors;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.api.What3WordsAPIManager;

import no.galdeto.basicasigns.R;

import timber.log.Timber;

public class CreateTextMessageW3WActivity extends CreateTextMessageActivity {

    TextView mTextWhat3Words;
    /**
     * One manager is reused for every conversion request this activity sends.
     */
    What3WordsAPIManager w3wApi = new What3WordsAPIManager();
    // Bumped on every clear so that replies to requests sent before it are ignored.
    private volatile int mW3wGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up only after super.onCreate has returned; both clearLocation and successful
        // replies write to this field.
        mTextWhat3Words = findViewById(R.id.createText_textWhat3Words);

    }


    @Override
    protected void clearLocation() {
        super.clearLocation();
        mW3wGeneration++;

        mTextWhat3Words.setText("");
    }

    @Override
    protected void smartLocationUpdate(Location curLocation) {
        // The superclass update runs first; a null location starts no request and leaves the words
        // already shown in place.
        super.smartLocationUpdate(curLocation);


        if(curLocation != null) {
            // Captured before the request is sent: if clearLocation runs while the request is in
            // flight, raising the generation from 2 to 3, the reply carrying 2 is dropped.
            final int requestGeneration = mW3wGeneration;
            // ネットワークスレッドで位置情報を what3words に変換する
            AppExecutors.getInstance().networkIO().execute(() -> w3wApi.convertLocToW3W(getApplicationContext(), curLocation, new AsignAPIManager.Listener() {
                @Override
                public void onRequestFinished(boolean success, String msg, int statusCode) {
                    // API 側からレスポンスが返ってきた場合

                    if (success) {
                        // リクエストの処理に成功した場合

                        runOnUiThread(() -> {
                            // The check runs on the UI thread just before writing, so it sees any
                            // clear that has already happened there.
                            if (requestGeneration == mW3wGeneration) {
                                mTextWhat3Words.setText(msg);
                            }
                        });
                    }
                    else {
                        // リクエストの処理に失敗した場合

                        Timber.e("Failed to pull w3w for coordinate %f,%f - '%s' (code %d)", curLocation.getLatitude(), curLocation.getLongitude(), msg, statusCode);
                    }
                }
            }));
        }
    }
}
