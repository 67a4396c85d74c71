/*
 * Value holder built in one step by its six-argument constructor. With no no-arg constructor,
 * every instance starts with all six values chosen by the caller, and the setters change them
 * afterwards.
 */
package com.sollalix.online.Bean;

public class QuestionNumTKBean {
    private String id;
    private String xh;
    private String tx;
    private String dct;
    private String cxh;
    private boolean isSelected;

    public QuestionNumTKBean(String id, String xh, String tx, String dct, String cxh, boolean isSelected) {
        this.id = id;
        this.xh = xh;
        this.tx = tx;
        this.dct = dct;
        this.cxh = cxh;
        this.isSelected = isSelected;
    }

    public String getCxh() {
        return cxh;
    }

    public String getDct() {
        return dct;
    }

    public String getId() {
        return id;
    }

    public String getTx() {
        return tx;
    }

    public String getXh() {
        return xh;
    }

    public boolean getSelected() { return isSelected; }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCxh(String cxh) {
        this.cxh = cxh;
    }

    public void setDct(String dct) {
        this.dct = dct;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    /**
     * Labels itself QuestionNumBean and prints null fields as the text null, so id "5" with a null
     * xh gives id='5', xh='null'.
     */
    @Override
    public String toString() {
        return "QuestionNumBean{" +
                "id='" + id + '\'' +
                ", xh='" + xh + '\'' +
                ", tx='" + tx + '\'' +
                ", dct='" + dct + '\'' +
                ", cxh='" + cxh + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
