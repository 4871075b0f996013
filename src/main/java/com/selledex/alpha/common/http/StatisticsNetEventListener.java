/*
 * Per-call OkHttp event listener that logs each connection phase and records phase timestamps in a
 * map. It reports them as a trace_monitor event when the call ends or fails. Timestamps are
 * nanoseconds since the listener was created, written as strings. A report is sent only when
 * OnceUUIDFactory still holds a trace id for the call's request. That lookup also removes the id,
 * so callEnd and callFailed together report at most once per id.
 */
package com.selledex.alpha.common.http;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.selledex.statistics.StatisticsSDK;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class StatisticsNetEventListener extends EventListener {

    final long callId;
    final long startNanos;
    private Map<String, Object> eventParams;
    private Handler handler;

    /**
     * Each call gets a new listener with the next id from a counter starting at 1, and the
     * creation time as its zero point. The id is printed zero-padded to four digits, so 7 prints
     * as 0007.
     */
    public static final Factory FACTORY = new Factory() {
        final AtomicLong callCounter = new AtomicLong(1);

        @Override
        public EventListener create(Call call) {
            long callId = callCounter.getAndIncrement();
            System.out.printf("%04d %s%n", callId, call.request().url());
            return new StatisticsNetEventListener(callId, System.nanoTime());
        }
    };

    public StatisticsNetEventListener(long callId, long startNanos) {
        this.callId = callId;
        this.startNanos = startNanos;
        eventParams = new HashMap<>();
        // Reports are posted to the main thread's looper, so the statistics call runs there.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * @return 当前距离request开始的时间
     */
    private String elapsedTime() {
        // Raw nanoseconds as text: 2.5 ms after start gives "2500000".
        return String.valueOf(System.nanoTime() - startNanos);
    }

    private void logEvent(String name) {
        long elapsedNanos = System.nanoTime() - startNanos;
        // The same elapsed time in seconds with three decimals: 1,234,567,890 ns logs as 1.235.
        Log.d("EventListener", String.format("%04d %.3f %s%n", callId, elapsedNanos / 1000000000d, name));
    }

    @Override
    public void callStart(Call call) {
        logEvent("callStart");
        eventParams.put("task_start_time", elapsedTime());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        logEvent("dnsStart");
        eventParams.put("dns_start_time", elapsedTime());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        logEvent("dnsEnd");
        eventParams.put("dns_end_time", elapsedTime());
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        logEvent("connectStart");
        eventParams.put("connect_start_time", elapsedTime());
    }

    @Override
    public void secureConnectStart(Call call) {
        logEvent("secureConnectStart");
        eventParams.put("secure_start_time", elapsedTime());
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        logEvent("secureConnectEnd");
        eventParams.put("secure_end_time", elapsedTime());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        logEvent("connectEnd");
        eventParams.put("connect_end_time", elapsedTime());
    }

    /**
     * Failed connection attempts are only logged. No timestamp is recorded, so connect_end_time
     * stays unset unless a later attempt succeeds.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        logEvent("connectFailed");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        logEvent("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        logEvent("connectionReleased");
    }

    @Override
    public void requestHeadersStart(Call call) {
        logEvent("requestHeadersStart");
        eventParams.put("request_start_time", elapsedTime());
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        logEvent("requestHeadersEnd");
        eventParams.put("request_end_time", elapsedTime());
    }

    @Override
    public void requestBodyStart(Call call) {
        logEvent("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        logEvent("requestBodyEnd");
        // Overwrites the request_end_time set when the headers ended, so for a request with a body
        // the value marks the end of the body.
        eventParams.put("request_end_time", elapsedTime());
        eventParams.put("request_data_size", String.valueOf(byteCount));
    }

    @Override
    public void responseHeadersStart(Call call) {
        logEvent("responseHeadersStart");
        eventParams.put("response_start_time", elapsedTime());
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        logEvent("responseHeadersEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        logEvent("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        logEvent("responseBodyEnd");
        eventParams.put("response_end_time", elapsedTime());
        eventParams.put("response_data_size", String.valueOf(byteCount));
    }

    @Override
    public void callEnd(Call call) {
        logEvent("callEnd");
        // Consumes the trace id. An empty id means none was stored or it was already taken, and
        // nothing is sent.
        String traceId = OnceUUIDFactory.getInstance().getTraceId(call.request(), false);
        if (shouldReport() && !TextUtils.isEmpty(traceId)) {
            eventParams.put("trace_id", traceId);
            eventParams.put("data_type", "1");
            eventParams.put("task_end_time", elapsedTime());
            // The report carries every timestamp gathered so far, plus the end time.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    StatisticsSDK.onEventNow("trace_monitor", eventParams, "http://log-collector.example/api/collector");
                }
            });
        }

    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        logEvent("callFailed");
        String traceId = OnceUUIDFactory.getInstance().getTraceId(call.request(), false);
        if (shouldReport() && !TextUtils.isEmpty(traceId)) {
            eventParams.put("trace_id", traceId);
            eventParams.put("data_type", "1");
            eventParams.put("task_fail_time", elapsedTime());
            // A failed call is reported with task_fail_time and a fixed type of -1 instead of
            // task_end_time.
            eventParams.put("task_fail_type", "-1");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    StatisticsSDK.onEventNow("trace_monitor", eventParams, "http://log-collector.example/api/collector");
                }
            });
        }
    }

    /**
     * Returns true, so the trace id check alone decides whether to report.
     */
    private boolean shouldReport() {
        return true;
    }
}
