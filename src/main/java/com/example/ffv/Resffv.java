package com.example.ffv;

/**
 * JSON model of a whole response, filled by fastjson; only its data object is read.
 */
public class Resffv {

    private ResData data;

    /**
     * This is not called when the reply has no data key, so data stays null.
     */
    public void setData(ResData data) {
        this.data = data;
    }

    public ResData getData() {
        return data;
    }

}
