/*
 * Index returns a map exposing this controller's model property under the key model.
 */
package de.soldaro.project.management

import de.soldaro.project.main.AreaController

class ManagementAreaController extends AreaController {
	def model

	def index() {
		[model: model]
	}
}
