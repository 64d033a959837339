package de.soldaro.project

/**
 * Keeps its observers and hands each reported change to all of them.
 */
class Observable {

    private final List<Observer> observers = []

    void addObserver(Observer observer) {
        if (!observers.contains(observer)) {
            observers << observer
        }
    }

    void notifyChanges(Map changes) {
        observers.each { it.update(this, changes) }
    }
}
