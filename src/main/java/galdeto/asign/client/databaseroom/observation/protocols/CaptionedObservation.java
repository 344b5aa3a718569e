/*
 * Contract for an observation that carries a text caption it can read and replace.
 */
package galdeto.asign.client.databaseroom.observation.protocols;

public interface CaptionedObservation {
    String getCaption();
    void setCaption(String caption);
}
