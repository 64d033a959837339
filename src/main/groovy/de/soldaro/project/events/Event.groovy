/*
 * Abstract base for observed events: it holds the event source and timestamps, while each subclass
 * supplies its own alert message and description.
 */
package de.soldaro.project.events

import de.soldaro.project.enums.EventSource

/**
 * An event is something that we want to observe and perform certain actions related
 * to it .<br>
 * Everything what counts as an "event" is up to you :) <br/>
 */
abstract class Event
  {

 
   EventSource source 
     
   // Standard properties
   Date dateCreated
   Date lastUpdated

   abstract String getAlertMessage()
   
   abstract String getDescription()
  }
