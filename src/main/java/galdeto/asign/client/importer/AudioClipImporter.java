/*
 * Turns an encrypted audio file plus its metadata into an AudioEntityLEGACY, copying name, size,
 * capture time, sample rate, codec, location and a Base64 thumbnail into the entity.
 */
package galdeto.asign.client.importer;

import android.content.Context;
import android.util.Base64;

import galdeto.asign.client.audio.AudioClipRecorder;
import galdeto.asign.client.entity.variants.AudioEntityLEGACY;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.AudioClipMetaData;
import galdeto.asign.client.util.Hash;
import galdeto.asign.client.util.StreamCloser;

import java.io.IOException;
import java.io.InputStream;

public class AudioClipImporter {

    private Context mContext;

    public AudioClipImporter(Context context) {
        mContext = context;
    }

    public AudioEntityLEGACY importAudioClip(FileManager.EncryptedFile inputFile, AudioClipMetaData metaData) {

        // The hash from the metadata is used when present; otherwise the stream from
        // openForReading is hashed and closed in finally, and an IOException there means no entity
        // is built and null is returned.
        String hash = "";
        if (metaData.hasHash()) {
            hash = metaData.getHash();
        } else {
            InputStream in = null;

            /* try to hash file as it is encrypted */
            try {
                in = inputFile.openForReading();
                hash = Hash.hashStream(in);
            } catch(IOException e) {
                /* Hashing failed, no entity can be built */
                return null;
            } finally {
                StreamCloser.close(in);
            }
        }

        AudioEntityLEGACY resultEntity = new AudioEntityLEGACY();

        resultEntity.setFileName(inputFile.getName());
        resultEntity.setHash(hash);
        resultEntity.setFileSize(metaData.getSize());
        resultEntity.setCreated(metaData.getCaptureTime());
        resultEntity.setSampleRate(metaData.getSampleRate());
        resultEntity.setCodec(metaData.getCodec());
        // The duration is derived by AudioClipRecorder from the byte size and the sample rate
        // rather than taken from the metadata.
        resultEntity.setLength(AudioClipRecorder.getDurationMS(metaData.getSize(), metaData.getSampleRate(), 16));
        // Base64.DEFAULT inserts line breaks into the encoded thumbnail.
        resultEntity.setFieldThumbnail(Base64.encodeToString(metaData.getThumbnail(), Base64.DEFAULT));
        if(metaData.hasLocation()) {
            resultEntity.setLocation(metaData.getLocation());
        }

        return resultEntity;
    }
}
