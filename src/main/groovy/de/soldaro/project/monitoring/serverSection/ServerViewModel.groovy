/*
 * Carries a server's status with its git and WAR build details; the only declared constraint is on
 * status.
 */
package de.soldaro.project.monitoring.serverSection

import de.soldaro.project.enums.ServerStatus

class ServerViewModel {
	ServerStatus status
	String gitRevision
	String warBuildTime
	String gitBranch

	static constraints = {
		status blank: false
	}
}
