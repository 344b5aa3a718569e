package galdeto.asign.comms.gr4coms;

/**
 * A handler of one kind of GR4 traffic. GR4Client hands every event and packet to its managers;
 * each answers whether it was concerned and whether it is done.
 */
interface GR4Manager {

    enum ManagerResponse {
        NotAffected,
        AffectedAndContinuing,
        AffectedAndFinished
    }

    ManagerResponse receiveEvent(int eventCode);

    ManagerResponse receiveResponse(int capabilityType, int packetType, int responseCode, String data);
}
