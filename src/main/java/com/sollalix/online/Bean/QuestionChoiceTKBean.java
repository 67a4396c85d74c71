/*
 * Plain holder for four strings and a selection flag, read and written only through its accessors;
 * it has no JSON factory of its own.
 */
package com.sollalix.online.Bean;

public class QuestionChoiceTKBean {
    private String asked;
    private String successAnswer;
    private String tx;
    private String text;

    public String getAsked() {
        return asked;
    }

    public String getSuccessAnswer() {
        return successAnswer;
    }

    public String getText() {
        return text;
    }

    public String getTx() {
        return tx;
    }

    public boolean getSelected() { return isSelected; }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAsked(String asked) {
        this.asked = asked;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSuccessAnswer(String successAnswer) {
        this.successAnswer = successAnswer;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }

    /**
     * Declared last but still initialized with the object, so a new instance starts unselected;
     * getSelected and isSelected both read it.
     */
    private boolean isSelected=false;
}
