/*
 * Empty implementation of zzgws that adds no members.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgws;

public final class EmptyMarker implements zzgws {
}
