/*
 * A plain holder for one spinner choice; each field is null until its setter is called.
 */
package agri.amrs.IMS;

/**
 * One spinner entry of the work report form: the id sent to the server and the name shown.
 */
public class DataHolder {
    String id;
    String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
