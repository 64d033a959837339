<%= g.render(template: '/main/errorNotification') %>
<% if (release) { def t = release.releaseTeam %>
<h3>${release.releaseName ?: ''} (${release.status ?: ''})</h3>
<p>Date: ${release.releaseDate ?: '-'} | <a class="ajax" href="/release/editReleaseInformation?releaseId=${release.id}">Edit</a></p>
<% if (release.status?.name() == 'PREPARED') { %><form method="post" action="/release/openRelease"><input type="hidden" name="releaseId" value="${release.id}"><button>Open release</button></form><% } %>
<% if (release.status?.name() == 'OPEN') { %><form method="post" action="/release/closeRelease"><input type="hidden" name="releaseId" value="${release.id}"><button>Close release</button></form><% } %>
<% if (!release.jiraTicketKey) { %><form method="post" action="/jira/createTicket"><input type="hidden" name="releaseId" value="${release.id}"><button>Create Jira ticket</button></form>
<% } else { %><div class="section">Ticket ${release.jiraTicketKey}: <a class="ajax" href="/jira/showTicket?key=${release.jiraTicketKey}">Show</a>
<form method="post" action="/jira/closeTicket"><input type="hidden" name="key" value="${release.jiraTicketKey}"><button>Close ticket</button></form></div><% } %>
<p>Team: manager ${t?.manager ?: '-'} (${t?.managerTeam ?: '-'}), assistant ${t?.assistant ?: '-'} (${t?.assistantTeam ?: '-'}), ops ${t?.opsRepresentant ?: '-'}, QA ${t?.qaRepresentant ?: '-'}</p>
<div class="section"><a class="ajax" href="/releaseTeam/suggestNextReleaseDevTeams?managerTeam=${t?.managerTeam ?: ''}&assistantTeam=${t?.assistantTeam ?: ''}">Suggest next teams</a></div>
<table><tr><th>Country</th><th>Status</th><th>Stable git tag</th></tr><% (release.sortedReleaseLocations ?: []).each { l -> %><tr><td>${l.countryType}</td><td>${l.status}</td><td>${l.stableGitTag ?: ''}</td></tr><% } %></table>
<h4>Bamboo events</h4><ul><% (release.bambooEvents ?: []).each { %><li>${it.description}</li><% } %></ul>
<h4>Server events</h4><ul><% (release.serverEvents ?: []).each { %><li>${it.description}</li><% } %></ul>
<% } %>
