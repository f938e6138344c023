/*
 * Checks URIBuilder copying an existing URI and changing parts of it, and how its three build
 * methods report an invalid result.
 */
package net.ralsania.datatable.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URI;
import java.net.URISyntaxException;

import org.junit.jupiter.api.Test;

class URIBuilderTest {

  @Test
  void changesHostPortAndPath() throws Exception {
    final var uri = URIBuilder.from(URI.create("http://user@origin.test/old?q=1#top"))
      .host("localhost")
      .port(8080)
      .path("/new")
      .build();

    // User info, query and fragment carry over unchanged from the copied URI.
    assertEquals(URI.create("http://user@localhost:8080/new?q=1#top"), uri);
  }

  @Test
  void keepsEscapedReservedCharactersOfTheCopiedUri() throws Exception {
    // The escapes %2F, %26 and %3D must stay encoded; decoding them would turn the path into a/b
    // and split the query into two parameters.
    final var uri = URIBuilder.from(URI.create("http://origin.test/a%2Fb?x=1%26y%3D2")).host("localhost").build();

    assertEquals(URI.create("http://localhost/a%2Fb?x=1%26y%3D2"), uri);
  }

  @Test
  void hostWithRelativePathFails() {
    // A URI with a host cannot have a path that lacks a leading slash, so building fails.
    final var builder = new URIBuilder().scheme("http").host("localhost").path("relative");

    // build throws the checked URISyntaxException, buildSilent turns it into
    // IllegalStateException, and tryBuild returns null.
    assertThrows(URISyntaxException.class, builder::build);
    assertThrows(IllegalStateException.class, builder::buildSilent);
    assertNull(builder.tryBuild());
  }
}
