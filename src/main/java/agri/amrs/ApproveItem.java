/*
 * Holds one approval row as four plain strings (name, id, mobile number, district name), set and
 * read through accessors. ComApproveAdapter shows the last three and uses the id in the request
 * address. Each field stays null until it is set.
 */
package agri.amrs;

public class ApproveItem {
    String name;
    String id;
    String mobileNumber;
    String districtName;


    public String getDistrictName() {
        return districtName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;

    }


    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
