package com.VELDALIA.listen.http;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.VELDALIA.listen.AppTestBase;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.callback.ResultCallback;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** HttpRequestTask's error path in both modes, as AppSettings starts them, reported through HttpCallback. */
public class HttpRequestTaskTest extends AppTestBase {

    private final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<String>();
    private final ResultCallback callback = new ResultCallback() {
        public void onFailed() {
            heard.add("failed");
        }

        public void onResult(String body) {
            heard.add(body);
        }
    };

    /** With no server, both modes end in onStatus(-100), which the receivers pass on as onFailed. */
    @Test
    public void unreachableServerFails() throws Exception {
        server.stop();
        AppSettings.postRequestMap(callback, "", new HashMap<String, String>());
        assertEquals("failed", next());
        AppSettings.postRequest(callback, "loginencrypt", new Bundle());
        assertEquals("failed", next());
    }

    private String next() throws InterruptedException {
        String s = heard.poll(25, TimeUnit.SECONDS);
        if (s == null) throw new AssertionError("no answer");
        return s;
    }
}
