/*
 * Stand-in for the engine's output data streams, not the engine: each writes an asset's file
 * through a RandomAccessFile.
 */
package standin;

import java.io.IOException;
import java.io.RandomAccessFile;

import com.norridex.cumulus.OutputDataStream;

public final class OutputDataStreamNatives {

	private OutputDataStreamNatives() {
	}

	private static RandomAccessFile file(OutputDataStream self) {
		return (RandomAccessFile) Engine.state(self).get("file");
	}

	static void write(OutputDataStream self, int b) throws IOException {
		file(self).write(b);
	}

	static void write2(OutputDataStream self, byte[] data, int offset, int length) throws IOException {
		file(self).write(data, offset, length);
	}

	/** A RandomAccessFile writes through; nothing is held back. */
	static void flush(OutputDataStream self) {
	}

	static void close(OutputDataStream self) throws IOException {
		file(self).close();
	}

	static long getSize(OutputDataStream self) throws IOException {
		return file(self).length();
	}

	static long getPos(OutputDataStream self) throws IOException {
		return file(self).getFilePointer();
	}

	static void setPos(OutputDataStream self, long pos) throws IOException {
		file(self).seek(pos);
	}

	static void movePos(OutputDataStream self, long move) throws IOException {
		file(self).seek(file(self).getFilePointer() + move);
	}
}
