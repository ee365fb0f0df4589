package com.fenrebex.easymemory.event;

/**
 * Posted on EventBus; the message names what subscribers should reload.
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
