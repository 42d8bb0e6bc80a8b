/*
 * A plain value holder. Each field starts as null and each setter replaces one value, which
 * FtpReportAdapter reads back through the getters when it binds a row.
 */
package agri.amrs;

/**
 * Holds one field visit row as text: committee, name, mobile number, visited place and reason.
 */
public class FtpReportItem {
    /**
     * The fields are package-private, so any code in agri.amrs can also read or set them directly.
     */
    String commName;
    String name;
    String mobileNumber;
    String visitedPlace;
    String reason;

    public String getCommName() {
        return commName;
    }

    public String getName() {
        return name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getVisitedPlace() {
        return visitedPlace;
    }

    public String getReason() {
        return reason;
    }

    public void setCommName(String commName) {
        this.commName = commName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setVisitedPlace(String visitedPlace) {
        this.visitedPlace = visitedPlace;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
