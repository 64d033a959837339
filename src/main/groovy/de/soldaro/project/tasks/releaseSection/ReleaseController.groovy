/*
 * Handles HTTP actions for creating, opening, closing, showing, editing and updating releases,
 * delegating all persistence to the injected ReleaseService. Most actions reject a missing release
 * id first, and any falsy service result sets flash.error and renders the shared error
 * notification template. Opening and closing redirect to showReleaseInformation so the page
 * reloads the release's state, while updateRelease always re-renders the form fragment.
 */
package de.soldaro.project.tasks.releaseSection

import de.soldaro.project.tasks.Release

class ReleaseController {

	ReleaseService releaseService
	/**
	 * Grails scaffolding also generates default CRUD actions alongside the explicit ones below.
	 */
	static scaffold = true

	def createReleaseTemplate() {
		Release newRelease = releaseService.createReleaseTemplate()
		if (!newRelease) {
			flash.error = "Error while creating the Release Template"
			return render(template: "/main/errorNotification")
		}

		flash.message = "Release Template created"
		// The view takes a view model, not the domain object, so the new release is reloaded by
		// id.
		ReleaseViewModel releaseViewModel = releaseService.getReleaseViewModel(newRelease.id)
		return render(template: "show", model: [release: releaseViewModel])
	}

	def openRelease(Long releaseId) {
		// A null or zero id fails this Groovy truth check before the service is called.
		if (!releaseId) {
			flash.error = "Error in the parameters"
			return render(template: '/main/errorNotification')
		}
		Release openedRelease = releaseService.openRelease(releaseId)
		if (!openedRelease) {
			flash.error = 'Error while trying to open the Release'
			return render(template: '/main/errorNotification')
		}

		flash.message = "Release opened"
		// The id travels as a request parameter because the redirect starts a new request.
		return redirect(action: "showReleaseInformation", params: [releaseId: releaseId])
	}

	def closeRelease(Long releaseId) {
		if (!releaseId) {
			flash.error = "Error in the parameters"
			return render(template: '/main/errorNotification')
		}
		Release closedRelease = releaseService.closeRelease(releaseId)
		if (!closedRelease) {
			flash.error = 'Error while trying to close the Release'
			return render(template: '/main/errorNotification')
		}

		flash.message = "Release closed"
		return redirect(action: "showReleaseInformation", params: [releaseId: releaseId])
	}

	def showReleaseInformation(Long releaseId) {
		if (!releaseId) {
			flash.error = "Error in the parameters"
			return render(template: "/main/errorNotification")
		}
		ReleaseViewModel model = releaseService.getReleaseViewModel(releaseId)
		if (!model) {
			flash.error = "Error while getting the model of Release"
			return render(template: "/main/errorNotification")
		}
		return render(template: "/release/show", model: [release: model])
	}

	def editReleaseInformation(Long releaseId) {
		if (!releaseId) {
			flash.error = "Error in the parameters"
			return render(template: "/main/errorNotification")
		}

		Map model = [:]
		Release release = releaseService.getRelease(releaseId)
		model << [release: release]

		// The edit template reads the release from a nested map under the key "model", unlike the
		// show template.
		return render(template: "/release/edit", model: [model: model])
	}

	def updateRelease(ReleaseCommand cmd) {
		// Failed command validation stops here without calling the service.
		if (!cmd.validate()) {
			flash.error = "Error in the parameters"
			return render(template: "/main/errorNotification")
		}

		Release updatedRelease = releaseService.updateReleaseInformation(cmd)
		if (!updatedRelease) {
			flash.error = "Error while updating Release basic information"
			// After a failed update, the stored release is reloaded so the form still renders with
			// persisted values.
			updatedRelease = releaseService.getRelease(cmd.releaseId)
		} else {
			// A differing key means the submitted ticket-key was not accepted by the service
			flash.message = cmd.jiraTicketKey != updatedRelease.jiraTicketKey ? "Invalid ticket-key" : "Release basic information updated successfully"
		}

		Map model = [:]
		model << [release: updatedRelease]

		return render(template: "/release/releaseForm", model: [model: model])
	}
}
