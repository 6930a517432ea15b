/*
 * Empty implementation of zzgwp that adds no members.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgwp;

public final class ImmutableMarker implements zzgwp {
}
