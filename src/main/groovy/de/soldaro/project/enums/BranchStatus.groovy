package de.soldaro.project.enums

/**
 * State of a build as the build server reports it; the abbreviation is the server's text.
 */
enum BranchStatus {
    SUCCESSFUL('Successful'), FAILED('Failed'), IN_PROGRESS('Unknown')

    private final String abbreviation

    BranchStatus(String abbreviation) {
        this.abbreviation = abbreviation
    }

    String getAbbreviation() {
        abbreviation
    }

    static BranchStatus getByAbbreviation(String abbreviation) {
        values().find { it.abbreviation == abbreviation }
    }
}
