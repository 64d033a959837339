/*
 * Empty abstract base that implements SectionController for classes in this package.
 */
package de.soldaro.project.management

import de.soldaro.project.SectionController

abstract class ManagementSectionController implements SectionController {
}
