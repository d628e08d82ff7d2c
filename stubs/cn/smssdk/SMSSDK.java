// Stand-in for the Mob SMS SDK's SMSSDK: makes a random 4-digit code per number, "sends" it as an
// SMS would (log line, tag "SMSSDK", "SMS to <phone>: <code>", and System.out), checks it, and
// answers the registered EventHandlers on a worker thread.
package cn.smssdk;

import android.util.Log;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Sends and checks SMS verification codes.
 */
public class SMSSDK {
    private static final Set<EventHandler> handlers = new CopyOnWriteArraySet<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        Log.i("SMSSDK", "SMS to " + phone + ": " + code);
        System.out.println("SMS to " + phone + ": " + code);
        answer(2, -1, null);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        if (code.equals(codes.get(phone))) {
            answer(3, -1, phone);
        } else {
            answer(3, 0, new Throwable("wrong verification code for " + phone));
        }
    }

    private static void answer(final int event, final int result, final Object data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler h : handlers) {
                    h.afterEvent(event, result, data);
                }
            }
        }).start();
    }
}
