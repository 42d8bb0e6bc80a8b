package agri.amrs.IMS;

/**
 * One spinner entry of the work report form: the id sent to the server (text) and the name shown.
 */
public class DataHolder {
    String text;
    String name;

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the id set with setText, not the name.
     */
    public String getText() {
        return text;
    }

    public void onUpdate(String name) {
        this.name = name;
    }
}
