package unnamed;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Turns a channel's decoded reply into the callback's result: success for a reply list of at
 * most one item, the Dart side's error for [code, message, details], and a connection error when
 * no reply came.
 */
public final class CallbackReply implements Function1 {
    public final Function1 callback;
    public final String channelName;
    public final int kind;

    public CallbackReply(Function1 callback, String channelName, int kind) {
        this.callback = callback;
        this.channelName = channelName;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object reply) {
        Object result;
        if (!(reply instanceof List)) {
            result = new Failure(new ChannelError("channel-error",
                    "Unable to establish connection on channel: '" + channelName + "'.", ""));
        } else if (((List) reply).size() > 1) {
            List error = (List) reply;
            result = new Failure(new ChannelError((String) error.get(0), (String) error.get(1), error.get(2)));
        } else {
            result = Unit.INSTANCE;
        }
        callback.invoke(new CallbackResult(result));
        return Unit.INSTANCE;
    }
}
