/*
 * Process-wide singleton around a lock-free FIFO of EventData waiting to be resent.
 * ContextHolder.loadBrokenData fills it at start-up, and poll returns null once the queue is
 * empty.
 */
package com.lanrelor.orion.sdk.main;

import com.lanrelor.orion.sdk.data.events.EventData;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 待重传事件队列，由每分钟任务取出重传；HTTP回调线程与任务线程都会访问，故线程安全。
 */
public class EventManager {

    private static final EventManager instance = new EventManager();

    private final Queue<EventData> queue = new ConcurrentLinkedQueue<>();

    public static EventManager getInstance() {
        return instance;
    }

    public void add(EventData eventData) {
        queue.add(eventData);
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public EventData poll() {
        return queue.poll();
    }
}
