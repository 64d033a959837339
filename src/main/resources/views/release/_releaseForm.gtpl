<%= g.render(template: '/main/errorNotification') %>
<% def r = model?.release; if (r) { %><form method="post" action="/release/updateRelease"><input type="hidden" name="releaseId" value="${r.id}">
Name <input name="releaseName" value="${r.releaseName ?: ''}"> Date <input name="releaseDate" value="${r.releaseDate ?: ''}"> Jira key <input name="jiraTicketKey" value="${r.jiraTicketKey ?: ''}"> <button>Save</button></form><% } %>
