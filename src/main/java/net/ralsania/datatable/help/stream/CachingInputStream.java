/*
 * Gives a forward-only source stream random access by copying it to a cache file while it is being
 * read. A daemon platform thread copies the source into the file in 8192-byte blocks and, under
 * monitor, raises downloadedBytes and notifies waiters. Readers call awaitBytes for the range they
 * need, then seek a read-only RandomAccessFile to their own position and read from it. Position is
 * separate from download progress, so seek, skip, mark and reset only move it. totalSize becomes
 * known when copying ends, normally or on error, and close stops the thread and deletes the file.
 */
package net.ralsania.datatable.help.stream;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import net.ralsania.datatable.help.SecureTempFiles;

import org.jspecify.annotations.Nullable;

/**
 * An InputStream that caches downloaded data to a temporary file,
 * enabling seeking within the stream.
 * <p>
 * The InputStream reads data from the source stream in a background thread.
 * The stream is cached to a temporary file, which allows for forward and backward seeking
 * and enables multiple read passes by using {@link #seek(long)}.
 * </p>
 *
 * <p><strong>Important:</strong> Seeking beyond the data downloaded so far is allowed;
 * subsequent reads block until the data is available or the download ends.</p>
 *
 */
public class CachingInputStream extends InputStream {

  private static final int DOWNLOAD_BUFFER_SIZE = 8192;

  // File-based cache
  private final RandomAccessFile raf;

  private final Path tempFile;

  // Background download tracking
  private final Thread downloadThread;

  // Stream state
  private final Object monitor = new Object(); // notifies when bytes are downloaded

  /**
   * Written only by the download thread and only after the bytes it counts were written and
   * flushed to the file.
   */
  private volatile long downloadedBytes = 0L;

  /**
   * Acts as the end flag: anything other than -1 tells waiting readers that no more data will
   * come.
   */
  private volatile long totalSize = -1L; // -1 = still unknown

  private volatile @Nullable IOException downloadError;

  private volatile long position = 0L;

  /**
   * -1 means mark was never called; reset checks this value.
   */
  private volatile long markedPosition = -1L;

  /**
   * Creates a caching input stream that caches data from the source stream
   * to a temporary file.
   *
   * @param source The source input stream to cache
   * @throws IOException if temp file creation fails
   */
  public CachingInputStream(InputStream source) throws IOException {
    // The temp file is created before the superclass chain continues, so the read-only file opened
    // in the other constructor already exists.
    this(source, SecureTempFiles.createTempFile("caching-stream-", ".tmp"));
  }

  /**
   * Creates a caching input stream that caches data from the source stream
   * to the specified cache file.
   *
   * @param source    The source input stream to cache
   * @param cacheFile The file to use for temporary caching
   * @throws IOException if file creation fails
   */
  public CachingInputStream(InputStream source, Path cacheFile) throws IOException {
    this.tempFile = cacheFile;
    // Opened in read mode only, so the file must already exist or RandomAccessFile throws
    // FileNotFoundException; the background thread writes through its own stream.
    this.raf = new RandomAccessFile(cacheFile.toFile(), "r");

    // As a daemon, the copier does not keep the JVM alive if the stream is never closed.
    this.downloadThread = Thread.ofPlatform()
        .name("caching-stream-download")
        .daemon(true)
        .start(() -> downloadLoop(source));
  }

  /**
   * Background download loop - runs in separate thread.
   * Downloads data from the input stream and writes to the temp file.
   *
   * @param source The input stream to download from
   */
  private void downloadLoop(InputStream source) {
    // The source is also a resource here, so it is closed however the copy ends.
    try (var out = new FileOutputStream(tempFile.toFile());
        source) {
      byte[] buf = new byte[DOWNLOAD_BUFFER_SIZE];
      int n;
      // Read from source stream
      while ((n = source.read(buf)) != -1) {
        // Write to file
        out.write(buf, 0, n);

        // Flush to ensure data is written to disk
        out.flush();

        // Update download progress
        synchronized (monitor) {
          // Counted only after flush, so a reader that sees this count finds those bytes in the
          // file.
          downloadedBytes += n;
          monitor.notifyAll();
        }
      }

      // Download complete
      synchronized (monitor) {
        totalSize = downloadedBytes; // file size now known
        monitor.notifyAll();
      }
    } catch (IOException e) {
      // Download error
      synchronized (monitor) {
        downloadError = e;
        if (totalSize == -1L) {
          // Marks the download as ended on failure too; without it, readers waiting for more bytes
          // would loop forever.
          totalSize = downloadedBytes;
        }
        monitor.notifyAll();
      }
    }
  }

