package agri.amrs;

/**
 * Holds one report row as text exactly as received. Nothing here parses a value, and any field not
 * set stays null.
 */
public class PriceItem {
    String commName;
    String date;
    String district_name;
    String market_name;
    String visited_place;
    String crop_name;
    String variety;
    String unit;
    String min_price;
    String max_price;
    String modal_price;
    String rm_name;

    public String getVariety() {
        return variety;
    }

    public String getCropName() {
        return crop_name;
    }

    public String getUnit() {
        return unit;
    }

    public String getDate() {
        return date;
    }

    public String getCommName() {
        return commName;
    }

    /**
     * Prices are kept as strings. Nothing here orders or checks min, modal and max against each
     * other.
     */
    public String getMaxPrice() {
        return max_price;
    }

    public String getMinPrice() {
        return min_price;
    }

    public String getModalPrice() {
        return modal_price;
    }

    public String getVisitedPlace() {
        return visited_place;
    }

    public String getRmName() {
        return rm_name;
    }

    public String getDistrictName() {
        return district_name;
    }

    public String getMarketName() {
        return market_name;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public void setCropName(String crop_name) {
        this.crop_name = crop_name;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCommName(String commName) {
        this.commName = commName;
    }

    public void setMaxPrice(String max_price) {
        this.max_price = max_price;
    }

    public void setMinPrice(String min_price) {
        this.min_price = min_price;
    }

    public void setModalPrice(String modal_price) {
        this.modal_price = modal_price;
    }

    public void setVisitedPlace(String visited_place) {
        this.visited_place = visited_place;
    }

    /**
     * rm_name is the only field CommityAdapter displays.
     */
    public void setRmName(String rm_name) {
        this.rm_name = rm_name;
    }

    public void setDistrictName(String district_name) {
        this.district_name = district_name;
    }

    public void setMarketName(String market_name) {
        this.market_name = market_name;
    }

    // Accepted but not stored
    public void setComment(String comment)
    {
    }

    // Accepted but not stored
    public void setRemarks(String remarks)
    {
    }
}
