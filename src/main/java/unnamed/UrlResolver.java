package unnamed;

/**
 * Resolves values for URLs.
 */
public interface UrlResolver
{
    /**
     * Gets the information about a given URL
     * @param url The url to examine
     * @return An object that tells us about the URL
     */
    UrlValue resolve(final String url);
}
