package br.com.calveno.v3.bin.utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * Channel that counts the bytes read through it and tells the delegate the progress after each
 * read: a percentage of expectedSize, or -1 when the size is unknown (expectedSize <= 0).
 */
public class RBCWrapper implements ReadableByteChannel {

	private ReadableByteChannel rbc;
	private long expectedSize;
	private RBCWrapperDelegate delegate;
	private long readSoFar;

	public RBCWrapper(ReadableByteChannel rbc, long expectedSize, RBCWrapperDelegate delegate) {
		this.rbc = rbc;
		this.expectedSize = expectedSize;
		this.delegate = delegate;
	}

	@Override
	public int read(ByteBuffer bb) throws IOException {
		int n = rbc.read(bb);
		if (n > 0) {
			readSoFar += n;
			double progress = expectedSize > 0 ? (double) readSoFar / (double) expectedSize * 100.0 : -1.0;
			delegate.rbcProgressCallback(this, progress);
		}
		return n;
	}

	public long getReadSoFar() {
		return readSoFar;
	}

	@Override
	public boolean isOpen() {
		return rbc.isOpen();
	}

	@Override
	public void close() throws IOException {
		rbc.close();
	}
}
