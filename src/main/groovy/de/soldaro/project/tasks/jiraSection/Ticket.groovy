/*
 * Holds one tracked issue's data and derives from it how long the issue has been open and a
 * category read from the start of its name.
 */
package de.soldaro.project.tasks.jiraSection

import de.soldaro.project.enums.TicketType

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

class Ticket {

    private static Log log = LogFactory.getLog("de.soldaro.project.tasks.jiraSection.Ticket")

    /**
     * Key, name and link must not be blank for an instance to validate.
     */
    static constraints = {
        key blank: false
        name blank: false
        link blank: false
    }

    String key
    String name
    String link
    String status
    String timeSpent
    Long timeSpentSeconds
    String assignee
    Date creationDate
    Date resolutionDate

    String getOpenDuration(){

        Date finalDate = resolutionDate
        String message = " days"

        // unresolved tickets are counted up to now and marked as still running
        if(!resolutionDate){
            finalDate = new Date()
            message += " ..."
        }

        // Groovy's Date subtraction yields whole days, so a creation and a resolution three days
        // apart give "3 days".
        return (finalDate.toTimestamp() - creationDate.toTimestamp()).toString() + message
    }

    TicketType getType(){
        // Only these two spellings match, so a name starting with "impediment" in lower case falls
        // through to STANDARD.
        if(name.startsWith("IMPEDIMENT") || name.startsWith("Impediment")) {
            return TicketType.IMPEDIMENT
        }

        if(name.startsWith("LOGS") || name.startsWith("Logs")) {
            return TicketType.LOG
        }
        return TicketType.STANDARD
    }
}
