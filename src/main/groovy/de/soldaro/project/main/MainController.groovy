/*
 * Its index action sends each request on to the checklistArea controller.
 */
package de.soldaro.project.main

class MainController {

    private AreaController defaultArea

    def index() {

        redirect(controller: 'checklistArea')

    }
}
