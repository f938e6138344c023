package net.ralsania.datatable.help;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermissions;

/**
 * Creates empty temporary files (or directories) for user-only access, if this is supported by the file system.
 *
 * @see Files#createTempFile(String, String, java.nio.file.attribute.FileAttribute...)
 * @see Files#createTempDirectory(String, java.nio.file.attribute.FileAttribute...)
 */
public final class SecureTempFiles {
  /*
   * FIELDS
   */

  private static FileAttribute<?>[] FILE_ATTRS;
  /**
   * Both arrays are assigned only in the static block, and each method passes them straight into
   * Files, which never modifies them.
   */
  private static FileAttribute<?>[] DIR_ATTRS;

  static {
    // POSIX supported by file system?
    if (FileSystems.getDefault().supportedFileAttributeViews().contains("posix")) {
      // Create user-only rw-------
      FILE_ATTRS = new FileAttribute<?>[] {
        PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")),
      };

      // Create user-only rwx------
      DIR_ATTRS = new FileAttribute<?>[] {
        PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")),
      };
    } else {
      // POSIX not supported -> use default behavior
      FILE_ATTRS = new FileAttribute[0];
      // Empty attribute arrays let the platform default permissions apply; the result is then not
      // restricted to the user.
      DIR_ATTRS = new FileAttribute[0];
    }
  }

  /*
   * CONSTRUCTOR
   */

  private SecureTempFiles() {}

  /*
   * HELP METHODS
   */

  /**
   * Creates a new, empty temporary file for user-only access.
   *
   * @param prefix
   *          The prefix for the temporary file <code>xxxxxx.defg</code> to use, i.e.
   *          <font color="red">"xxxxxx"</font>.<i>defg</i>
   * @param suffix
   *          The suffix for the temporary file <code>xxxxxx.defg</code> to use, i.e. <i> xxxxxx</i>. <font color="red">
   *          "defg"</font>
   *
   * @return The new created temporary file
   *
   * @throws IOException
   *           See {@link Files#createTempFile(String, String, java.nio.file.attribute.FileAttribute...)} for details.
   */
  public static Path createTempFile(final String prefix, final String suffix) throws IOException {
    // Create the file with user-only rw-------
    return Files.createTempFile(prefix, suffix, FILE_ATTRS);
  }

  /**
   * Creates a new, empty temporary directory for user-only access.
   *
   * @param prefix
   *          The prefix for the temporary directory <code>xxxxxx</code> to use, i.e. <font color="red"> "xxxxxx"</font>
   *
   * @return The new created temporary directory
   *
   * @throws IOException
   *           See {@link Files#createTempDirectory(String, java.nio.file.attribute.FileAttribute...)} for details.
   */
  public static Path createTempDirectory(final String prefix) throws IOException {
    // Create the dir with user-only rwx------
    return Files.createTempDirectory(prefix, DIR_ATTRS);
  }
}
