/*
 * Defines a GSP tag that rejects a missing or empty name attribute, then writes the named
 * controller's createSection output into the page.
 */
package de.soldaro.project

import org.apache.commons.lang.Validate

class SectionTagLib {

    /**
     * Views call these tags with the ns_section prefix.
     */
    static namespace = 'ns_section'

    // Renders the 'createSection' action of the controller given by the name attribute
    Closure section = { attrs ->
        Validate.notEmpty( attrs?.name as String, 'Attribute name must be not empty string')
        out << g.include( controller: attrs.name, action: 'createSection' )
    }
}
