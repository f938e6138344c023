package net.ralsania.datatable.help;

import java.net.URI;
import java.net.URISyntaxException;

import lombok.NonNull;

import org.jspecify.annotations.Nullable;

/**
 * This is a mutable builder whose seven fields map onto the seven-argument URI constructor.
 */
public class URIBuilder {

  /**
   * The builder copies the given URI's components, so the URI itself is never changed.
   */
  public static URIBuilder from(@NonNull URI aUri) {
    return new URIBuilder(aUri);
  }

  private @Nullable String scheme;
  private @Nullable String userInfo;
  private @Nullable String host;
  /**
   * -1 means the port is undefined, which matches URI.getPort for a URI without a port.
   */
  private int port = -1;
  private @Nullable String path;
  private @Nullable String query;
  private @Nullable String fragment;

  public URIBuilder() {
    super();
  }

  public URIBuilder(@NonNull URI aUri) {
    // Raw getters are used, so an escaped reserved character such as "%2F" stays escaped; build
    // keeps such escapes.
    this.scheme = aUri.getScheme();
    this.userInfo = aUri.getRawUserInfo();
    this.host = aUri.getHost();
    // -1 is kept here when the source URI has no port.
    this.port = aUri.getPort();
    // An opaque URI such as a mailto URI has a null host and path, so rebuilding it from these
    // fields does not reproduce it.
    this.path = aUri.getRawPath();
    this.query = aUri.getRawQuery();
    this.fragment = aUri.getRawFragment();
  }

  public URIBuilder scheme(final String aScheme) {
    this.scheme = aScheme;
    return this;
  }

  public URIBuilder userInfo(final String aUserInfo) {
    this.userInfo = aUserInfo;
    return this;
  }

  public URIBuilder host(final String aHost) {
    this.host = aHost;
    return this;
  }

  /**
   * A value of -1 leaves the port out of the built URI.
   */
  public URIBuilder port(final int aPort) {
    this.port = aPort;
    return this;
  }

  public URIBuilder path(final @Nullable String aPath) {
    this.path = aPath;
    return this;
  }

  public URIBuilder query(final @Nullable String aQuery) {
    this.query = aQuery;
    return this;
  }

  public URIBuilder fragment(final @Nullable String aFragment) {
    this.fragment = aFragment;
    return this;
  }

  /**
   * Illegal characters are quoted, for example a path "a b" becomes "a%20b", while an escape such
   * as "%2F" is kept; any other "%" becomes "%25".
   */
  public URI build() throws URISyntaxException {
    // Throws when, for example, there is a host but the path is not empty and does not start with
    // "/".
    final URI quoted = new URI(this.scheme, this.userInfo, this.host, this.port, this.path, this.query, this.fragment);
    // The constructor quotes every "%", so each "%25" before two hex digits is turned back, except
    // in the host, where an IPv6 scope such as "%2511" is meant.
    final String text = quoted.toString();
    final int hostStart = quoted.getHost() == null ? 0
      : text.indexOf("//") + 2 + (quoted.getRawUserInfo() == null ? 0 : quoted.getRawUserInfo().length() + 1);
    final int hostEnd = quoted.getHost() == null ? 0 : hostStart + quoted.getHost().length();
    return new URI(text.substring(0, hostStart).replaceAll("%25(\\p{XDigit}{2})", "%$1")
      + text.substring(hostStart, hostEnd) + text.substring(hostEnd).replaceAll("%25(\\p{XDigit}{2})", "%$1"));
  }

  // Builds the URI, wrapping syntax errors in an IllegalStateException
  public URI buildSilent() {
    try {
      return this.build();
    }
    catch (final URISyntaxException ex) {
      // The cause is kept, so the syntax error still shows in the stack trace.
      throw new IllegalStateException(ex);
    }
  }

  // Builds the URI, returning null on syntax errors
  public @Nullable URI tryBuild() {
    try {
      return this.build();
    }
    catch (final URISyntaxException e) {
      // Null is returned for any syntax error, and the reason is discarded.
      return null;
    }
  }
}
