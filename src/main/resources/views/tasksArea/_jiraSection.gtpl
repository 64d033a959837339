<h2>Jira</h2>
<p><a class="ajax" data-target="#jiraTickets" href="/jira/showReleaseTickets">Release tickets</a></p>
<% if (model?.releaseFixVersions) { %><p>Fix versions: <% model.releaseFixVersions.each { %><a class="ajax" data-target="#jiraTickets" href="/jira/showReleaseRelatedTickets?fixVersion=${URLEncoder.encode(it.toString(), 'UTF-8')}">${it}</a> <% } %></p><% } else { %><p>No fix versions.</p><% } %>
<div class="section" id="jiraTickets"></div>
