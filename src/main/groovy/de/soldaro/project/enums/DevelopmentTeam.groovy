package de.soldaro.project.enums

/**
 * Development teams take turns in the release roles, one after the other.
 */
enum DevelopmentTeam {
    TEAM_42, TEAM_43, TEAM_44, TEAM_45

    DevelopmentTeam getNextDevelopmentTeam() {
        values()[(ordinal() + 1) % values().length]
    }
}
