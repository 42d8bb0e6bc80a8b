/*
 * Plain text holder: setters fill it and NotReportAdapter reads it through the getters. No value
 * is checked or converted, so any field never set stays null.
 */
package agri.amrs;

/**
 * Holds one not-reported row as text: name, district or committee, mobile number, the report note
 * (tot_count) and the id of the district or committee.
 */
public class NotReportItem {
    /**
     * Package-private, so other classes in agri.amrs can also reach these fields without the
     * accessors.
     */
    String name;
    String district;
    String mobileNumber;
    String id;
    String reportNote;

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getReportNote() {
        return reportNote;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * id is stored here, but NotReportAdapter never displays it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setReportNote(String reportNote) {
        this.reportNote = reportNote;
    }
}
