/*
 * Holds one price-report row as strings: place, district, crop and variety, RM name, arrival,
 * inside and outside collection, and the minimum, maximum and modal prices. Values go in through
 * the setters and are read back by the list adapters, for example PriceReportAdapter for prices
 * and CommityAdapter for the RM name. Nothing is parsed or checked, so a field stays null until it
 * is set.
 */
package agri.amrs;

public class PriceItem {
    /**
     * These fields are package-visible, so code in agri.amrs can also read and write them
     * directly, without the setters.
     */
    String inside_collection;
    String place_name;
    String var_id;
    String variety_name;
    String outside_collection;
    String crop_name;
    String arrival;
    String dist_id;
    /**
     * Prices are kept as text, and PriceReportAdapter shows them after a label without any
     * conversion.
     */
    String min_price;
    String max_price;
    String modal_price;
    String rm_name;

    public String getArrival() {
        return arrival;
    }

    public String getCropName() {
        return crop_name;
    }

    public String getDistId() {
        return dist_id;
    }

    public String getPlaceName() {
        return place_name;
    }

    public String getInsideCollection() {
        return inside_collection;
    }

    /**
     * Getters and setters use camelCase names for the snake_case fields; for example getMaxPrice
     * reads max_price.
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

    public String getOutsideCollection() {
        return outside_collection;
    }

    public String getRmName() {
        return rm_name;
    }

    public String getVarId() {
        return var_id;
    }

    public String getVarietyName() {
        return variety_name;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public void setCropName(String crop_name) {
        this.crop_name = crop_name;
    }

    public void setDistId(String dist_id) {
        this.dist_id = dist_id;
    }

    public void setPlaceName(String place_name) {
        this.place_name = place_name;
    }

    public void setInsideCollection(String inside_collection) {
        this.inside_collection = inside_collection;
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

    public void setOutsideCollection(String outside_collection) {
        this.outside_collection = outside_collection;
    }

    public void setRmName(String rm_name) {
        this.rm_name = rm_name;
    }

    public void setVarId(String var_id) {
        this.var_id = var_id;
    }

    public void setVarietyName(String variety_name) {
        this.variety_name = variety_name;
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
