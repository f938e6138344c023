/*
 * Connects a writer thread and a reader thread through a bounded queue of byte arrays. createPipe
 * builds one queue, one closed flag, one lock and one condition and hands the same instances to
 * both stream ends, so closing either end sets the shared flag. The writer enqueues a copy of each
 * write and then signals the condition under the lock. The reader waits on that condition until a
 * chunk arrives or the flag is set, then hands out bytes from the current chunk. Because the
 * reader checks the queue under the same lock that the writer signals under, a signal sent between
 * the check and the await is not lost.
 */
package net.ralsania.datatable.help.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import lombok.Getter;
import lombok.NonNull;

import net.ralsania.datatable.help.CDT;

import org.jspecify.annotations.Nullable;

/**
 * Creates a blocking input/output stream pair for data transfer between threads.
 * The output stream can be written to, and the input stream reads the data, even before
 * the pipe is closed. End of stream is signaled when the output is closed and all data
 * is consumed.
 * To create a pipe, use {@link #createPipe()} or {@link #createPipe(int)}.
 *
 *
 * <b>Thread Safety:</b>
 * The pipe is thread-safe and uses an atomic boolean and lock for synchronization.
 *
 * <b>Usage Examples:</b>
 * <pre>{@code
 * // Create pipe with default capacity
 * Pair pipe = BlockingPipe.createPipe();
 *
 * // Writing thread:
 * try (BlockingPipeOutputStream out = pipe.getOutputStream()) {
 *   out.write(data);
 * }
 *
 * // Reading thread:
 * try (BlockingPipeInputStream in = pipe.getInputStream()) {
 *   byte[] buffer = new byte[1024];
 *   int bytesRead;
 *   while ((bytesRead = in.read(buffer)) != -1) {
 *     // process data
 *   }
 * }
 * }</pre>
 *
 */
public class BlockingPipe {

  /**
   * The default capacity of the internal queue.
   */
  public static final int DEFAULT_CAPACITY = 1000;

  /**
   * Throwing here, not just hiding the constructor, means an instance cannot be made even through
   * reflection.
   */
  private BlockingPipe() {
    throw new UnsupportedOperationException("utility class");
  }

  /**
   * Creates a new blocking pipe with default capacity (1000 elements).
   *
   * @return a pair containing connected input and output streams
   * @see #createPipe(int)
   */
  public static Pair createPipe() {
    // The capacity counts queued arrays, not bytes: one write call fills one slot, whatever its
    // length.
    return createPipe(BlockingPipe.DEFAULT_CAPACITY);
  }

  /**
   * Creates a new blocking pipe with the specified queue capacity.
   *
   * <p>The capacity determines how many byte arrays can be buffered between
   * write operations. When the capacity is reached, write operations will block
   * until space is available.
   *
   * @param queueCapacity the maximum number of byte arrays in the internal queue
   * @return a pair containing connected input and output streams
   */
  public static Pair createPipe(int queueCapacity) {
    // LinkedBlockingQueue rejects a capacity of zero or less with IllegalArgumentException, so
    // such a value fails here before any stream exists.
    BlockingQueue<byte[]> buffer = new LinkedBlockingQueue<>(queueCapacity);
    AtomicBoolean closed = new AtomicBoolean(false);
    Lock lock = new ReentrantLock();
    Condition dataAvailable = lock.newCondition();

    var inputStream = new BlockingPipeInputStream(buffer, closed, lock, dataAvailable);
    var outputStream = new BlockingPipeOutputStream(buffer, closed, lock, dataAvailable);

    return new Pair(inputStream, outputStream);
  }

  /**
   * A pair of connected input and output streams.
   *
   * <p>This class holds a {@link BlockingPipeInputStream} and
   * {@link BlockingPipeOutputStream} that are connected via an internal queue.
   * Data written to the output stream can be read from the input stream.
   */
  @Getter
  public static class Pair {

    private final BlockingPipeInputStream inputStream;

    private final BlockingPipeOutputStream outputStream;

    Pair(BlockingPipeInputStream inputStream, BlockingPipeOutputStream outputStream) {
      this.inputStream = inputStream;
      this.outputStream = outputStream;
    }
  }

