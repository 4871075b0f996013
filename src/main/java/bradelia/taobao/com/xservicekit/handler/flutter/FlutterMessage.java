/*
 * Message built from a key, a payload and a host; the key and payload are returned exactly as they
 * were passed to the constructor.
 */
package bradelia.taobao.com.xservicekit.handler.flutter;

import bradelia.taobao.com.xservicekit.handler.Message;
import bradelia.taobao.com.xservicekit.handler.MessageHost;

/**
 * Flutter业务事件抽象
 */
public class FlutterMessage implements Message {

    private String key;
    private Object payload;
    private MessageHost host;



    public FlutterMessage(String key, Object payload, MessageHost host) {
        this.key = key;
        this.payload = payload;
        this.host = host;
    }
    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public Object getPayload() {
        return this.payload;
    }

}
