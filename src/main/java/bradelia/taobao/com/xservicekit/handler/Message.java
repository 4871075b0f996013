/*
 * Defines a routable event: a key the dispatcher routes on, plus an untyped payload.
 */
package bradelia.taobao.com.xservicekit.handler;

/**
 * 用来封装业务事件的Message抽象
 * 每一个Message都是一个含有业务数据和key（可进行路由）的事件
 */
public interface Message {

    /**
     * @return key，MessageDispatcher会根据key对业务事件进行路由
     */
    public String getKey();

    public Object getPayload();

}
