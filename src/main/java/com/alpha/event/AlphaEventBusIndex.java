/*
 * Supplies greenrobot EventBus with a prebuilt table of subscriber methods, so it can find each
 * listed class's event handlers by lookup instead of scanning that class. The static block fills
 * one shared map once, when the class loads, through putIndex. After that, getSubscriberInfo only
 * reads the map. EventBus calls getSubscriberInfo when an object of a subscriber class registers.
 */
package com.alpha.event;

import android.util.Pair;

import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.flutter.bean.FlutterAlbumResult;
import com.selledex.alpha.pick.bean.PickEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class AlphaEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. Written only during static initialisation and read
     * afterwards by getSubscriberInfo.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<>();

        // Each entry gives the subscriber class, the flag that lets EventBus also check its
        // superclasses, and the handler's method name and event type. ThreadMode.MAIN delivers the
        // event on Android's main thread. The name and parameter type must match a real method on
        // the class, or resolving the handler fails once that class registers.
        putIndex(new SimpleSubscriberInfo(com.selledex.alpha.personal.ui.SettingActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAlbumEvent", FlutterAlbumResult.class, ThreadMode.MAIN),
        }));

        // EventBus matches handlers by event class. Any posted String therefore reaches every
        // registered class indexed with a String handler: this activity, TopicDetailActivity and
        // PostBbsActivity.
        putIndex(new SimpleSubscriberInfo(com.selledex.alpha.personal.ui.EditTopicActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("receiveMessage", String.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selledex.alpha.topic.ui.TopicDetailActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("receiveMessage", String.class, ThreadMode.MAIN),
        }));

        // The handler takes the raw Pair type. Every posted Pair reaches both this fragment and
        // PictorialTabListFragment while they are registered, so each must tell apart the Pairs
        // meant for it.
        putIndex(new SimpleSubscriberInfo(com.selledex.alpha.personal.fragment.PersonalTabListFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEventReceivedListener", Pair.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selledex.alpha.pick.fragment.PickHomeTabFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEventMainThread", PickEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selledex.alpha.MainActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("receiveMessage", EventMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selledex.alpha.home.postbbs.PostBbsActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("receiveMessage", String.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selledex.alpha.active.ui.ActiveDetailActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("receiveMessage", EventMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selledex.alpha.flutter.base.FlutterPageActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("listenMethod", FlutterAlbumResult.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selledex.alpha.pick.ui.PickCardActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEventMainThread", PickEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selledex.alpha.group.fragment.PictorialTabListFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEventReceivedListener", Pair.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selledex.alpha.active.fragment.ActiveListFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("receiveMessage", EventMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selledex.alpha.pick.fragment.PickHomeFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEventMainThread", PickEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selledex.alpha.group.ui.GroupDetailActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("uploadPicSucceed", EventMessage.class, ThreadMode.MAIN),
        }));

    }

    /**
     * HashMap.put replaces an earlier entry for the same class. Indexing a class twice keeps only
     * its last set of handlers.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Lookup uses exact class identity, so a subclass of an indexed class gets no entry here.
        // A class with no entry yields null, which tells EventBus this index knows nothing about
        // it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
