package de.soldaro.project

/**
 * Receives the changes an {@link Observable} reports.
 */
interface Observer {
    void update(Observable observable, Map args)
}
