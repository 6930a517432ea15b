/*
 * Builds a JSONObject from a SessionInfo and one boolean option.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonBuilder {
    JSONObject buildJson(SessionInfo session, boolean flag);
}
