package galdeto.asign.client.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import wificamera.WifiCameraStub;

/** The stand-in FlashAir card on loopback, a photo in its folder, and the device's Wi-Fi as the FlashAir screen finds it. */
final class FlashAirCard {

    private FlashAirCard() {
    }

    /** Starts the card over the folder, with DCIM/100__TSB/IMG_0001.JPG on it. */
    static WifiCameraStub start(File root) throws Exception {
        photo(new File(root, "DCIM/100__TSB/IMG_0001.JPG"));
        return WifiCameraStub.start(root, "goprohero");
    }

    static void photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(0, 0, 100 + file.getName().hashCode() % 100, 120);
        ImageIO.write(image, "jpg", file);
    }

    /** The device's Wi-Fi: connected, joined to the network of that SSID and id. */
    static void joinWifi(String ssid, int networkId) {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setNetworkId(networkId);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
