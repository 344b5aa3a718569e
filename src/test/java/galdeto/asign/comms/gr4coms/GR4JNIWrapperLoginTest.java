/*
 * Exercises GR4 login through GR4JNIWrapper's native library against StubServer. Each delegate
 * callback becomes a string on a blocking queue, in arrival order. next() takes one entry, waiting
 * at most 10 s and returning null on timeout, so a missing event fails the assertEquals. Each test
 * gets a fresh server with one user and a fresh wrapper; tearDown disconnects and stops the
 * server.
 */
package galdeto.asign.comms.gr4coms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** GR4 login through the wrapper's native methods and callbacks (libgr4coms) against the server. */
@RunWith(RobolectricTestRunner.class)
public class GR4JNIWrapperLoginTest {

    /**
     * Filled from the wrapper's callback threads and drained by the test thread, hence a
     * thread-safe queue.
     */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private StubServer server;
    private GR4JNIWrapper jni;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.addUser("anna", "secret", "Anna Berg");
        jni = new GR4JNIWrapper(RuntimeEnvironment.getApplication(), new GR4JNIWrapper.GR4Delegate() {
            @Override public void onGR4Event(int event) { calls.add("event " + event); }
            @Override public void onGR4Received(int cap, int packet, int response, String data) {
                calls.add("received " + cap + " " + packet + " " + response);
            }
            @Override public void onGR4TransferEvent(int event, long serverId, int value) { calls.add("transfer " + event); }
        });
        // Fails early if the native library did not load, since the wrapper's methods need it.
        assertTrue(GR4JNIWrapper.hasLoadedLibs());
    }

    @After
    public void tearDown() {
        jni.disconnect();
        server.stop();
    }

    private String next() throws InterruptedException {
        return calls.poll(10, TimeUnit.SECONDS);
    }

    private static String login(int response) {
        // Builds the string the delegate produces for a login reply with the given response code.
        return "received " + GR4JNIWrapper.CapTypeAuth + " " + GR4JNIWrapper.CapAuth.PacketTypeLogin + " " + response;
    }

    @Test
    public void loginIsAnsweredFromTheServersUsers() throws Exception {
        jni.setHostAndPort(StubServer.HOST, server.gr4Port());
        assertEquals(server.gr4Port(), jni.getPort());

        // Wrong password: the connection is made first, then the login reply carries the
        // authentication error.
        jni.login("anna", "wrong", "device-1", 0);
        assertEquals("event " + GR4JNIWrapper.EventConnecting, next());
        assertEquals("event " + GR4JNIWrapper.EventConnected, next());
        assertEquals(login(GR4JNIWrapper.CapAuth.ResponseErrorAuthentication), next());

        // No connecting or connected events are expected here: the next entry must be the OK
        // reply.
        jni.login("anna", "secret", "device-1", 0);
        assertEquals(login(GR4JNIWrapper.CapAuth.ResponseOk), next());
        // The server is on loopback, so the local end of the connection is 127.0.0.1.
        assertEquals("127.0.0.1", jni.gr4LocalAddressToString());

        jni.disconnect();
        assertEquals("event " + GR4JNIWrapper.EventDisconnected, next());
    }

    @Test
    public void refusedConnectionReportsDisconnected() throws Exception {
        int closedPort;
        // Binding to port 0 gets a free port; closing the socket leaves nothing listening there,
        // so the connect is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        jni.setHostAndPort(StubServer.HOST, closedPort);

        jni.login("anna", "secret", "device-1", 0);
        assertEquals("event " + GR4JNIWrapper.EventConnecting, next());
        // A refused connection produces Disconnected straight after Connecting, with no Connected
        // in between.
        assertEquals("event " + GR4JNIWrapper.EventDisconnected, next());
    }
}