  /**
   * Output stream that writes data to the internal queue.
   *
   * <p>Data written to this stream is stored in an internal queue and can
   * be read from the corresponding {@link BlockingPipeInputStream}.
   * The write operations will block if the queue is full.
   *
   * <p>Instances of this class should be closed to signal the end of the data stream.
   * After closing, all subsequent write operations will throw an {@link IOException}.
   */
  public static class BlockingPipeOutputStream extends OutputStream {

    /**
     * Bounds each wait for queue space, so a writer blocked on a full queue rechecks the closed
     * flag at least every 100 ms and notices a close by the reader.
     */
    private static final long OFFER_TIMEOUT_MS = 100L;

    private final BlockingQueue<byte[]> queue;

    private final AtomicBoolean closed;

    private final Lock lock;

    private final Condition dataAvailable;

    BlockingPipeOutputStream(BlockingQueue<byte[]> queue, AtomicBoolean closed, Lock lock, Condition dataAvailable) {
      this.queue = queue;
      this.closed = closed;
      this.lock = lock;
      this.dataAvailable = dataAvailable;
    }

    /**
     * Writes the specified byte to this output stream.
     *
     * <p>The byte must be in the range {@code 0} to {@code 255}. If a larger
     * value is provided, only the low-order 8 bits are written.
     *
     * @param b the byte to write
     * @throws IOException if an I/O error occurs
     */
    @Override
    public void write(int b) throws IOException {
      // Each single-byte write takes a whole queue slot, so a pipe of capacity 1000 holds at most
      // 1000 bytes written this way.
      offerWithClosedCheck(CDT.ofBytes((byte) b));
    }

    /**
     * Writes {@code len} bytes from the specified byte array starting at offset {@code off}
     * to this output stream.
     *
     * <p>The data is copied into an internal buffer to prevent accidental modification
     * of the source array.
     *
     * @param b   the data
     * @param off the start offset in the data
     * @param len the number of bytes to write
     * @throws IOException          if an I/O error occurs
     * @throws IndexOutOfBoundsException if {@code off} or {@code len} is negative,
     *                                   or if {@code off + len} is greater than the length of the array
     */
    @Override
    public void write(@NonNull byte[] b, int off, int len) throws IOException {
      // Example: a 4-byte array with off 2 and len 3 gives 5 > 4 and throws before anything is
      // queued.
      if (off < 0 || len < 0 || off + len > b.length) {
        throw new IndexOutOfBoundsException();
      }

      if (len == 0) {
        return;
      }

      // Copy to prevent race conditions
      byte[] copy = new byte[len];
      // The queue stores the array reference, so without this copy a caller reusing its buffer
      // would change data the reader has not consumed yet.
      System.arraycopy(b, off, copy, 0, len);
      offerWithClosedCheck(copy);
    }

    /**
     * Signals the input stream's read condition that new data is available.
     */
    private void signalNewData() {
      lock.lock();
      try {
        // A single signal wakes one waiting reader; the pipe has one input stream, so one waiter
        // is expected.
        dataAvailable.signal();
      } finally {
        lock.unlock();
      }
    }

    /**
     * Checks if the stream is not closed and throws IOException if it is.
     *
     * @return true if stream is not closed
     * @throws IOException if the stream is closed
     */
    private boolean ensureNotClosed() throws IOException {
      if (closed.get()) {
        throw new IOException("Stream closed");
      }
      return true;
    }

    /**
     * Offers data to the queue with closed check, looping until successful or stream closed.
     * Signals the input stream when new data is available.
     *
     * @param data the data to offer
     * @throws IOException if the stream is closed or interrupted
     */
    private void offerWithClosedCheck(byte[] data) throws IOException {
      while (true) {
        // Checked on every pass, so a close by either end ends a blocked write with IOException
        // instead of leaving it waiting for space.
        ensureNotClosed();
        try {
          if (queue.offer(data, OFFER_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
            signalNewData();
            return;
          }
          // Timeout occurred, loop to check closed again
        } catch (InterruptedException ex) {
          // Restores the interrupt flag before converting to IOException so callers further up can
          // still see the interrupt.
          Thread.currentThread().interrupt();
          throw new IOException("Interrupted while writing", ex);
        }
      }
    }

    @Override
    public void close() throws IOException {
      // Sets the flag shared with the input stream; queued chunks stay in the queue, so the reader
      // still drains them before it returns -1.
      closed.set(true);
      // Wakes a reader blocked on an empty queue so it can see the flag and report end of stream.
      signalNewData();
    }
  }

