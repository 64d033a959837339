<% def a = analysis %><h3>${a?.releaseName ?: ''} (${a?.status ?: ''})</h3>
<% if (a) { %><table>
<% [['Time spent', a.timeSpent], ['Open duration', a.openDuration], ['Tickets', a.totalTicketsIncluded], ['Impediment tickets', a.impedimentTicketsIncluded], ['Log tickets', a.logTicketsIncluded], ['Standard tickets', a.standardTicketsIncluded], ['Errbit errors', a.errbitErrorsNoticed], ['Release branch builds', a.releaseBranchBuildTimes], ['Rollout days', a.rolloutDays], ['Rollout dates', a.rolloutDates], ['DE rollouts', a.deRollouts], ['FR rollouts', a.frRollouts], ['US rollouts', a.usRollouts]].each { %><tr><th>${it[0]}</th><td>${it[1] ?: (it[1] == 0 ? 0 : '-')}</td></tr><% } %>
</table><% } %>
