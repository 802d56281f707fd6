/*
 * Stand-in for the MP3Recorder library (an outside SDK that no registry serves), written for this
 * app. It is the microphone: it records nothing. start() creates the target file empty (so the
 * app's upload path has a file to send) and marks the recorder as recording; stop() clears the
 * mark. getVolume() is always 0.
 */
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

	private final File file;
	private boolean recording;

	public MP3Recorder(File file) {
		this.file = file;
	}

	public void start() throws IOException {
		new FileOutputStream(file).close();
		recording = true;
	}

	public void stop() {
		recording = false;
	}

	public boolean isRecording() {
		return recording;
	}

	public int getVolume() {
		return 0;
	}
}
