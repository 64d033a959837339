/*
 * Assembles the Errbit part of the monitoring model: Errbit links read from flat config, plus
 * filtered error lists for the production boreus and rackspace endpoints. Config keys are built
 * from enum abbreviations under external.service.errbit. Errors fetched through
 * errbitRequesterService are kept only if seen after the last tracked rollout from
 * serverEventService, flagged when first seen after it, and sorted newest first. getModel is the
 * single call that combines links and errors.
 */
package de.soldaro.project.monitoring.errbitSection

import de.soldaro.project.enums.CountryType
import de.soldaro.project.enums.EnvironmentType
import de.soldaro.project.events.ServerEvent
import de.soldaro.project.events.servers.ServerEventService
import de.soldaro.project.main.ExternalToolService

import grails.util.Holders

class ErrbitService extends ExternalToolService {

    ErrbitRequesterService errbitRequesterService
    ServerEventService serverEventService

    /**
     * The result holds a stage string and a production map keyed boreus and rackspace; any config
     * key that is absent comes back as null.
     */
    Map getAllLinks() {
        Map links = [:]

        links.stage = getStageLink()
        links.production = getProductionServersLinks()
        links
    }

    private Map getProductionServersLinks() {
        Map links = [:]
        String configUrl = "external.service.errbit.${EnvironmentType.PRODUCTION.getAbbreviation()}.boreus"

        links.boreus = Holders.flatConfig.get(configUrl)

        configUrl = "external.service.errbit.${EnvironmentType.PRODUCTION.getAbbreviation()}.rackspace"
        links.rackspace = Holders.flatConfig.get(configUrl)
        links
    }

    private String getStageLink() {
        getLink(null, EnvironmentType.STAGE)
    }

    /**
     * A null countryType drops the country segment, so STAGE alone reads
     * "external.service.errbit." plus the stage abbreviation.
     */
    private String getLink(CountryType countryType, EnvironmentType environmentType) {
        String countryPart = countryType ? ".${countryType.getAbbreviation()}" : ''
        String configUrl = "external.service.errbit.${environmentType.getAbbreviation()}" + countryPart

        Holders.flatConfig.get(configUrl)
    }

    public Map getModel() {
        Map model = [:]

        model.links = getAllLinks()
        model.errors = getAllErrors()
        model
    }

    private Map getAllErrors() {
        Map model = [:]

        model.boreus    = getBoreusErrors()
        model.rackspace = getRackspaceErrors()
        model
    }

    List<ErrbitErrorViewModel> getRackspaceErrors() {
        String configUrl = "external.service.errbit.${EnvironmentType.PRODUCTION.getAbbreviation()}.rackspace"
        // The same config value serves as the production rackspace link and as the source passed
        // to the requester.
        List errors    = errbitRequesterService.getErrors(Holders.flatConfig.get(configUrl))

        // Both a null and an empty list return null rather than an empty list.
        if (!errors) {
            return null
        }

        String name                  = "${CountryType.US.getAbbreviation()}-${EnvironmentType.PRODUCTION.abbreviation}-app"
        // The US production app server's last tracked event must exist, since its dateCreated is
        // read without a null check.
        ServerEvent lastTrackedEvent = serverEventService.getLastTrackedEvent(name)
        Date rolloutDate             = lastTrackedEvent.dateCreated
        List significantErrors       = getSignificantErrors(errors, rolloutDate)

        getOrderErrorsByDate(significantErrors)
    }

    List<ErrbitErrorViewModel> getBoreusErrors() {
        String configUrl = "external.service.errbit.${EnvironmentType.PRODUCTION.getAbbreviation()}.boreus"
        List errors    = errbitRequesterService.getErrors(Holders.flatConfig.get(configUrl))

        if (!errors) {
            return null
        }

        // Boreus errors are judged against both the DE and FR app rollouts.
        String name_de = "${CountryType.DE.getAbbreviation()}-${EnvironmentType.PRODUCTION.abbreviation}-app"
        ServerEvent lastTrackedEventGermany = serverEventService.getLastTrackedEvent(name_de)

        String name_fr = "${CountryType.FR.getAbbreviation()}-${EnvironmentType.PRODUCTION.abbreviation}-app"
        ServerEvent lastTrackedEventFrance = serverEventService.getLastTrackedEvent(name_fr)

        Date rolloutDateGermany = lastTrackedEventGermany.dateCreated
        Date rolloutDateFrance  = lastTrackedEventFrance.dateCreated
        // the earlier of both rollouts
        Date rolloutDate        = rolloutDateGermany < rolloutDateFrance ? rolloutDateGermany : rolloutDateFrance
        List significantErrors  = getSignificantErrors(errors, rolloutDate)

        getOrderErrorsByDate(significantErrors)
    }

    // keeps errors seen after the rollout and marks those first seen after it as new
    private List<ErrbitErrorViewModel> getSignificantErrors(List<ErrbitErrorViewModel> errors, Date rolloutDate) {
        List significantErrors = []

        errors.each { error ->
            if (error.lastNotice > rolloutDate) {
                error.isNew = error.firstNotice > rolloutDate
                // This return leaves only the closure, so each simply visits every error; results
                // are gathered by the append.
                return significantErrors << error
            }

            null
        }

        significantErrors
    }

    // newest notice first
    private List<ErrbitErrorViewModel> getOrderErrorsByDate(List<ErrbitErrorViewModel> errors) {
        // sort reorders the passed list in place, oldest first, and reverse(true) flips that same
        // list, so the caller's list ends up newest first.
        errors.sort { it.lastNotice }
        errors.reverse(true)
    }

}
