/*
 * Starts direct-message requests against the direct_messages endpoint. Each public method builds a
 * one-shot GenericRequestTask subclass, attaches the caller's listener and executes it, so results
 * come back only through that listener. GetMessagesTask sends a GET with no body, and
 * SendMessageTask POSTs the message as JSON. Both tasks build the same URL, which a thread hash
 * can narrow.
 */
package galdeto.asign.comms.api;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.Message;
import galdeto.asign.client.entity.message.MessageJSONFactory;
import galdeto.asign.comms.credentials.Credentials;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;

class MessageAPIManager
{
    private static final String kMessageURL = "/api/direct_messages";

    public void getAllMessages(final Credentials creds, GenericRequestTask.Listener listener)
    {
        // A null thread hash leaves the URL at the endpoint for all messages.
        GetMessagesTask messagesTask = new GetMessagesTask(creds, null);
        // The listener is set before execute, so it is in place when onPostExecute reads it on
        // completion.
        messagesTask.listener = listener;
        messagesTask.execute();
    }

    public void getMessagesByThread(final Credentials creds, String threadHash,
                                    GenericRequestTask.Listener listener)
    {
        GetMessagesTask messagesTask = new GetMessagesTask(creds, threadHash);
        messagesTask.listener = listener;
        messagesTask.execute();
    }

    public void sendNewMessage(final Credentials creds, Message msg, GenericRequestTask.Listener listener)
    {
        // A null thread hash makes the POST go to the base endpoint with no hash appended.
        SendMessageTask sendMessageTask = new SendMessageTask(creds, msg, null);
        sendMessageTask.listener = listener;
        sendMessageTask.execute();
    }

    public void sendResponseMessage(final Credentials creds, Message msg, String threadHash,
                                    GenericRequestTask.Listener listener)
    {
        SendMessageTask sendMessageTask = new SendMessageTask(creds, msg, threadHash);
        sendMessageTask.listener = listener;
        sendMessageTask.execute();
    }

    /**
     * Returns null for both content type and body, so doInBackground sends neither a request body
     * nor a Content-Type header.
     */
    public class GetMessagesTask extends GenericRequestTask
    {
        private final Credentials mCredentials;
        private final String mThreadHash;

        public GetMessagesTask(final Credentials creds, String threadHash)
        {
            mThreadHash = threadHash;
            mCredentials = creds;
        }

        @Override
        protected URL provideUrl(String hostname) throws MalformedURLException
        {
            // The URL is built from the protocol in preferences, "://", the host with the HTTPS port
            // in preferences, this path, the thread hash when present, and then ".json".
            String urlStr = kMessageURL;

            // The hash is appended directly after the path, with no separator added here. With no
            // hash the path is /api/direct_messages.json.
            if(mThreadHash != null && mThreadHash != "") {
                urlStr += mThreadHash;
            }

            return new URL(UserPreferences.sharedPrefs().transferProtocol() + "://" +
                UserPreferences.hostNameForSharedHTTPSPort(hostname) + urlStr + ".json");
        }

        @Override
        protected Credentials provideCredentials()
        {
            return mCredentials;
        }

        @Override
        protected MediaType provideContentType()
        {
            return null;
        }

        @Override
        protected String provideRequestBody() throws JSONException
        {
            return null;
        }

        @Override
        protected String provideRequestMethod()
        {
            return "GET";
        }
    }

    /**
     * The message is turned into JSON only when doInBackground asks for the body on the worker
     * thread, not when the task is constructed.
     */
    public class SendMessageTask extends GenericRequestTask 
    {
        private final Credentials mCredentials;
        private final String mThreadHash;
        private final Message mMessage;

        public SendMessageTask(final Credentials creds, Message msg, String threadHash) {
            mMessage = msg;
            mThreadHash = threadHash;
            mCredentials = creds;
        }

        @Override
        protected URL provideUrl(String hostname) throws MalformedURLException
        {
            // Same URL rules as GetMessagesTask.provideUrl: the optional hash goes between the
            // path and ".json".
            String urlStr = kMessageURL;

            if(mThreadHash != null && mThreadHash != "") {
                urlStr += mThreadHash;
            }

            return new URL(UserPreferences.sharedPrefs().transferProtocol() + "://" +
                UserPreferences.hostNameForSharedHTTPSPort(hostname) + urlStr + ".json");
        }

        @Override
        protected MediaType provideContentType() {
            // A non-null content type makes doInBackground enable output and send this value as
            // the Content-Type header.
            return MediaType.APPLICATION_JSON;
        }

        @Override
        protected String provideRequestBody() throws JSONException {
            // A JSONException thrown here makes the task report failure to its listener.
            return MessageJSONFactory.messageToJSON(mMessage).toString();
        }

        @Override
        protected Credentials provideCredentials()
        {
            return mCredentials;
        }

        @Override
        protected String provideRequestMethod()
        {
            return "POST";
        }
    }
}
