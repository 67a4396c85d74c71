/*
 * A value holder for one id/xh/tx/dct record, optionally tagged with sjID, built through its
 * constructors and read through its getters.
 */
package com.sollalix.online.Bean;

/**
 * There is no no-argument constructor, so every instance starts from explicit values.
 */
public class QuestionXuHaoTKBean {

    private String id;
    private String xh;
    private String tx;
    private String dct;
    private String sjID;

    /**
     * Leaves sjID null; use the five-argument form when the record must carry it.
     */
    public QuestionXuHaoTKBean(String id, String xh, String tx, String dct) {
        this.id = id;
        this.xh = xh;
        this.tx = tx;
        this.dct = dct;
    }

    /**
     * Takes the same four values in the same order as the shorter constructor, with sjID added
     * last.
     */
    public QuestionXuHaoTKBean(String id, String xh, String tx, String dct, String sjID) {
        this.id = id;
        this.xh = xh;
        this.tx = tx;
        this.dct = dct;
        this.sjID = sjID;
    }

    public String getId() {
        return id;
    }

    public String getXh() {
        return xh;
    }

    public String getTx() {
        return tx;
    }

    public String getDct() {
        return dct;
    }

    public String getSjID() {
        return sjID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }

    public void setDct(String dct) {
        this.dct = dct;
    }

    public void setSjID(String sjID) {
        this.sjID = sjID;
    }
}
