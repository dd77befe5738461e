/*
 * Registers inner handlers on a fresh EventBus and records in the shared heard list which @Handle
 * methods each dispatched event reaches, and in what order.
 */
package core;

import static org.junit.Assert.assertEquals;

import com.garnetix.event.BindEmailEvent;
import com.garnetix.event.Handle;
import com.garnetix.event.UserRegisterEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.event.handler.OnceEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rules every job's callbacks rest on: @Handle dispatch by event class, once-only handlers. */
public class EventBusTest {
    private final List<String> heard = new ArrayList<String>();

    class Listener implements EventHandler {
        @Handle(BindEmailEvent.class)
        private void onBind(BindEmailEvent event) {
            heard.add("listener " + event.getData());
        }
    }

    class Once implements OnceEventHandler {
        @Handle(BindEmailEvent.class)
        private void onBind(BindEmailEvent event) {
            heard.add("once " + event.getData());
        }
    }

    @Test
    public void handlersHearTheirEventClassAndOnceHandlersOnlyOnce() {
        EventBus bus = new EventBus();
        bus.addEventHandler(new Listener());
        bus.addEventHandler(new Once());
        Listener removed = new Listener();
        bus.addEventHandler(removed);
        // A handler removed before any dispatch must hear nothing.
        bus.removeEventHandler(removed);

        bus.dispatchEvent(new UserRegisterEvent());
        bus.dispatchEvent(new BindEmailEvent(0, "a@b.c"));
        bus.dispatchEvent(new BindEmailEvent(0, "d@e.f"));

        // The unhandled UserRegisterEvent adds nothing, both handlers hear the first
        // BindEmailEvent in the order they were added, and the once handler is gone by the second.
        assertEquals("[listener a@b.c, once a@b.c, listener d@e.f]", heard.toString());
    }
}
