package galdeto.asign.client;

import galdeto.asign.client.features.FeatureManager;
import galdeto.asign.client.flowtask.FlowTaskManager;
import galdeto.asign.client.map.MapProvider;
import galdeto.asign.client.user.User;
import galdeto.asign.comms.PostLoginTaskManager;
import galdeto.asign.comms.gr4coms.GR4Client;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * The process-wide hub: the GR4 comms client, the logged-in user, the app's feature manager and
 * map provider, and the background managers for photo, video and ffmpeg processing. Created once
 * at start by AppLaunchHelper through init.
 */
public class AsignManager {

    private static AsignManager sInstance;

    private final GR4Client commsClient;

    public final User currentUser;

    /**
     * Set by the app at start; null means the app declares no features.
     */
    public FeatureManager sharedFeatureManager;

    public MapProvider.Builder mapProviderBuilder;

    private final FlowTaskManager photoProcessingTaskManager = new FlowTaskManager("Photo");
    private final FlowTaskManager videoProcessingTaskManager = new FlowTaskManager("Video");
    private final FlowTaskManager ffmpegProcessingTaskManager = new FlowTaskManager("FFMPEG");

    private final Executor trackingExecutor = Executors.newSingleThreadExecutor();

    private PostLoginTaskManager loginTaskManager;

    private AsignManager(GR4Client commsClient) {
        this.commsClient = commsClient;
        this.currentUser = new User(commsClient);
    }

    /**
     * Only the first call creates the manager; later calls return it unchanged.
     */
    public static synchronized AsignManager init(GR4Client commsClient) {
        if (sInstance == null) {
            sInstance = new AsignManager(commsClient);
        }
        return sInstance;
    }

    /**
     * Null, after logging, until init has run.
     */
    public static AsignManager instance() {
        if (sInstance == null) {
            Timber.e("AsignManager must be initialised with init() before instance()");
        }
        return sInstance;
    }

    public GR4Client commsClient() {
        return commsClient;
    }

    /**
     * Keeps the post-login task manager alive for the life of the process.
     */
    public void injectLoginTaskManager(PostLoginTaskManager loginTaskManager) {
        this.loginTaskManager = loginTaskManager;
    }

    /**
     * Whether the app's feature manager declares a feature with exactly this description.
     */
    public boolean canFindFeature(String description) {
        return sharedFeatureManager != null && sharedFeatureManager.getFeature(description) != null;
    }

    public FlowTaskManager photoProcessingTaskManager() {
        return photoProcessingTaskManager;
    }

    public FlowTaskManager videoProcessingTaskManager() {
        return videoProcessingTaskManager;
    }

    public FlowTaskManager ffmpegProcessingTaskManager() {
        return ffmpegProcessingTaskManager;
    }

    /**
     * One thread, so track uploads run one at a time in order.
     */
    public Executor getTrackingExecutor() {
        return trackingExecutor;
    }
}
