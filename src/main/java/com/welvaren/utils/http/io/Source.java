/*
 * Byte stream contract built on okio types: read fills an okio Buffer with up to byteCount bytes,
 * while timeout and close govern the stream's lifetime.
 */
package com.welvaren.utils.http.io;

import java.io.Closeable;

import okio.Buffer;
import okio.Timeout;
import java.io.IOException;

public interface Source extends Closeable {
  long read(Buffer sink, long byteCount) throws IOException;
  Timeout timeout();
  @Override void close() throws IOException;
}
