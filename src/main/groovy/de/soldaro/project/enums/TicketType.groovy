/*
 * Three ticket kinds; ReleaseAnalysis keeps a separate count field for each.
 */
package de.soldaro.project.enums

enum TicketType {
    IMPEDIMENT, LOG, STANDARD
}
