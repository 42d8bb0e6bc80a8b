package agri.amrs.Contacts;

import io.realm.RealmObject;

/**
 * Stored contact record. Each public setter and getter forwards to a one-letter accessor that
 * reads or writes one field.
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
    public void setSerial(int a) {
        serial = a;
    }

    public void setMobile(String a) {
        i(a);
    }

    public void setDesignation(String a) {
        m(a);
    }

    public void setEmail(String a) {
        c(a);
    }

    public void setName(String a) {
        j(a);
    }

    public void setDistrict(String a) {
        a(a);
    }

    /**
     * Same as setSerial. parseContacts calls it under this name.
     */
    public void setSerialNumber(int a) {
        setSerial(a);
    }

    //Getter Methods

    public String getDesignation() {
        return l();
    }

    public String getDistrict() {
        return f();
    }

    public String getEmail() {
        return k();
    }

    public String getMobile() {
        return d();
    }

    public String getName() {
        return g();
    }

    //Realm proxy accessors

    public void a(String a) {
        district = a;
    }

    /**
     * extra has no public setter or getter; only b and n reach it.
     */
    public void b(String a) {
        extra = a;
    }

    public void c(String a) {
        email = a;
    }

    public String d() {
        return mobile;
    }

    public String f() {
        return district;
    }

    public String g() {
        return name;
    }

    /**
     * h returns serial, the only read of the value set through setSerial.
     */
    public int h() {
        return serial;
    }

    public void i(String a) {
        mobile = a;
    }

    public void j(String a) {
        name = a;
    }

    public String k() {
        return email;
    }

    public String l() {
        return designation;
    }

    public void m(String a) {
        designation = a;
    }

    public String n() {
        return extra;
    }
}
