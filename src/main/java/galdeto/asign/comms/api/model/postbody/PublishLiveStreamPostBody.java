/*
 * Builds a request body that nests a session id and four video bandwidth limits as data → options,
 * beside a role that is fixed to PUBLISHER.
 */
package galdeto.asign.comms.api.model.postbody;

public class PublishLiveStreamPostBody {

    private Params data;


    public PublishLiveStreamPostBody(String sid, Integer videoMinSendBandwidth, Integer videoMaxSendBandwidth, Integer videoMinRecvBandwidth, Integer videoMaxRecvBandwidth) {
        this.data = new Params(sid, new Options(videoMinSendBandwidth, videoMaxSendBandwidth, videoMinRecvBandwidth, videoMaxRecvBandwidth));
    }

    private static class Params {
        /**
         * Every Params instance carries PUBLISHER as its role, and no constructor argument can
         * change it.
         */
        String role = "PUBLISHER";
        String sid;
        Options options;

        public Params(String sid, Options options) {
            this.sid = sid;
            this.options = options;
        }
    }

    private static class Options {
        /**
         * The four limits are boxed Integers, so any of them may be null, and no range or
         * min-below-max check is made here.
         */
        Integer videoMinSendBandwidth;
        Integer videoMaxSendBandwidth;
        Integer videoMinRecvBandwidth;
        Integer videoMaxRecvBandwidth;

        public Options(Integer videoMinSendBandwidth, Integer videoMaxSendBandwidth, Integer videoMinRecvBandwidth, Integer videoMaxRecvBandwidth) {
            this.videoMinSendBandwidth = videoMinSendBandwidth;
            this.videoMaxSendBandwidth = videoMaxSendBandwidth;
            this.videoMinRecvBandwidth = videoMinRecvBandwidth;
            this.videoMaxRecvBandwidth = videoMaxRecvBandwidth;
        }
    }

}
