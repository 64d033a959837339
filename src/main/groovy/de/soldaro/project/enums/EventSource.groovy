package de.soldaro.project.enums

/**
 * Where an event was observed.
 */
enum EventSource {
    BAMBOO, STAGE_SERVER, PRODUCTION_SERVER
}
