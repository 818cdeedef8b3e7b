package com.oreilly.servlet.multipart;

import java.io.IOException;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;

/**
 * Caps reads from the wrapped stream at the byte count the client declared, so a reader never
 * blocks waiting for bytes past the end of the request body.
 */
public class LimitedServletInputStream extends ServletInputStream {

  private ServletInputStream in;              // the real stream to read from
  private long totalExpected;                 // number of bytes client claims to send
  private long totalRead = 0;                 // number of bytes read so far

  public LimitedServletInputStream(ServletInputStream in, long totalExpected) {
    this.in = in;
    this.totalExpected = totalExpected;
  }

  /** The form the library's MultipartParser calls. */
  public LimitedServletInputStream(ServletInputStream in, int totalExpected) {
    this(in, (long) totalExpected);
  }

  // Note: never returns null for eof, returns -1 instead
  public int readLine(byte b[], int off, int len) throws IOException {
    // Check if we've already read the expected amount
    // Use long arithmetic to avoid possible overflow
    Long left = totalExpected - totalRead;
    // Clamp to int range so that intValue() below cannot wrap into a negative length on bodies
    // over 2 GB.
    if (left > Integer.MAX_VALUE) left = Long.valueOf(Integer.MAX_VALUE);
    if (left <= 0) {
      return -1;   // equiv to stream.close()
    }

    // Try to read up to the max the client says it will send
    int result = in.readLine(b, off, Math.min(left.intValue(), len));
    // A zero or -1 result leaves the count unchanged, so end of stream is not counted as consumed
    // bytes.
    if (result > 0) totalRead += result;
    return result;
  }

  public int read() throws IOException {
    // Check if we've already read the expected amount
    if (totalRead >= totalExpected) {
      return -1;  // equiv to stream.close()
    }

    // Try to read the one byte the client says it will send
    int result = in.read();
    if (result != -1) totalRead++;
    return result;
  }

  public int read(byte b[], int off, int len) throws IOException {
    // Check if we've already read the expected amount
    // Use long arithmetic to avoid possible overflow
    Long left = totalExpected - totalRead;
    if (left > Integer.MAX_VALUE) left = Long.valueOf(Integer.MAX_VALUE);
    if (left <= 0) {
      return -1;   // equiv to stream.close()
    }
    
    // Try to read up to the max the client says it will send
    int result = in.read(b, off, Math.min(left.intValue(), len));
    if (result > 0) totalRead += result;
    return result;
  }

@Override
public boolean isFinished() {
	// Always reports unfinished and not ready, and ignores listeners, so only blocking reads are
	// supported.
	return false;
}

@Override
public boolean isReady() {
	return false;
}

@Override
public void setReadListener(ReadListener arg0) {
}
}
