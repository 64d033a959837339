/*
 * Abstract base for event generators, each an Observable that must implement a parameterless
 * status check.
 */
package de.soldaro.project.events

import de.soldaro.project.Observable

/**
 * An abstract event generator service which defines the basic status check
 * every event generator service has to perform.
 */
abstract class EventGeneratorService extends Observable {

    abstract void checkStatus()

}
