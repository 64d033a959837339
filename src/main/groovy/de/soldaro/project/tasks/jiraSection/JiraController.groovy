/*
 * Grails-style controller actions that check their request parameter, hand ticket work to the
 * injected JiraService, and report results through flash error or message entries. A missing
 * parameter ends the action before any service call. Ticket creation redirects to the release
 * page; every other action renders a ticket or ticket-list template.
 */
package de.soldaro.project.tasks.jiraSection

class JiraController {

	JiraService jiraService

	def createTicket(Long releaseId) {

		if (!releaseId) {
			flash.error = "Not releaseId provided"
			return
		}

		String jiraTicketKey = jiraService.createTicket(releaseId)
		if (!jiraTicketKey) {
			flash.error = "Error while creating the ticket"
		} else {
			flash.message = "Ticket with key $jiraTicketKey successfully created"
		}
		// Redirects on success and failure alike, so the flash text shows on the release page.
		redirect controller: "release", action: "showReleaseInformation", params: [releaseId: releaseId]

	}

	def closeTicket(String key) {

		if (!key) {
			flash.error = "No ticket key provided"
			return
		}

		Ticket ticket = jiraService.closeTicket(key)
		if (!ticket) {
			flash.error = "Error while trying to close the ticket"
			// After a failed close the ticket is fetched again, so the template still gets a
			// model.
			ticket = jiraService.getTicket(key)
		} else {
			flash.message = "Ticket successfully closed"
		}

		render template: "showTicket", model: [ticket: ticket]
	}

	def showTicket(String key) {
		if (!key) {
			flash.error = "Error in the parameters"
			return
		}
		Ticket ticket = jiraService.getTicket(key)
		if (!ticket) {
			flash.error = "Problem while trying to get the Ticket information"
		}
		render template: "showTicket", model: [ticket: ticket]
	}

	def showReleaseRelatedTickets(String fixVersion) {
		if (!fixVersion) {
			flash.error = "No fix version provided"
			return
		}
		List<Ticket> tickets = jiraService.getRelatedTickets(fixVersion)
		// Groovy truth treats both null and an empty list as no tickets; the template is rendered
		// either way.
		if (!tickets) {
			flash.message = "No tickets found for the selected fixVersion: ${fixVersion}"
		}
		render template:'/jira/ticketList', model: [tickets: tickets]
	} 
	
	def showReleaseTickets(){
		List<Ticket> tickets = jiraService.getTrackedReleaseTickets()
		if(!tickets){
			flash.message = "No Release-ticket found"
		}
		render template:'/jira/ticketListExpanded', model: [tickets: tickets]
	}

}
