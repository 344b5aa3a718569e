/*
 * Runs one HTTP request on an AsyncTask worker thread and reports the outcome to a listener when
 * it completes. Subclasses supply the URL, credentials, content type, body and method, and
 * doInBackground asks for them in a fixed order. It opens the connection, writes the body if there
 * is one, and reads either the success stream or the error stream into a string. The connection,
 * response text and status code are kept in fields, so onPostExecute can report them and
 * cancelAndStopListening can disconnect a request that is still running.
 */
package galdeto.asign.comms.api;

import android.os.AsyncTask;
import android.util.Base64;

import galdeto.asign.client.util.StreamCloser;
import galdeto.asign.comms.credentials.Credentials;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;

import timber.log.Timber;

public abstract class GenericRequestTask extends AsyncTask<Void, Void, Integer>
{
    private final static String TAG = "GenericPostTask";

    public final static int RESULT_OK = 0;
    public final static int RESULT_FAIL = 1;

    /**
     * Stays 0 unless the try block runs to its end, so a listener gets 0 for any request that
     * failed before a status was read.
     */
    private int mResponseCode;

    /**
     * Kept in a field rather than a local so that cancelAndStopListening can disconnect it from
     * outside doInBackground.
     */
    private HttpURLConnection mConnection;
    private String mResponse;

    /**
     * Connect timeout in milliseconds; setConnectTimeout limits only connection setup, not reading
     * the response.
     */
    public int mTimeout = 10000;
    public Listener listener;

    public interface Listener
    {
        public void postTaskFinished(boolean ok, int responseCode, String response);
    }

    protected abstract URL provideUrl(String hostname) throws MalformedURLException;
    protected abstract Credentials provideCredentials();
    protected abstract MediaType provideContentType();
    protected abstract String provideRequestBody() throws JSONException;

    protected abstract String provideRequestMethod();

    /**
     * Runs after the content type is set and before connect, because HttpURLConnection rejects
     * header changes once it is connected.
     */
    protected void setupAuthorization(HttpURLConnection connection)
    {
        BasicAuth.addAuthorization(connection, provideCredentials());
    }

    /**
     * Joins the pair with a colon and encodes the bytes in the platform default charset as Base64
     * after the scheme name. NO_WRAP keeps the value on one line with no trailing newline, which a
     * header value needs.
     */
    public static String basicAuthString(String username, String password)
    {
        String auth = username + ":" + password;
        byte[] data = auth.getBytes();
        return "Basic " + Base64.encodeToString(data, Base64.NO_WRAP);
    }

    @Override
    protected Integer doInBackground(Void ... args)
    {
        // Starts as failure, so every exception path and the early return report RESULT_FAIL.
        int retVal = RESULT_FAIL;

        // Reset so that a failure before any response leaves the listener with null text and code
        // 0.
        mConnection = null;
        mResponse = null;
        mResponseCode = 0;

        try
        {
            URL url = provideUrl(provideCredentials().getHost());
            if(url == null)
            {
                return RESULT_FAIL;
            }

            mConnection = (HttpURLConnection) url.openConnection();

            mConnection.setRequestMethod(provideRequestMethod());
            mConnection.setConnectTimeout(mTimeout);

            MediaType contentType = provideContentType();
            // A null content type means no body is expected, so output is not enabled and no
            // Content-Type header is sent.
            if(contentType != null)
            {
                mConnection.setDoOutput(true);
                mConnection.addRequestProperty("Content-Type", contentType.getType());
            }

            setupAuthorization(mConnection);

            // The body is requested and written only after connect. A JSONException from
            // provideRequestBody goes to the catch below, and the result stays RESULT_FAIL.
            mConnection.connect();
            String body = provideRequestBody();
            if(body != null)
            {
                // Closing the writer flushes the body before the response code is requested.
                OutputStreamWriter wr = new OutputStreamWriter(mConnection.getOutputStream());
                wr.write(body);
                wr.close();
            }

            Timber.d("Sent request %s and got response code %d: '%s'", url,
                mConnection.getResponseCode(), mConnection.getResponseMessage());

            if(mConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                // Once the server has answered OK, a later read failure still counts as success.
                retVal = RESULT_OK;

                BufferedReader reader = new BufferedReader(
                    new InputStreamReader(mConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                // readLine drops line terminators, so a multi-line body is stored with its lines
                // joined and no separators: "a\nb" becomes "ab".
                while((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }

                StreamCloser.close(reader);
                mResponse = sb.toString();
            }
            else if(mConnection.getErrorStream() != null)
            {
                // For a non-200 status, the error body is kept as the response text for the
                // listener, if the server sent one.
                BufferedReader reader = new BufferedReader(
                    new InputStreamReader(mConnection.getErrorStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                while((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }

                StreamCloser.close(reader);
                mResponse = sb.toString();

                retVal = RESULT_FAIL;
            }
            else
            {
                retVal = RESULT_FAIL;
            }

            // Reached only when no exception occurred, so the code is set together with the text.
            mResponseCode = mConnection.getResponseCode();
        }
        catch(IOException e)
        {
            // Exceptions are only printed here; the task still completes normally, and
            // onPostExecute reports the failure.
            e.printStackTrace();
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Disconnects in every outcome. When provideUrl returned null, no connection was
            // opened and this step is skipped.
            if(mConnection != null)
            {
                mConnection.disconnect();
            }
        }

        return retVal;
    }

    /**
     * Runs on the main thread. ok is true only for RESULT_OK, which doInBackground sets only for a
     * 200 status.
     */
    @Override
    protected void onPostExecute(Integer retval)
    {
        super.onPostExecute(retval);

        if(null != listener)
        {
            listener.postTaskFinished(retval == RESULT_OK, mResponseCode, mResponse);
        }
    }

    /**
     * Does nothing until doInBackground has opened a connection. After that it cancels the task,
     * drops the connection and clears the listener so that no result is delivered.
     */
    public void cancelAndStopListening()
    {
        if(null != mConnection)
        {
            Timber.w("Cancel and stop listening called");
            cancel(true);
            mConnection.disconnect();
            listener = null;
        }
    }
}
