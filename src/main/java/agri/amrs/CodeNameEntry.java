package agri.amrs;

/**
 * Plain holder of a first and second string with no checks; either may be null.
 */
public class CodeNameEntry {
    String second;
    String first;

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setCode(String first) {
        this.first = first;
    }

    public void setName(String second) {
        this.second = second;
    }
}
