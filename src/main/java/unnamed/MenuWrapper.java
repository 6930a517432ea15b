/*
 * Marker interface that extends android.view.Menu and adds no methods.
 */
package unnamed;

import android.view.Menu;

public interface MenuWrapper extends Menu {
}
