/*
 * Carries a full car record as strings. It holds brand, series and type ids, titles, cover,
 * colours, stock and sold counts, prices, deposit, state flags and timestamps. It also keeps
 * repeated brand, series and colour titles with their ids, detail and config text, an Extra
 * object, and payment type and city fields. Each field is read and written only through its getter
 * and setter, with no checks, parsing or derived values, and toString dumps every field on one
 * line. The class is Serializable, so instances can go through Java serialization as long as the
 * referenced Extra allows it.
 */
package com.belvilin.user.detail.bean;

import java.io.Serializable;

/**
 * Every getter returns the stored reference directly and every setter overwrites it, so the last
 * write wins and null is accepted everywhere.
 */
public class CarListBean implements Serializable {
    /**
     * Keeping this value fixed lets instances serialized before a field is added or removed still
     * be read. Changing it makes earlier serialized forms fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3845935536988458049L;
    private String id;
    /**
     * The brand, series and type links are held only as id strings; no referenced objects are
     * loaded or checked here.
     */
    private String brand_id;
    private String car_series_id;
    private String car_type_id;
    private String title;
    private String operate_title;
    private String cover;
    private String out_color;
    private String in_color;
    private String config_id;
    private String extra_id;
    private String album_id;
    /**
     * Stock and sold are counts kept as text, and the class never compares them, so a sold value
     * above stock is stored as given.
     */
    private String stock;
    private String sold;
    /**
     * Sale price, market price and deposit are independent strings. Nothing relates the three
     * values to one another, and a caller doing arithmetic must parse them and handle null.
     */
    private String sale_price;
    private String market_price;
    private String deposit;
    private String channel;
    private String car_type;
    private String attr;
    private String sort;
    private String state;
    /**
     * State and the active flag are text too, so any test on them is a string comparison, and null
     * means the field was never set.
     */
    private String is_active;
    /**
     * The three timestamps are unparsed strings; deleted_at is only a stored value, and the class
     * behaves no differently when it is set.
     */
    private String created_at;
    private String updated_at;
    private String deleted_at;
    private String old_car_id;
    private String loan;
    /**
     * Brand and series each keep a title plus a separate title id, alongside brand_id and
     * car_series_id above, and nothing keeps these values in step.
     */
    private String brand_title;
    private String brand_title_id;
    private String series_title;
    private String series_title_id;
    /**
     * Each colour has a colour id, a code and a code id, next to out_color and in_color above.
     * Every one of these is set on its own, with no consistency check between them.
     */
    private String out_color_id;
    private String out_color_code;
    private String out_color_code_id;
    private String in_color_id;
    private String in_color_code;
    private String in_color_code_id;
    /**
     * Detail and config are held as whole strings, exactly as given; config_id is a separate field
     * and nothing links the two.
     */
    private String detail;
    private String config;
    /**
     * This non-String member is part of serialization, so writing an instance with a non-null
     * mExtra works only if Extra is itself serializable.
     */
    private Extra mExtra;//车子额外数据


    private String pay_type;//支付方式
    private String city_id;//落地的cityId
    private String city_name;//落地的city_name

    /**
     * The payment type and city fields are plain strings like the rest, and city_id and city_name
     * are set independently of each other.
     */
    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    /**
     * The property name is extra while the field is mExtra, so tools that map by getter and setter
     * see extra and tools that map by field see mExtra.
     */
    public Extra getExtra() {
        return mExtra;
    }

