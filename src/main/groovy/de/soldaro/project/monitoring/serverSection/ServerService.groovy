/*
 * Builds a view model holding a status map and a CMS/portal link map, each keyed by every country.
 * Subclasses supply each country's status; links come from the flat Grails configuration.
 * environmentType must be set before getModel runs, or building the config key fails.
 */
package de.soldaro.project.monitoring.serverSection

import de.soldaro.project.enums.CountryType
import de.soldaro.project.enums.EnvironmentType
import de.soldaro.project.main.ExternalToolService
import grails.util.Holders

abstract class ServerService extends ExternalToolService{

    public EnvironmentType environmentType
    ServerRequesterService serverRequesterService

    Map getModel() {
        Map model = [:]

        model.status = getServerStatus()
        model.links = getServerLinks()

        return model
    }

    private Map getServerStatus() {
        Map status = [:]

        CountryType.values().each {
            // Keys are the enum constants' string form, so both maps share the same country keys.
            status."${it}" = getStatus(it)
        }

        return status
    }

    abstract Map getStatus(CountryType country)

    private Map getServerLinks() {
        Map links = [:]

        CountryType.values().each {
            links."${it}" = getLinks(it)
        }

        return links
    }

    Map getLinks(CountryType country){
        if(!country) return null

        Map links = [:]
        // Keys follow the pattern external.server.<environment abbreviation>.<country
        // abbreviation>.
        String configUrl = "external.server.${environmentType.getAbbreviation()}.${country.getAbbreviation()}"

        // A missing configuration entry leaves a null value instead of throwing.
        links.cms = Holders.flatConfig.get(configUrl + ".cms")
        links.portal = Holders.flatConfig.get(configUrl + ".portal")

        return links
    }
}
