/*
 * Checks that text survives a trip from RealmString to NativeRealmAny and back, using a non-ASCII
 * character to catch encoding loss.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import io.realm.internal.core.NativeRealmAny;

import org.junit.Test;

public class RealmStringTest {

    @Test
    public void roundTripsThroughNative() {
        NativeRealmAny nativeValue = new RealmString("héllo").toNative();
        assertEquals("héllo", new RealmString(nativeValue).toNative().asString());
    }
}
