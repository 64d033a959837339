<%= g.render(template: '/main/errorNotification') %>
<% def t = releaseTeam; if (t) { def teams = { name, v -> "<select name='" + name + "'><option value=''>-</option>" + de.soldaro.project.enums.DevelopmentTeam.values().collect { "<option" + (v?.toString() == it.name() ? ' selected' : '') + ">" + it + "</option>" }.join('') + "</select>" } %>
<form method="post" action="/releaseTeam/updateReleaseTeam"><input type="hidden" name="releaseTeamId" value="${t.id}">
Manager <input name="manager" value="${t.manager ?: ''}"> ${teams('managerTeam', t.managerTeam)} Assistant <input name="assistant" value="${t.assistant ?: ''}"> ${teams('assistantTeam', t.assistantTeam)}
Ops <input name="opsRepresentant" value="${t.opsRepresentant ?: ''}"> QA <input name="qaRepresentant" value="${t.qaRepresentant ?: ''}"> <button>Save</button></form><% } %>
