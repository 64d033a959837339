/*
 * Abstract observer base whose subclasses implement an init marked for post-construction and a
 * handleEvent that processes each Event.
 */
package de.soldaro.project.events

import de.soldaro.project.Observer

import javax.annotation.PostConstruct

abstract class EventHandlerService implements Observer
  {
		boolean lazyInit = false
  
		@PostConstruct
    abstract void init()

    abstract void handleEvent(Event event)
  }
