/*
 * Stores one search record as an int id plus subject and record strings.
 */
package com.sollalix.online.Bean;

public class SearchRecordTKBean {
    private int id;
    private String subject;
    private String record;
    /**
     * Needed because declaring the three-argument constructor removes Java's implicit one, and
     * code that creates the bean before setting fields needs a no-argument form.
     */
    public SearchRecordTKBean() {
    }
    public SearchRecordTKBean(int id, String subject, String record) {
        this.id = id;
        this.subject = subject;
        this.record = record;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getRecord() {
        return record;
    }
    public void setRecord(String record) {
        this.record = record;
    }
}
