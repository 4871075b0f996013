/*
 * Process-wide singleton that owns Flutter method and event channels, looked up by name, on one
 * BinaryMessenger. Channel names registered before a messenger exists are queued, and setMessenger
 * with a non-null messenger creates them through flushPending. A handler set for a name whose
 * channel does not exist yet is held and attached when registerMethodChannel or
 * registerEventChannel creates that channel. Calls that name an unknown channel do nothing.
 */
package bradelia.taobao.com.xservicekit.message;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来封装与Flutter进行通信的信道
 */
public class MessengerFacade {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static MessengerFacade instance = new MessengerFacade();

    private BinaryMessenger messenger;
    private Map<String,MethodChannel> methodChannels;
    private Map<String,EventChannel> eventChannels;

    /**
     * Handlers waiting for a channel that has not been created yet; each entry is removed once it
     * is attached.
     */
    private Map<String,MethodChannel.MethodCallHandler> methodHandlers;
    private Map<String,EventChannel.StreamHandler> streamHandlers;

    /**
     * Channel names queued while no messenger is set; each name is stored as both key and value,
     * so these maps act as sets and repeated names collapse.
     */
    private Map<String,String> pendingEventChannels;
    private Map<String,String> pendingMethodChannels;

    public static MessengerFacade getInstance(){
        return instance;
    }



    /**
     * Passing null clears the messenger without touching channels already created; later
     * registrations then queue again.
     */
    public void setMessenger(BinaryMessenger messenger) {
        this.messenger = messenger;
        if(this.messenger != null) {
            flushPending();
        }
    }


    private MessengerFacade(){
        methodChannels = new HashMap<String,MethodChannel>();
        eventChannels = new HashMap<String, EventChannel>();

        methodHandlers = new HashMap<String, MethodChannel.MethodCallHandler>();
        streamHandlers = new HashMap<String, EventChannel.StreamHandler>();

        pendingEventChannels = new HashMap<String, String>();
        pendingMethodChannels = new HashMap<String, String>();
    }


    /**
     * Each registerMethodChannel call here already takes the waiting handler out of
     * methodHandlers, so the follow-up lookup normally finds nothing. Clearing all four maps
     * afterwards also discards handlers stored for names that were never registered.
     */
    private void flushPending(){
        for(String key:pendingMethodChannels.keySet()) {
            registerMethodChannel(key);
            if(methodHandlers.get(key) != null) {
                setMethodCallHandler(methodHandlers.get(key),key);
            }
        }
        for(String key:pendingEventChannels.keySet()) {
            registerEventChannel(key);
            if(streamHandlers.get(key) != null) {
                setStreamHandler(streamHandlers.get(key),key);
            }

        }
        pendingMethodChannels.clear();
        pendingEventChannels.clear();
        streamHandlers.clear();
        methodHandlers.clear();
    }
    private MethodChannel getMethodChannel(String channelName) {
        if(channelName == null) {
            return null;
        }
        return this.methodChannels.get(channelName);
    }

    private EventChannel getEventChannel(String channelName) {
        if(channelName == null) {
            return null;
        }
        return this.eventChannels.get(channelName);
    }

    /**
     * With a null method or an unregistered channel name the call is dropped and result is never
     * invoked.
     */
    public void invokeMethod(String method,Object arguments,String channelName,MethodChannel.Result result) {
        if(method == null) {
            return;
        }
        MethodChannel channel = getMethodChannel(channelName);
        if(channel != null) {
            channel.invokeMethod(method,arguments,result);
        }
    }

    public void setMethodCallHandler(MethodChannel.MethodCallHandler handler,String forMethodChannel) {
        // A null handler detaches the current handler and removes the channel from this map.
        if(handler == null && forMethodChannel != null){
            MethodChannel removed = this.methodChannels.remove(forMethodChannel);
            if(removed != null) {
                removed.setMethodCallHandler(null);
            }
            return ;
        }
        if(forMethodChannel == null) { return ;}
        // A non-null handler for a channel not yet created is parked in methodHandlers until
        // registerMethodChannel builds the channel; a later call for the same name replaces the
        // parked handler.
        MethodChannel channel = getMethodChannel(forMethodChannel);
        if(channel != null) {
            channel.setMethodCallHandler(handler);
        } else {
            methodHandlers.put(forMethodChannel,handler);
        }
    }

    public void setStreamHandler(EventChannel.StreamHandler handler,String channelName){
        // A null handler detaches the current handler and removes the channel from this map.
        if(handler == null && channelName != null) {
            EventChannel removed = this.eventChannels.remove(channelName);
            if(removed != null) {
                removed.setStreamHandler(null);
            }
            return ;
        }
        if(channelName == null) { return ;}
        // Mirrors setMethodCallHandler: stream handlers for channels not yet created wait in
        // streamHandlers for registerEventChannel.
        EventChannel channel = getEventChannel(channelName);
        if(channel != null){
            channel.setStreamHandler(handler);
        } else {
            streamHandlers.put(channelName,handler);
        }
    }

    /**
     * Registering a name that already has a channel changes nothing, so repeated calls leave the
     * existing channel and its handler in place.
     */
    public void registerMethodChannel(String channelName){
        if(channelName == null) { return ;}
        if(messenger == null) {
            pendingMethodChannels.put(channelName,channelName);
        } else {
            MethodChannel channel = this.methodChannels.get(channelName);
            if (channel == null) {
                channel = new MethodChannel(this.messenger, channelName);
                this.methodChannels.put(channelName, channel);
                MethodChannel.MethodCallHandler handler = methodHandlers.remove(channelName);
                if (handler != null) {
                    channel.setMethodCallHandler(handler);
                }
            }
        }
    }

    /**
     * Same queue-or-create flow as registerMethodChannel, attaching any parked stream handler when
     * the channel is built.
     */
    public void registerEventChannel(String channelName) {
        if(messenger == null) {
            pendingEventChannels.put(channelName,channelName);
        } else {
            EventChannel channel = eventChannels.get(channelName);
            if (channel == null) {
                channel = new EventChannel(this.messenger, channelName);
                this.eventChannels.put(channelName, channel);
                EventChannel.StreamHandler handler = streamHandlers.remove(channelName);
                if (handler != null) {
                    channel.setStreamHandler(handler);
                }
            }
        }
    }
}
