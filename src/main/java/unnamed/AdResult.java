package unnamed;

/**
 * The outcome of showing an ad, as AdShower reports it.
 */
public final class AdResult {
}
