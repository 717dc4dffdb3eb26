package com.ke.enterprise.entity;

/**
 * The envelope of every backend answer: errorCode 0 is success, errorInfo says why not, and data
 * holds the JSON text of the answer's entity.
 */
public class HttpResponseEntity {

    private int errorCode;
    private String errorInfo;
    private String data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
