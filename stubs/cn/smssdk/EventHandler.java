// Stand-in for the Mob SMS SDK's EventHandler: the listener SMSSDK answers through afterEvent.
package cn.smssdk;

/**
 * Receives SMSSDK results: event 2 = code sent, 3 = code checked; result -1 = done, otherwise
 * data is a Throwable.
 */
public abstract class EventHandler {

    public abstract void afterEvent(int event, int result, Object data);
}
