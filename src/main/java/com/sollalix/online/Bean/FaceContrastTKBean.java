/*
 * Maps a JSON result holding a confidence score, an error number, a request id and three numeric
 * lists. objectFromData returns null instead of throwing when the text cannot be parsed into these
 * types.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class FaceContrastTKBean {

    /**
     * Primitive fields default to 0 when their key is missing, so a missing errno reads the same
     * as an errno of 0.
     */
    private double confidence;
    private int errno;
    private String request_id;
    private List<Double> thresholds;
    private List<Integer> rectB;
    private List<Integer> rectA;

    public static FaceContrastTKBean objectFromData(String str) {

        try {
            return new Gson().fromJson(str, FaceContrastTKBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public double getConfidence() {
        return confidence;
    }

    public int getErrno() {
        return errno;
    }

    public String getRequest_id() {
        return request_id;
    }

    public List<Double> getThresholds() {
        return thresholds;
    }

    public List<Integer> getRectB() {
        return rectB;
    }

    public List<Integer> getRectA() {
        return rectA;
    }

    public void setConfidence(double confidence) {
        this.confidence = confidence;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setThresholds(List<Double> thresholds) {
        this.thresholds = thresholds;
    }

    public void setRectB(List<Integer> rectB) {
        this.rectB = rectB;
    }

    public void setRectA(List<Integer> rectA) {
        this.rectA = rectA;
    }
}
