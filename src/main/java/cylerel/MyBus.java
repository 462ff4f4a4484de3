/*
 * Holds one Otto bus for the whole app, created eagerly; ThreadEnforcer.MAIN makes register,
 * unregister and post throw when called off the main thread.
 */
package cylerel;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus (Otto). Posts are made on the main thread; the host activity subscribes to
 * the paths of saved pictures.
 */
public class MyBus extends Bus {
    private static final MyBus INSTANCE = new MyBus();

    private MyBus() {
        super(ThreadEnforcer.MAIN);
    }

    public static MyBus getInstance() {
        return INSTANCE;
    }
}