  /**
   * Waits until downloadedBytes >= 'needed' or download completes (EOF known).
   * Returns true if enough bytes are available, false if download ended short.
   *
   * @param needed The minimum number of bytes that must be available
   * @return true if enough bytes are available, false otherwise
   * @throws IOException if the download failed and not enough bytes are available
   */
  private boolean awaitBytes(long needed) throws IOException {
    synchronized (monitor) {
      while (downloadedBytes < needed && totalSize == -1L) {
        try {
          // Timed waits recheck the condition every 100 ms even if a notification is missed.
          monitor.wait(100);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          throw new IOException("Interrupted while waiting for data", e);
        }
      }

      // Bytes cached before a failure stay readable: with 500 bytes cached, a request for 300
      // succeeds while a request for 501 throws.
      if (downloadError != null && downloadedBytes < needed) {
        throw new IOException("Download failed", downloadError);
      }

      // False here means the download finished normally with fewer bytes than needed, which
      // callers report as end of stream.
      return downloadedBytes >= needed;
    }
  }

  @Override
  public int read() throws IOException {
    // Waiting for position + 1 ensures the byte at position itself is in the file before seeking
    // to it.
    if (!awaitBytes(position + 1)) {
      return -1; // EOF
    }

    raf.seek(position);
    int b = raf.read();
    if (b != -1) {
      position += 1;
    }
    return b;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (len == 0) {
      return 0;
    }

    if (!awaitBytes(position + 1)) {
      return -1; // EOF
    }

    long available = downloadedBytes - position;
    // Example: 1000 bytes cached, position 900, len 8192 gives 100; awaitBytes guarantees at least
    // 1, so the read does not return 0.
    int toRead = (int) Math.min(len, available);

    raf.seek(position);
    int n = raf.read(b, off, toRead);

    if (n > 0) {
      position += n;
    }
    return n;
  }

  @Override
  public long skip(long n) throws IOException {
    if (n <= 0) {
      return 0;
    }

    // Not checked against downloaded data; a later read waits for it, or returns -1 once the
    // download ends short of it.
    long newPos = position + n;

    // Note: skipping beyond current download position is allowed
    // but read operations will block until those bytes are downloaded
    position = newPos;
    // Always reports the full count as skipped, even past the end of the source.
    return n;
  }

  /**
   * Seeks to a new position in the stream.
   * <p>Supports seeking to any non-negative position, forward or backward.</p>
   * <p><strong>Note:</strong> Reads after seeking beyond the downloaded data block until
   * the data is available or the download ends.
   * </p>
   *
   * @param pos The new position to seek to
   * @throws IOException if the position is negative
   */
  public void seek(long pos) throws IOException {
    if (pos < 0) {
      throw new IOException("Cannot seek to negative position: " + pos);
    }
    // Set position - subsequent reads will block until data is available
    this.position = pos;
  }

  /**
   * Gets the current read position in the stream.
   *
   * @return The current position in bytes from the start of the stream
   */
  public long getPosition() {
    return position;
  }

  /**
   * Gets the number of bytes downloaded from the source stream.
   *
   * @return The number of bytes downloaded so far
   */
  public long getDownloadedBytes() {
    return downloadedBytes;
  }

  /**
   * Gets the total size of the stream if known.
   *
   * @return The total size in bytes, or -1 if still unknown
   */
  public long getTotalSize() {
    return totalSize;
  }

  /**
   * Checks if the download is complete.
   * When the download is complete, reads beyond the end return {@code -1}
   * instead of blocking until enough bytes are available.
   * The values {@link #getTotalSize()} and {@link #getDownloadedBytes()} will then be the same.
   *
   * @return true if download is complete, false if still downloading
   */
  public boolean isDownloadComplete() {
    return totalSize != -1L;
  }

  @Override
  public boolean markSupported() {
    return true;
  }

  @Override
  public void mark(int readlimit) {
    // Mark current position for later reset
    this.markedPosition = position;
  }

  @Override
  public void reset() throws IOException {
    if (markedPosition == -1L) {
      throw new IOException("mark() has not been called");
    }
    this.position = markedPosition;
  }

  @Override
  public int available() {
    // Return number of cached bytes available for immediate reading
    // without blocking
    long avail = downloadedBytes - position;
    // A position past the downloaded data gives a negative difference, which is clamped to 0;
    // large caches report at most Integer.MAX_VALUE.
    return Math.clamp(avail, 0, Integer.MAX_VALUE);
  }

  @Override
  public void close() throws IOException {
    // Stop background download thread
    try {
      downloadThread.interrupt();
      // The wait is bounded, so close returns even if the copier is blocked in a read from the
      // source that does not respond to interrupts.
      downloadThread.join(5000); // wait up to 5 seconds for thread to finish
    } catch (InterruptedException e) {
      // An interrupt during the wait restores the flag but does not skip closing and deleting the
      // file below.
      Thread.currentThread().interrupt();
    }

    // Close file and delete temp file
    raf.close();
    Files.deleteIfExists(tempFile);
  }

}
