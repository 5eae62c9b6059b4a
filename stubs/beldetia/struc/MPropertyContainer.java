// Stand-in for the host toolkit's molecule properties: a map from key to value.
package beldetia.struc;

import java.util.LinkedHashMap;
import java.util.Map;

public class MPropertyContainer {

    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public Object getObject(String key) {
        return map.get(key);
    }

    /**
     * A null value removes the key.
     */
    public void set(String key, Object value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    public void setObject(String key, Object value) {
        set(key, value);
    }

    public int size() {
        return map.size();
    }

    public String[] getKeys() {
        return map.keySet().toArray(new String[0]);
    }
}
