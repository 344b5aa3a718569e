/*
 * Contract for an observation with a voice caption file held as a string, plus a check for whether
 * one is present.
 */
package galdeto.asign.client.databaseroom.observation.protocols;

public interface VoiceCaptionedObservation {
    String getVoiceCaptionFile();
    void setVoiceCaptionFile(String voiceCaptionFile);
    boolean hasVoiceCaption();
}
