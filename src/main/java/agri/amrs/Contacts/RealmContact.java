package agri.amrs.Contacts;

import io.realm.b0;
import io.realm.internal.n;
import io.realm.t;

/**
 * Stored contact record. Each public setter and getter forwards to a one-letter accessor that
 * reads or writes one field.
 */
public class RealmContact extends t implements b0 {
    private String name,
            mobile,
            email,
            extra,
            district,
            designation;

    private int serial;

    public RealmContact() {
        // Realm proxy instances set up their object context here
        if (this instanceof n) {
            ((n) this).o();
        }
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

    @Override
    public void a(String a) {
        district = a;
    }

    /**
     * extra has no public setter or getter; only b and n reach it.
     */
    @Override
    public void b(String a) {
        extra = a;
    }

    @Override
    public void c(String a) {
        email = a;
    }

    @Override
    public String d() {
        return mobile;
    }

    @Override
    public String f() {
        return district;
    }

    @Override
    public String g() {
        return name;
    }

    /**
     * h returns serial, the only read of the value set through setSerial.
     */
    @Override
    public int h() {
        return serial;
    }

    @Override
    public void i(String a) {
        mobile = a;
    }

    @Override
    public void j(String a) {
        name = a;
    }

    @Override
    public String k() {
        return email;
    }

    @Override
    public String l() {
        return designation;
    }

    @Override
    public void m(String a) {
        designation = a;
    }

    @Override
    public String n() {
        return extra;
    }
}
