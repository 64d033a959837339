/*
 * Carries release form fields for Grails data binding and validation, requiring a release id.
 */
package de.soldaro.project.tasks.releaseSection

import grails.validation.Validateable

class ReleaseCommand implements Validateable {
	
	Long releaseId
	String releaseDate
	String releaseName
	String jiraTicketKey
	static constraints = {
		releaseId blank:false
		
	}
}
