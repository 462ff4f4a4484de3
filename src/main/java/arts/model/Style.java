/*
 * Parses one entry of the style list with fromJsonObject, which reads only id and filePath.
 * isSelected is never set from the JSON, so every parsed style starts unselected until the screen
 * marks it.
 */
package arts.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One style that the art-style service offers: its id (sent with an upload), the file name of its
 * thumbnail under the service's images/styles/, and whether it is the one chosen on screen.
 */
public class Style {

    public long id;
    public String filePath;
    public boolean isSelected = false;

    /**
     * Reads one item of the service's style list, {"id": 1, "filePath": "negative.png", ...};
     * throws when a key is missing.
     */
    public static Style fromJsonObject(JSONObject json) throws JSONException {
        Style style = new Style();
        style.id = json.getLong("id");
        style.filePath = json.getString("filePath");
        return style;
    }
}
