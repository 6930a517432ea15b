/*
 * Declares a type that can be prepared and can supply a RealmHelper.
 */
package unnamed;

public interface Preparable extends Initializable {

    void prepare();

    RealmHelper getHelper();

}
