/*
 * Holds one row of a US report as strings: code, title, vegetable and fruit arrivals, value, and
 * farmer and consumer counts. UsReportAdapter shows every field except code.
 */
package agri.amrs;

public class UsReportItem {
    String code;
    String title;
    String vegArrival;
    String fruitArrival;
    String value;
    String farmers;
    String consumers;

    /**
     * UsReportAdapter never reads this value; it is only set and returned here.
     */
    public String getCode() {
        return this.code;
    }

    public String getTitle() {
        return this.title;
    }

    public String getFruitArrival() {
        return this.fruitArrival;
    }

    public String getConsumers() {
        return this.consumers;
    }

    /**
     * Counts are kept as text and are never parsed into numbers.
     */
    public String getFarmers() {
        return this.farmers;
    }

    public String getValue() {
        return this.value;
    }

    public String getVegArrival() {
        return this.vegArrival;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFruitArrival(String fruitArrival) {
        this.fruitArrival = fruitArrival;
    }

    public void setConsumers(String consumers) {
        this.consumers = consumers;
    }

    public void setFarmers(String farmers) {
        this.farmers = farmers;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVegArrival(String vegArrival) {
        this.vegArrival = vegArrival;
    }
}
