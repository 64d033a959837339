package de.soldaro.project.enums

/**
 * Countries the portal is rolled out to, in roll-out order, with the build plan that deploys each stage.
 */
enum CountryType {
    DE('de', 1, 'PORTAL-STAGEDE'), FR('fr', 2, 'PORTAL-STAGEFR'), US('us', 3, 'PORTAL-STAGEUS')

    private final String abbreviation
    private final int order
    private final String stageBambooKey

    CountryType(String abbreviation, int order, String stageBambooKey) {
        this.abbreviation = abbreviation
        this.order = order
        this.stageBambooKey = stageBambooKey
    }

    String getAbbreviation() {
        abbreviation
    }

    int getOrder() {
        order
    }

    String getStageBambooKey() {
        stageBambooKey
    }
}
