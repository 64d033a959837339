/*
 * Starts the release dashboard: reads Config.groovy, starts the outside-server stand-ins when the
 * config asks for them, and hands the project's packages to the host.
 */
package de.soldaro.project

import grails.host.GrailsHost
import outside.OutsideServers

class Application {

    static ConfigObject loadConfig() {
        new ConfigSlurper().parse(Application.getResource('/Config.groovy'))
    }

    static GrailsHost start(ConfigObject config) {
        if (config.stubs.start) {
            OutsideServers.start(config).seedDemoData()
        }
        GrailsHost.start(config, 'de.soldaro.project', 'release.project')
    }

    static void main(String[] args) {
        GrailsHost host = start(loadConfig())
        println "Release dashboard on http://${host.web.server.address.hostString}:${host.web.port}/main"
    }
}
