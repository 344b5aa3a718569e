/*
 * Stores the upload queue as a text file with three lines per entry: file path, file hash and sign
 * hash. Serializing rewrites the whole file from a snapshot of the queue. Deserializing reads
 * triples and inserts them until end of file, so the queue's duplicate check also applies to
 * loaded entries.
 */
package galdeto.asign.un.request;

import android.util.Log;

import galdeto.asign.un.SafeStreamClose;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class FileRequestQueueSerializer implements RequestQueueSerializer {

	private static final String TAG = "FileRequestQueueSerializer";

	private final String pathName;
	
	public FileRequestQueueSerializer(String path) {
		pathName = path;
	}
	
	@Override
	public void serialize(RequestQueue queue) {
		List<RequestQueueElement> list = queue.getAllElements();
		BufferedWriter writer = null;
		try {
			// FileWriter without append truncates, so the file mirrors the current queue; an empty
			// queue leaves an empty file.
			writer = new BufferedWriter(new FileWriter(pathName));
			for (RequestQueueElement element : list) {
				writer.write(element.getPath() + '\n');
				writer.write(element.getFileHash() + '\n');
				writer.write(element.getSignHash() + '\n');
			}
			writer.flush();
		} catch (IOException ex) {
			Log.e(TAG, "Unable to write request queue to " + pathName, ex);
		} finally {
			SafeStreamClose.close(writer);
		}
	}

	@Override
	public void deserialize(RequestQueue queue) {
		BufferedReader reader = null;
		try {
			// A missing file throws here, and the exception is swallowed, leaving the queue as it
			// was.
			reader = new BufferedReader(new FileReader(pathName));
			for (;;) {
				String path = reader.readLine();
				if (path == null) {
					break;
				}
				String fileHash = reader.readLine();
				// A truncated last triple gives null hashes for that entry rather than stopping
				// the read.
				String signHash = reader.readLine();
				RequestQueueElement element = new RequestQueueElement(path, fileHash, signHash);
				queue.insert(element);
			}
		} catch (IOException ex) {
		} finally {
			SafeStreamClose.close(reader);
		}
	}
}
