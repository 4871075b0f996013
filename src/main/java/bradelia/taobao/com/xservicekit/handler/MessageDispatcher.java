package bradelia.taobao.com.xservicekit.handler;

/**
 * 业务事件分发抽象：Handler按key注册，Message按key路由到对应的Handler
 */
public interface MessageDispatcher {

    /**
     * 把业务事件交给注册了它的key的Handler，处理完成时由Handler调用result
     */
    public void dispatch(Message msg, MessageResult result);

    /**
     * 注册Handler，它的每一个key都路由到它
     */
    public void register(MessageHandler handler);

    /**
     * 存一份当前的上下文，注册的Handler会拿到它
     */
    public void setContext(Object context);
}
