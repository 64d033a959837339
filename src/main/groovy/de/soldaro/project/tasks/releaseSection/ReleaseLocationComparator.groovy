/*
 * Sorts release locations ascending by their country type's order value.
 */
package de.soldaro.project.tasks.releaseSection

import de.soldaro.project.tasks.ReleaseLocation

class ReleaseLocationComparator implements Comparator<ReleaseLocation> {

    @Override
    int compare(ReleaseLocation location, ReleaseLocation otherLocation) {
        // For orders 1 and 3 this returns -1, so the first location sorts earlier; equal orders
        // return 0.
        return (location.countryType.getOrder() < otherLocation.countryType.getOrder()) ? -1 : ((location.countryType.getOrder() > otherLocation.countryType.getOrder()) ? 1 : 0)
    }
}
