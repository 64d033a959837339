package de.soldaro.project.tasks.releaseSection

import de.soldaro.project.enums.CountryType
import de.soldaro.project.enums.ReleaseLocationStatus
import de.soldaro.project.enums.ReleaseStatus
import de.soldaro.project.tasks.Release
import de.soldaro.project.tasks.ReleaseLocation
import de.soldaro.project.tasks.ReleaseTeam

class ReleaseFactory {
    ReleaseTeamService releaseTeamService

    Release createDefaultReleaseTemplate() {
        ReleaseTeam releaseTeam = releaseTeamService.getNextReleaseTeam()

        Calendar calendar = new GregorianCalendar()
        // Groovy turns the int fields into Strings on assignment. The week is not zero-padded, so
        // week 7 gives a name ending in "-7". The year is the one the week belongs to.
        String year = calendar.getWeekYear()
        String calendarWeek = calendar.get(Calendar.WEEK_OF_YEAR)
        String suggestedReleaseName = "release-${year}-${calendarWeek}"

        Release release = new Release(
                releaseTeam: releaseTeam,
                status: ReleaseStatus.PREPARED,
                releaseName: suggestedReleaseName
        )
        // Adds one location per enum constant, in declaration order.
        CountryType.values().each {
            release.addToReleaseLocations(new ReleaseLocation(
                    countryType: it,
                    status: ReleaseLocationStatus.TODO
            ))
        }

        release
    }
}
