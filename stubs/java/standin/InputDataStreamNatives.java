/*
 * Stand-in for the engine's input data streams, not the engine: each reads an asset's file
 * through a RandomAccessFile.
 */
package standin;

import java.io.IOException;
import java.io.RandomAccessFile;

import com.norridex.cumulus.InputDataStream;

public final class InputDataStreamNatives {

	private InputDataStreamNatives() {
	}

	private static RandomAccessFile file(InputDataStream self) {
		return (RandomAccessFile) Engine.state(self).get("file");
	}

	static int read(InputDataStream self) throws IOException {
		return file(self).read();
	}

	static int read2(InputDataStream self, byte[] buffer, int offset, int length) throws IOException {
		return file(self).read(buffer, offset, length);
	}

	static long skip(InputDataStream self, long n) throws IOException {
		long skipped = Math.max(0, Math.min(n, file(self).length() - file(self).getFilePointer()));
		file(self).seek(file(self).getFilePointer() + skipped);
		return skipped;
	}

	static int available(InputDataStream self) throws IOException {
		return (int) Math.min(Integer.MAX_VALUE, file(self).length() - file(self).getFilePointer());
	}

	static void close(InputDataStream self) throws IOException {
		file(self).close();
	}

	static long getSize(InputDataStream self) throws IOException {
		return file(self).length();
	}

	static long getPos(InputDataStream self) throws IOException {
		return file(self).getFilePointer();
	}

	static void setPos(InputDataStream self, long pos) throws IOException {
		file(self).seek(pos);
	}

	static void movePos(InputDataStream self, long offset) throws IOException {
		file(self).seek(file(self).getFilePointer() + offset);
	}
}
