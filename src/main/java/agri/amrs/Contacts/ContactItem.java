/*
 * A plain holder for one displayed contact row. ContactActivity fills it from a stored
 * RealmContact, putting the stored mobile number in phone, and ContactAdapter binds and searches
 * it.
 */
package agri.amrs.Contacts;

public class ContactItem {

    private String name;
    private String phone;
    private String email;
    private String designation;
    private String district;

    public String getDesignation() {
        return designation;
    }

    public String getDistrict() {
        return district;
    }

    public String getEmail() {
        return email;
    }
    public String getPhone() {
        return phone;
    }
    public String getName() {
        return name;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setEmail(String email) {
        this.email = email;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }
}
