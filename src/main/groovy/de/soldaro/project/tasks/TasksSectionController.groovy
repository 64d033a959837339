/*
 * Renders one shared ajax loader template for every tasks-area section, while each subclass
 * supplies its own createAjaxResponse.
 */
package de.soldaro.project.tasks

import de.soldaro.project.SectionController

/**
 * This abstract controller is a base class for stuff
 * that is common for all tasks area sections.
 */
abstract class TasksSectionController implements SectionController {

	def createSection() {
		// The model holds only controllerName, which differs for each concrete subclass.
		render(template: '/tasksArea/ajaxSectionLoader', model: [controllerName: controllerName])
	}

	/**
	 * Creates a response for the ajax call, which holds all required data.
	 */
	abstract def createAjaxResponse()

}
