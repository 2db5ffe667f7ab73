/*
 * Generic serializable result holder carrying a numeric code, a message, a single data item or a
 * list of items of the same type, and a timestamp, all set and read through plain accessors.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApiResult<T> implements Serializable {
    private Integer code;
    private String message;
    private T data;
    /**
     * Starts as an empty list, so getList returns a list rather than null until setList replaces
     * it.
     */
    private List<T> list = new ArrayList<T>();
    private Long timestamp;

    public ApiResult() {
    }

    public ApiResult(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        // Falls back to the empty string, so getMessage never returns null even when no message
        // was set.
        String result = "";
        if (message != null) {
            result = message;
        }
        return result;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        // Stores the value as given, so getTimestamp returns what was passed in.
        // A null argument is stored as null.
        this.timestamp = timestamp;
    }

}
