package com.ei.utils;

import java.util.HashMap;
import java.util.Vector;

/**
 * ObserverService Utility class to implement the observable design pattern.
 * {@link ObserverInterface}
 * {@link #notify(Object)}
 */
public class ObserverService {

    /**
     * Topics are matched by equals/hashCode. notify and notifyError read this map without the
     * class lock that subscribe and unSubscribe take.
     */
    public static HashMap<Object, Vector<ObserverInterface>> observers = new HashMap<Object, Vector<ObserverInterface>>();

    /**
     * Notify every ObserverInterface subscribed to a specific object that a {@link ObserverInterface#notifyObserver(Object)} event has been broadcasted.
     *
     * @param object The object used as a topic
     */
    public static void notify(Object object) {
        if (observers.containsKey(object)) {
            for (ObserverInterface o : new Vector<ObserverInterface>(observers.get(object))) {
                o.notifyObserver(object);
            }
        }
    }

    /**
     * Notify every ObserverInterface subscribed to a specific object that a {@link ObserverInterface#notifyError(Object)} event has been broadcasted.
     *
     * @param error The error
     */
    public static void notifyError(Object error) {
        // Errors use the same map, so every observer of a topic object also receives notifyError
        // for that object.
        if (observers.containsKey(error)) {
            for (ObserverInterface o : new Vector<ObserverInterface>(observers.get(error))) {
                o.notifyError(error);
            }
        }
    }

    /**
     * Subscribe to an object event notification.
     *
     * @param object   object (or Error) to subscribe to
     * @param observer Observer that will be called when the event notification is broadcasted
     */
    public static synchronized void subscribe(Object object, ObserverInterface observer) {
        if (observers.containsKey(object)) {
            // An observer already subscribed to the topic is not added twice.
            if (!observers.get(object).contains(observer)) {
                observers.get(object).add(observer);
            }
        } else {
            Vector<ObserverInterface> newTable = new Vector<ObserverInterface>();
            newTable.add(observer);
            observers.put(object, newTable);
        }
    }

    /**
     * Unsubscribe an observer
     *
     * @param object   Object (or Error) to unsubscribe from
     * @param observer Observer to unsubscribe
     */
    public static synchronized void unSubscribe(Object object, ObserverInterface observer) {
        if (observers.containsKey(object)) {
            Vector<ObserverInterface> currentList = observers.get(object);
            if (currentList.contains(observer)) {
                // The key is dropped with its last observer, so the map never holds an empty list.
                if (currentList.size() == 1) {
                    observers.remove(object);
                } else {
                    currentList.remove(observer);
                }
            }
        }
    }

    /**
     * Unsubscribe observer for all subscriptions
     *
     * @param observer Observer to unsubscribe
     */
    public static synchronized void unSubscribe(ObserverInterface observer) {
        // Keys are copied first because unSubscribe can remove entries during the loop.
        for (Object object : observers.keySet().toArray()) {
            if (observers.get(object).contains(observer)) {
                ObserverService.unSubscribe(object, observer);
            }
        }
    }


    /**
     * A 'ObserverInterface' to be subscribed to an object using {@link ObserverService#subscribe(Object, ObserverInterface)}
     */
    public static interface ObserverInterface {

        /**
         * Method callback called on the observer when the certain object has broadcasted the notification.
         * @param object The same object that broadcasted the event.
         */
        public void notifyObserver(Object object);
        /**
         * Method callback called on the observer when the certain object broadcasted the errors.
         * @param error The error object.
         */
        public void notifyError(Object error);
    }
}
