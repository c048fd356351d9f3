/*
 * Plain holder of a title, a value and an enabled flag.
 */
package app.common.model;

public class LabeledFlag {
    public String title;
    public String value;
    public boolean enabled;

    public LabeledFlag() {
    }
}
