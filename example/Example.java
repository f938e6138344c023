/*
 * Shows a pipe's bytes being read twice. A writer thread puts three UTF-8 lines into a
 * BlockingPipe, while the main thread reads them through a CachingInputStream, seeks back to the
 * start and reads the same text again, then waits for the writer to finish.
 */
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.ralsania.datatable.help.SimpleThreadFactory;
import net.ralsania.datatable.help.stream.BlockingPipe;
import net.ralsania.datatable.help.stream.CachingInputStream;

/**
 * A writer thread fills a pipe; a caching stream reads it, seeks back and reads it again.
 */
public class Example {

  public static void main(final String[] aArgs) throws Exception {
    final var pipe = BlockingPipe.createPipe();
    final var writer = new SimpleThreadFactory("writer").newThread(() -> {
      // Closing the output at the end of this block ends the stream, so readAllBytes on the main
      // thread can return.
      try (var out = pipe.getOutputStream()) {
        for (int i = 1; i <= 3; i++) {
          out.write(("line " + i + "\n").getBytes(StandardCharsets.UTF_8));
        }
      } catch (final IOException ex) {
        throw new UncheckedIOException(ex);
      }
    });
    writer.start();

    try (var in = new CachingInputStream(pipe.getInputStream())) {
      System.out.print("Read from the pipe:\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8));
      in.seek(0);
      System.out.print("Read again after seek(0):\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    writer.join();
  }
}
