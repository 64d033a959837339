/*
 * Reads Icinga URLs from the flattened Grails configuration and returns them as a nested map.
 * getModel wraps getAllLinks, which holds one stage link and one production link per country, and
 * every link comes from getLink.
 */
package de.soldaro.project.monitoring.icingaSection

import de.soldaro.project.enums.CountryType
import de.soldaro.project.enums.EnvironmentType
import de.soldaro.project.main.ExternalToolService

import grails.util.Holders

/**
 * Icinga service which provides important informations about Icinga
 */
class IcingaService extends ExternalToolService {

    Map getModel() {
        Map model = [:]
        model.links = getAllLinks()
        return model
    }

    Map getAllLinks() {
        Map links = [:]
        links.stage = getStageServerLink()
        links.production = getProductionServersLinks()
        return links
    }

    /**
     * Get all production server links in every country
     */
    Map getProductionServersLinks() {
        Map links = [:]
        // Each key is the enum constant's string form, and its value is the URL configured for
        // that country.
        CountryType.values().each { links."$it" = getLink(it, EnvironmentType.PRODUCTION) }
        return links
    }

    /**
     * Get the stage server link
     */
    String getStageServerLink() {
        return getLink(null, EnvironmentType.STAGE)
    }

    /**
     * Get the specific link
     */
    String getLink(CountryType countryType, EnvironmentType environmentType) {
        // A null country adds no suffix, so the stage key ends at the environment abbreviation.
        String countryPart = countryType ? ".${countryType.getAbbreviation()}" : ''
        String configUrl = "external.service.icinga.${environmentType.getAbbreviation()}" + countryPart
        // A config key with no value gives null here.
        return Holders.flatConfig.get(configUrl)
    }
}
