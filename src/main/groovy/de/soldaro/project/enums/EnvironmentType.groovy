/*
 * Stage and production environments; the abbreviation goes into server event names like
 * "de-stage-app".
 */
package de.soldaro.project.enums

enum EnvironmentType {
    STAGE('stage'), PRODUCTION('production')

    private final String abbreviation

    EnvironmentType(String abbreviation) {
        this.abbreviation = abbreviation
    }

    String getAbbreviation() {
        abbreviation
    }
}
