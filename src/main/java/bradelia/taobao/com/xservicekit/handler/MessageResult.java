/*
 * Callback through which a handler reports success, optionally with a value, or an error.
 */
package bradelia.taobao.com.xservicekit.handler;

/**
 * 业务MessageResult抽象
 */
public interface MessageResult<T> {
    public void success();
    public void success(T value);
    public void error(String code, String message, Object detail);
}