    /**
     * Stores the given reference as is, so passing null clears the extra data, and later changes
     * to the passed object show through this bean.
     */
    public void setExtra(Extra extra) {
        this.mExtra = extra;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getCar_series_id() {
        return car_series_id;
    }

    public void setCar_series_id(String car_series_id) {
        this.car_series_id = car_series_id;
    }

    public String getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(String car_type_id) {
        this.car_type_id = car_type_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOperate_title() {
        return operate_title;
    }

    public void setOperate_title(String operate_title) {
        this.operate_title = operate_title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getOut_color() {
        return out_color;
    }

    public void setOut_color(String out_color) {
        this.out_color = out_color;
    }

    public String getIn_color() {
        return in_color;
    }

    public void setIn_color(String in_color) {
        this.in_color = in_color;
    }

    public String getConfig_id() {
        return config_id;
    }

    public void setConfig_id(String config_id) {
        this.config_id = config_id;
    }

    public String getExtra_id() {
        return extra_id;
    }

    public void setExtra_id(String extra_id) {
        this.extra_id = extra_id;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getSold() {
        return sold;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getDeleted_at() {
        return deleted_at;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public String getOld_car_id() {
        return old_car_id;
    }

    public void setOld_car_id(String old_car_id) {
        this.old_car_id = old_car_id;
    }

    public String getLoan() {
        return loan;
    }

    public void setLoan(String loan) {
        this.loan = loan;
    }

    public String getBrand_title() {
        return brand_title;
    }

    public void setBrand_title(String brand_title) {
        this.brand_title = brand_title;
    }

    public String getBrand_title_id() {
        return brand_title_id;
    }

    public void setBrand_title_id(String brand_title_id) {
        this.brand_title_id = brand_title_id;
    }

    public String getSeries_title() {
        return series_title;
    }

    public void setSeries_title(String series_title) {
        this.series_title = series_title;
    }

    public String getSeries_title_id() {
        return series_title_id;
    }

    public void setSeries_title_id(String series_title_id) {
        this.series_title_id = series_title_id;
    }

    public String getOut_color_id() {
        return out_color_id;
    }

    public void setOut_color_id(String out_color_id) {
        this.out_color_id = out_color_id;
    }

    public String getOut_color_code() {
        return out_color_code;
    }

    public void setOut_color_code(String out_color_code) {
        this.out_color_code = out_color_code;
    }

    public String getOut_color_code_id() {
        return out_color_code_id;
    }

    public void setOut_color_code_id(String out_color_code_id) {
        this.out_color_code_id = out_color_code_id;
    }

    public String getIn_color_id() {
        return in_color_id;
    }

    public void setIn_color_id(String in_color_id) {
        this.in_color_id = in_color_id;
    }

    public String getIn_color_code() {
        return in_color_code;
    }

    public void setIn_color_code(String in_color_code) {
        this.in_color_code = in_color_code;
    }

    public String getIn_color_code_id() {
        return in_color_code_id;
    }

    public void setIn_color_code_id(String in_color_code_id) {
        this.in_color_code_id = in_color_code_id;
    }

    /**
     * Joins every field in declaration order. Null string fields print as 'null' inside quotes,
     * while mExtra is printed unquoted through its own toString. For example, a bean with only id
     * set to 7 starts with CarListBean{id='7', brand_id='null', and ends with city_name='null'}.
     */
    @Override
    public String toString() {
        return "CarListBean{" +
                "id='" + id + '\'' +
                ", brand_id='" + brand_id + '\'' +
                ", car_series_id='" + car_series_id + '\'' +
                ", car_type_id='" + car_type_id + '\'' +
                ", title='" + title + '\'' +
                ", operate_title='" + operate_title + '\'' +
                ", cover='" + cover + '\'' +
                ", out_color='" + out_color + '\'' +
                ", in_color='" + in_color + '\'' +
                ", config_id='" + config_id + '\'' +
                ", extra_id='" + extra_id + '\'' +
                ", album_id='" + album_id + '\'' +
                ", stock='" + stock + '\'' +
                ", sold='" + sold + '\'' +
                ", sale_price='" + sale_price + '\'' +
                ", market_price='" + market_price + '\'' +
                ", deposit='" + deposit + '\'' +
                ", channel='" + channel + '\'' +
                ", car_type='" + car_type + '\'' +
                ", attr='" + attr + '\'' +
                ", sort='" + sort + '\'' +
                ", state='" + state + '\'' +
                ", is_active='" + is_active + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", deleted_at='" + deleted_at + '\'' +
                ", old_car_id='" + old_car_id + '\'' +
                ", loan='" + loan + '\'' +
                ", brand_title='" + brand_title + '\'' +
                ", brand_title_id='" + brand_title_id + '\'' +
                ", series_title='" + series_title + '\'' +
                ", series_title_id='" + series_title_id + '\'' +
                ", out_color_id='" + out_color_id + '\'' +
                ", out_color_code='" + out_color_code + '\'' +
                ", out_color_code_id='" + out_color_code_id + '\'' +
                ", in_color_id='" + in_color_id + '\'' +
                ", in_color_code='" + in_color_code + '\'' +
                ", in_color_code_id='" + in_color_code_id + '\'' +
                ", detail='" + detail + '\'' +
                ", Config='" + config + '\'' +
                ", mExtra=" + mExtra +
                ", pay_type='" + pay_type + '\'' +
                ", city_id='" + city_id + '\'' +
                ", city_name='" + city_name + '\'' +
                '}';
    }
}
