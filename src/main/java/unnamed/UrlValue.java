package unnamed;

/**
 * What a UrlResolver tells about a URL.
 */
public final class UrlValue {
}
