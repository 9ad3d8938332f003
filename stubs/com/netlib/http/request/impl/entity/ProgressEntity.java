package com.netlib.http.request.impl.entity;

import com.netlib.http.request.listener.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Stand-in for the network library's progress entity (the library can't be had here): wraps an
 * entity and tells its ProgressListener how many bytes have been written.
 */
public class ProgressEntity extends HttpEntityWrapper {

	private ProgressListener progressListener;

	public ProgressEntity(HttpEntity entity) {
		super(entity);
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		final long total = getContentLength();
		super.writeTo(new FilterOutputStream(out) {
			private long written;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				progress(len);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				progress(1);
			}

			private void progress(int len) {
				written += len;
				if (progressListener != null) {
					progressListener.onProgress(written, total);
				}
			}
		});
	}
}
