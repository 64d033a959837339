/*
 * A server's availability, as one of two states: UP or DOWN.
 */
package de.soldaro.project.enums

enum ServerStatus {
    UP, DOWN
}
