/*
 * Declares one untyped createSection method for implementers to provide.
 */
package de.soldaro.project

interface SectionController {
    def createSection()
}
