package galdeto.asign.comms;

import galdeto.asign.client.flowtask.FlowTask;

/**
 * A flow task that prepares and sends the clip a server asked for with a video ROI request. The
 * comms client makes the concrete task (createROIProcessTask); the app runs it on the ffmpeg
 * processing manager.
 */
public abstract class VideoROIProcessTask extends FlowTask {
}
