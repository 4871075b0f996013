/*
 * Routes each Message to the one handler registered for its key, using a key-to-handler map that
 * register fills. A handler receives the dispatcher's context at registration, so setContext must
 * come before register for the handler to see it.
 */
package bradelia.taobao.com.xservicekit.handler.flutter;

import bradelia.taobao.com.xservicekit.handler.Message;
import bradelia.taobao.com.xservicekit.handler.MessageDispatcher;
import bradelia.taobao.com.xservicekit.handler.MessageHandler;
import bradelia.taobao.com.xservicekit.handler.MessageResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flutter消息分发
 */
public class FlutterMessageDispatcher implements MessageDispatcher {

    private Object context;
    private Map<String,MessageHandler> handlers = new HashMap<String, MessageHandler>();

    @Override
    public void dispatch(Message msg, MessageResult result) {
        if(msg == null || result == null){
            return ;
        }
        MessageHandler handler = handlers.get(msg.getKey());
        if(handler != null) {
            // The payload is cast to Map, so a payload that is not a map throws
            // ClassCastException; a message with no handler is dropped and result is never called.
            handler.handle(msg.getKey(),(Map)msg.getPayload(),result);
        }
    }

    @Override
    public void register(MessageHandler handler) {
        if(handler == null){
            return ;
        }
        handler.setContext(getContext());
        List<String> keys = handler.getKeys();
        for(String key:keys){
            // The first handler registered for a key keeps it; a later one only trips the assert,
            // which runs only when assertions are enabled.
            if(handlers.get(key) == null) {
                handlers.put(key,handler);
            } else {
                assert false:"Register mutiple handlers for same key result in undeined error!";
            }
        }
    }

    public Object getContext() {
        return context;
    }

    @Override
    public void setContext(Object context) {
        this.context = context;
    }
}
