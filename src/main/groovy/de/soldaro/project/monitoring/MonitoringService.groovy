/*
 * Declares a concrete class with no fields or methods, leaving only inherited object behaviour.
 */
package de.soldaro.project.monitoring

class MonitoringService
{
}
