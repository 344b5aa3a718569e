package galdeto.asign.comms.api;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

/*
Class to manage communications with BGAN device
 */
public class BganConnectManager {

    //  IP addresses to check for requests, in priority order
    private static String[] terminalIPs = new String[]{
            "192.168.0.1"
    };

    //  Callback for the result of the IP search

    public interface PingListener{
        void onComplete(String ip);
    }

    //  Start IP search
    public static void findResponsiveIP(final PingListener completionListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ip = findActiveIPs();
                completionListener.onComplete(ip);
            }
        }).start();
    }

    // Find the terminal IP
    private static String findActiveIPs(){
        String bgan = null;
        for (String ip : terminalIPs) {
            boolean success = pingIP(ip);
            if(success){
                bgan = ip;
                break;
            }else{
                Timber.i("FAILED PING AT: %s", ip);
            }

        }
        return bgan;
    }

    // Simple ping
    private static boolean pingIP(String ipAddress) {
        int success = -1;
        Runtime runtime = Runtime.getRuntime();
        try {
            Process mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 " + ipAddress);
            success = mIpAddrProcess.waitFor();
            System.out.println("ExitValue " + success);
        } catch (InterruptedException ignore) {
            ignore.printStackTrace();
            System.out.println(" Exception:" + ignore);
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(" Exception:" + e);
            return false;
        }
        return success == 0;
    }


    // Requests

    public interface GETRequestResponseListener {
        /**
         * Use this callback to obtain the results of your request
         *
         * @param success      success flag as determined from response code
         * @param responseCode the code in case you need it
         * @param response     the raw string returned from the server
         */
        void onRequestFinished(boolean success, int responseCode, String response);
    }


    //  GET
    public static void getHTMLResponse(Context context, String ipAddress, final GETRequestResponseListener requestCompleteCallback){
        // A new client is built per request. A failure reports code 0 with a fixed user-facing
        // message instead of the exception text.
        OkHttpClient client = makeClient(context);
        String url = "http://" + ipAddress + "/";
        Request okRequest = new Request.Builder()
                .url(url)
                .build();
        client.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Timber.d("Error making request %s", e.getLocalizedMessage());
                // OkHttp callbacks run on background thread
                requestCompleteCallback.onRequestFinished(false, 0, "Network error - please check settings and retry.");
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Read the response to a String
                ResponseBody body = response.body();
                // string() reads and closes the body; a missing body gives null. Both outcomes
                // pass the body on, so callers can show server error text.
                String responseString;
                try {
                    responseString = (body == null) ? null : body.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }

                if (response.isSuccessful()) {
                    requestCompleteCallback.onRequestFinished(true, response.code(), responseString);
                } else {
                    requestCompleteCallback.onRequestFinished(false, response.code(), responseString);
                }
            }
        });
    }

    // Provide the actual client to perform the task(s)
    private static OkHttpClient makeClient(Context context) {
        // CLEARTEXT must stay in the list because the URL is plain http, and OkHttp refuses http
        // calls when cleartext is not enabled.
        return GenericAPIManager.prepareBuilder(context, true)
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
                .build();
    }

}