  /**
   * Input stream that reads data from the internal queue.
   *
   * <p>This stream reads data written to the corresponding
   * {@link BlockingPipeOutputStream} from its internal queue.
   * Read operations will block if the queue is empty and the stream is not closed.
   *
   * <p>When the stream is closed and all data has been consumed, read operations
   * will return {@code -1} to signal the end of the stream.
   */
  public static class BlockingPipeInputStream extends InputStream {

    private final BlockingQueue<byte[]> queue;

    private final AtomicBoolean closed;

    private final Lock lock;

    private final Condition dataAvailable;

    // Mutable buffer state
    private byte @Nullable [] currentBuffer = null;

    /**
     * Index of the next unread byte in currentBuffer; reset to 0 whenever a new chunk is taken.
     */
    private final AtomicInteger currentPos = new AtomicInteger(0);

    BlockingPipeInputStream(BlockingQueue<byte[]> queue, AtomicBoolean closed, Lock lock, Condition dataAvailable) {
      this.queue = queue;
      this.closed = closed;
      this.lock = lock;
      this.dataAvailable = dataAvailable;
    }

    /**
     * Ensures that the current buffer has data available to read.
     * Waits for new data if necessary.
     *
     * @throws IOException if the thread is interrupted while waiting
     */
    private void ensureBufferFilled() throws IOException {
      // Only when the current chunk is used up (or none was taken yet) does the reader touch the
      // queue and lock.
      if (currentBuffer != null && currentPos.get() < currentBuffer.length) {
        return; // Buffer has remaining data
      }

      lock.lock();
      try {
        // Wait until queue has data OR stream is closed
        while (queue.isEmpty() && !closed.get()) {
          dataAvailable.await();
        }

        // Returns null only when the loop left because the flag was set and the queue is empty;
        // that null is how read methods detect end of stream.
        currentBuffer = queue.poll();
        currentPos.set(0);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new IOException("Interrupted while reading", e);
      } finally {
        lock.unlock();
      }
    }

    @Override
    public int read() throws IOException {
      ensureBufferFilled();
      if (currentBuffer == null) {
        return -1; // Stream closed and empty
      }
      // Masking turns a signed byte such as -1 into 255, keeping results in 0 to 255 so they are
      // not confused with the -1 end marker.
      return currentBuffer[currentPos.getAndIncrement()] & 0xFF;
    }

    @Override
    public int read(@NonNull byte[] b, int off, int len) throws IOException {
      if (off < 0 || len < 0 || off + len > b.length) {
        throw new IndexOutOfBoundsException();
      }

      if (len == 0) {
        return 0;
      }

      ensureBufferFilled();
      if (currentBuffer == null) {
        return -1;
      }

      // Reads never span two chunks: with a 5-byte chunk at position 3 and len 10, only 2 bytes
      // are returned and the next call takes the next chunk.
      int available = currentBuffer.length - currentPos.get();
      int toCopy = Math.min(len, available);

      System.arraycopy(currentBuffer, currentPos.get(), b, off, toCopy);
      currentPos.addAndGet(toCopy);

      return toCopy;
    }

    @Override
    public int available() throws IOException {
      int avail = 0;
      if (currentBuffer != null) {
        avail += currentBuffer.length - currentPos.get();
      }
      // Adds every queued chunk to the remainder of the current one; the total counts bytes
      // already written that can be read without waiting.
      for (byte[] elem : queue) {
        if (elem != null) {
          avail += elem.length;
        }
      }
      return avail;
    }

    @Override
    public void close() throws IOException {
      // Setting the shared flag also makes the writer's next write or pending offer throw
      // IOException.
      closed.set(true);
      lock.lock();
      try {
        dataAvailable.signal();
      } finally {
        lock.unlock();
      }
      // Unread chunks are discarded, and later reads still see a closed, empty queue and return -1
      // once the current chunk runs out.
      queue.clear();
    }
  }
}
