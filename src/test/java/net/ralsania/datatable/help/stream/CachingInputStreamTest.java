/*
 * Checks CachingInputStream, which serves bytes from its source and keeps them so it can go back
 * over them. The tests cover a full read followed by a seek into the cache, and deletion of a
 * given cache file on close. They also check skip, mark and reset, and that bytes read before a
 * source failure are still returned.
 */
package net.ralsania.datatable.help.stream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CachingInputStreamTest {

  /**
   * Random bytes with a fixed seed give the same data on every run.
   */
  private static final byte[] DATA = new byte[20_000];

  static {
    new Random(7).nextBytes(DATA);
  }

  @Test
  void readsWholeSourceThenSeeksBackAndClosesCache(@TempDir final Path aDir) throws Exception {
    // The test creates the cache file itself and hands it to the stream, so it can check
    // afterwards that close deletes it.
    final var cache = Files.createFile(aDir.resolve("cache.tmp"));
    final var in = new CachingInputStream(new ByteArrayInputStream(DATA), cache);

    assertArrayEquals(DATA, in.readAllBytes());
    assertTrue(in.isDownloadComplete());
    assertEquals(DATA.length, in.getTotalSize());

    // The source is used up by now, so reading from position 100 must come from the cache.
    in.seek(100);
    assertArrayEquals(Arrays.copyOfRange(DATA, 100, DATA.length), in.readAllBytes());

    in.close();
    assertFalse(Files.exists(cache));
  }

  @Test
  void skipMarkAndReset() throws Exception {
    try (var in = new CachingInputStream(new ByteArrayInputStream(DATA))) {
      // reset with no mark and a negative seek both fail with IOException.
      assertThrows(IOException.class, in::reset);
      assertThrows(IOException.class, () -> in.seek(-1));

      // Trace: skip lands on position 10, read returns DATA[10] masked to 0 to 255, and mark stays
      // at 11. After five more bytes, reset goes back to 11 even though the read limit was 0.
      assertEquals(10, in.skip(10));
      assertEquals(DATA[10] & 0xFF, in.read());
      in.mark(0);
      in.readNBytes(5);
      in.reset();
      assertEquals(DATA[11] & 0xFF, in.read());
    }
  }

  @Test
  void bytesBeforeSourceFailureStayReadable() throws Exception {
    // Yields the first 100 bytes of DATA, then fails on every later read.
    final var failing = new InputStream() {
      private int count;

      @Override
      public int read() throws IOException {
        if (count == 100) {
          throw new IOException("source failed");
        }
        return DATA[count++] & 0xFF;
      }
    };

    try (var in = new CachingInputStream(failing)) {
      assertArrayEquals(Arrays.copyOf(DATA, 100), in.readNBytes(100));
      // The failure comes through on the 101st byte, after the first 100 were delivered whole.
      assertThrows(IOException.class, in::read);
    }
  }
}
