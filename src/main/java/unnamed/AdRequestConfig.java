/*
 * Holds the mode that AdRequestFactory sets in its constructor and reads for every request.
 */
package unnamed;

/**
 * How ads are requested: personalizationMode 2 is personalised, 1 non-personalised.
 */
public class AdRequestConfig {
    public int personalizationMode;
}
