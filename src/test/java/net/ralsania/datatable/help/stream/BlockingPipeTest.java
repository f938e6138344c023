/*
 * Checks BlockingPipe from both ends: bytes from a writer thread arrive in order with end of
 * stream after close, and writing fails once the reader side is closed.
 */
package net.ralsania.datatable.help.stream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.ralsania.datatable.help.SimpleThreadFactory;

import org.junit.jupiter.api.Test;

class BlockingPipeTest {

  @Test
  void bytesArriveInOrderThenEndOfStream() throws Exception {
    final var pipe = BlockingPipe.createPipe(2);
    final var writer = new SimpleThreadFactory("pipe-writer").newThread(() -> {
      try (var out = pipe.getOutputStream()) {
        out.write(new byte[] { 1, 2, 3 });
        // Only the low byte is written. It is read back as (byte) 200, which is -56 in the array.
        out.write(200);
        // Offset 1 and length 2 send only 4 and 5 from the array.
        out.write(new byte[] { 9, 4, 5, 9 }, 1, 2);
      } catch (final IOException ex) {
        throw new UncheckedIOException(ex);
      }
    });
    writer.start();

    final var in = pipe.getInputStream();
    // readAllBytes returns once the writer's try block closes the output.
    assertArrayEquals(new byte[] { 1, 2, 3, (byte) 200, 4, 5 }, in.readAllBytes());
    assertEquals(-1, in.read());
    writer.join();
  }

  @Test
  void writeAfterReaderClosedThrows() throws Exception {
    final var pipe = BlockingPipe.createPipe();
    pipe.getInputStream().close();

    // With the reader closed, the write fails with an IOException.
    assertThrows(IOException.class, () -> pipe.getOutputStream().write(1));
  }
}
