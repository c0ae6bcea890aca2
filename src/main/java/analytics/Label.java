/*
 * Plain key/value holder whose fields are set directly.
 */
package analytics;

public class Label {

    public String key;

    public String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
