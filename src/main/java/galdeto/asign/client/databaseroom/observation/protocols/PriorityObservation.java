/*
 * Contract for an observation that carries a Priority value it can read and replace.
 */
package galdeto.asign.client.databaseroom.observation.protocols;

import galdeto.asign.comms.api.Priority;

public interface PriorityObservation {
    Priority getPriority();
    void setPriority(Priority priority);
}
