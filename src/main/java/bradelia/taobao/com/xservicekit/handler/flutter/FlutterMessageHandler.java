/*
 * Handler named "root" that registers under a single key and stores any context it receives. It
 * declines every message by returning false, without calling the result callback.
 */
package bradelia.taobao.com.xservicekit.handler.flutter;

import bradelia.taobao.com.xservicekit.handler.MessageHandler;
import bradelia.taobao.com.xservicekit.handler.MessageResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 根路由器
 */
public class FlutterMessageHandler implements MessageHandler {

    @Override
    public void setContext(Object context){
        this.context = context;
    }


    @Override
    public List<String> getKeys() {
        List<String> list = new ArrayList<String>();
        list.add("");
        return list;
    }

    @Override
    public boolean handle(String key, Map payload, MessageResult result) {
        return false;
    }

    @Override
    public String getName() {
        return "root";
    }

    private Object context;
}
