/*
 * Extends MultipartEntity so that writing the body goes through a stream that counts bytes. It
 * calls the listener with the running total after each write.
 */
package com.android.custom.imagezoom;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart body that reports how many bytes have been written so far.
 */
public class MyMultipartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	private final ProgressListener mListener;

	public MyMultipartEntity(ProgressListener listener) {
		mListener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// A new counting wrapper is made on each writeTo call, so the total starts at zero every
		// time the body is written.
		super.writeTo(new FilterOutputStream(out) {
			private long mTransferred;

			// This override matters: FilterOutputStream's own array write calls write(int) once
			// per byte. Sending the array on in one call reports each chunk once.
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				mTransferred += len;
				mListener.transferred(mTransferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				mListener.transferred(++mTransferred);
			}
		});
	}
}
