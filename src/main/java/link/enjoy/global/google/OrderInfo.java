/*
 * Data holder for an order record that Gson parses from JSON. The field names match the JSON keys
 * directly, so renaming a field changes which key it is read from. The getters and setters expose
 * each field unchanged.
 */
package link.enjoy.global.google;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

class OrderInfo {
    private String cid;
    private String usermark;
    private String pay_type;
    private String sku;
    private String market;
    private String tx_id;
    private String payevent;
    private String ip;
    private String country_code;
    /**
     * Gson reads price as a double; a missing key leaves 0.
     */
    private double price;
    /**
     * The time fields are int. A missing key leaves 0, and Gson rejects a JSON number outside the
     * int range with a parse error.
     */
    private int pay_order_time;
    private int create_time;

    public static OrderInfo byJsonObject(JsonObject json) {
        // Writes the JsonObject out to a string and parses that string into OrderInfo. Unknown
        // keys are ignored, and missing ones keep Java defaults: null for strings and 0 for
        // numbers.
        return new Gson().fromJson(json.toString(), OrderInfo.class);
    }

    public String getCid() {
        return cid;
    }

    public String getCountry_code() {
        return country_code;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getIp() {
        return ip;
    }

    public String getMarket() {
        return market;
    }

    public int getPay_order_time() {
        return pay_order_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getPayevent() {
        return payevent;
    }

    public double getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }

    public String getTx_id() {
        return tx_id;
    }

    public String getUsermark() {
        return usermark;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setPay_order_time(int pay_order_time) {
        this.pay_order_time = pay_order_time;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setPayevent(String payevent) {
        this.payevent = payevent;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTx_id(String tx_id) {
        this.tx_id = tx_id;
    }

    public void setUsermark(String usermark) {
        this.usermark = usermark;
    }
}
