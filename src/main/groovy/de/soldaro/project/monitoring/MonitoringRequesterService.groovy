/*
 * Base of the services that request the monitored tools.
 */
package de.soldaro.project.monitoring

import de.soldaro.project.main.RequesterService

abstract class MonitoringRequesterService extends RequesterService {
}
