package bradelia.taobao.com.xservicekit.handler;

import java.util.List;
import java.util.Map;

/**
 * 业务Handler抽象
 */
public interface MessageHandler<T> {

    /**
     * 业务Handler需要提供一个名称供注册到MessageDispatcher，用来进行路由
     * @return name
     */
    public String getName();

    /**
     * 当需要handler处理它感兴趣的事件时，Dispatcher需要得到它感兴趣的事件keys
     * @return 感兴趣的业务事件keys
     */
    public List<String> getKeys();

    /**
     * 当有业务事件需要Handler处理
     * @param key     业务事件key
     * @param payload 业务事件playload
     * @param result  事件处理完成时需要调用的回调
     */
    public boolean handle(String key, Map payload, MessageResult<T> result);

    /**
     * 存一份当前的上下文
     */
    public void setContext(Object context);
}
