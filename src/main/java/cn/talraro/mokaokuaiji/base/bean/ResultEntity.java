/*
 * Generic wrapper for the server's common response envelope. The fields have getters but no
 * setters, so they are filled only by reflection-based JSON parsing.
 */
package cn.talraro.mokaokuaiji.base.bean;

/**
 * 接口返回的统一格式：{"success": true|false, "msg": "...", "data": ...}
 */
public class ResultEntity<T> {

    private boolean success;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * null whenever the parsed response carried no data field.
     */
    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultEntity{" +
                "success=" + success +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
