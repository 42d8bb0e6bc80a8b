package agri.amrs;

/**
 * Plain holder of a code and a name with no checks; either may be null.
 */
public class CodeNameEntry {
    String name;
    String code;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
