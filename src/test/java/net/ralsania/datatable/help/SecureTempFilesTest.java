/*
 * Checks that SecureTempFiles creates a temporary file and directory that only the owning user can
 * access.
 */
package net.ralsania.datatable.help;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.jupiter.api.Test;

class SecureTempFilesTest {

  @Test
  void createsUserOnlyFileAndDirectory() throws Exception {
    final var file = SecureTempFiles.createTempFile("secure-", ".tmp");
    final var dir = SecureTempFiles.createTempDirectory("secure-");
    try {
      // The file gets owner read and write only. The directory also needs execute so the owner can
      // enter it. Reading POSIX permissions works only on a POSIX file system.
      assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(file)));
      assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(dir)));
    } finally {
      // Deleting in finally removes both entries even when an assertion fails.
      Files.delete(file);
      Files.delete(dir);
    }
  }
}
