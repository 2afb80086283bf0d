// Stands in for the IntelliJ Platform: com.intellij.util.messages.Topic.
package com.intellij.util.messages;

/**
 * A message bus topic, known by its listener interface (as plugin.xml names it).
 */
public class Topic<L> {

    /**
     * The host's project bus has no child buses, so the direction changes nothing.
     */
    public enum BroadcastDirection { TO_CHILDREN }

    private final Class<L> listenerClass;

    /**
     * Delivery is always immediate: syncPublisher calls the listeners directly.
     */
    public Topic(Class<L> listenerClass, BroadcastDirection broadcastDirection, boolean immediateDelivery) {
        this.listenerClass = listenerClass;
    }

    public Class<L> getListenerClass() {
        return listenerClass;
    }
}
