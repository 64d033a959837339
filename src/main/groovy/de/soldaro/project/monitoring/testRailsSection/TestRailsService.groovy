/*
 * Builds a view model holding one TestRail link taken from application configuration, while every
 * link and status getter returns null.
 */
package de.soldaro.project.monitoring.testRailsSection

import de.soldaro.project.enums.CountryType
import de.soldaro.project.enums.EnvironmentType
import de.soldaro.project.main.ExternalToolService

import grails.util.Holders

class TestRailsService extends ExternalToolService {

    Map getAllLinks() {
        return null
    }

    Map getTestCasesLinks() {
        return null
    }

    Map getTestCasesStatus() {
        return null
    }

    private Map getLiveTestCasesLinks() {
        return null
    }

    private String getStageTestCasesLinks() {
        return null
    }

    String getLink(CountryType countryType, EnvironmentType environmentType) {
        return null
    }


    Map getModel() {
        Map model = [:]
        // Read from the Grails config through Holders on each call, not cached in a field.
        model.link = Holders.config.external.service.testRails.global
        return model
    }
}
