/*
 * Produces an iterator over the pieces of a sequence, given the parent splitter.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzful;

import java.util.Iterator;

/**
 * Splits a sequence into its pieces for the given parent splitter.
 */
public interface SplitStrategy {
    Iterator split(zzful parent, CharSequence sequence);
}
