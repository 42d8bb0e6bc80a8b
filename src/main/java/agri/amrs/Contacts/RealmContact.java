package agri.amrs.Contacts;

import io.realm.RealmObject;

/**
 * Stored contact record. Each public setter and getter forwards to a Realm accessor
 * (realmGet$field or realmSet$field) that reads or writes one field.
 */
public class RealmContact extends RealmObject {
    private String name,
            mobile,
            email,
            extra,
            district,
            designation;

    private int serial;

    public RealmContact() {
    }

    //Setter Methods
    public void setSerial(int serial) {
        this.serial = serial;
    }

    public void setMobile(String mobile) {
        realmSet$mobile(mobile);
    }

    public void setDesignation(String designation) {
        realmSet$designation(designation);
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setDistrict(String district) {
        realmSet$district(district);
    }

    /**
     * Same as setSerial. parseContacts calls it under this name.
     */
    public void setSerialNumber(int serial) {
        setSerial(serial);
    }

    //Getter Methods

    public String getDesignation() {
        return realmGet$designation();
    }

    public String getDistrict() {
        return realmGet$district();
    }

    public String getEmail() {
        return realmGet$email();
    }

    public String getMobile() {
        return realmGet$mobile();
    }

    public String getName() {
        return realmGet$name();
    }

    //Realm proxy accessors

    public void realmSet$district(String value) {
        district = value;
    }

    /**
     * extra has no public setter or getter; only realmSet$extra and realmGet$extra reach it.
     */
    public void realmSet$extra(String value) {
        extra = value;
    }

    public void realmSet$email(String value) {
        email = value;
    }

    public String realmGet$mobile() {
        return mobile;
    }

    public String realmGet$district() {
        return district;
    }

    public String realmGet$name() {
        return name;
    }

    /**
     * realmGet$serial returns serial, the only read of the value set through setSerial.
     */
    public int realmGet$serial() {
        return serial;
    }

    public void realmSet$mobile(String value) {
        mobile = value;
    }

    public void realmSet$name(String value) {
        name = value;
    }

    public String realmGet$email() {
        return email;
    }

    public String realmGet$designation() {
        return designation;
    }

    public void realmSet$designation(String value) {
        designation = value;
    }

    public String realmGet$extra() {
        return extra;
    }
}
