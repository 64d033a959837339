<h1>Daily checklists</h1>
<% if (flash.message) { %><p class="message">${flash.message}</p><% } %>
<% if (model?.helpLink) { %><p><a href="${model.helpLink}">Best practices</a></p><% } %>
<% (model?.checklists ?: []).each { cl -> %>
<h2>Day ${cl.day}: ${cl.header ?: ''}</h2><p>${cl.goals ?: ''}</p>
<table><tr><th>#</th><th>Name</th><th>Description</th><th>Information</th><th>Status</th><th></th></tr>
<% (cl.checkpoints ?: []).sort(false) { it.position }.each { cp -> def done = cp.status?.name() == 'DONE' %>
<tr><td>${cp.position}</td><td>${cp.name}</td><td>${cp.description ?: ''}</td><td>${cp.information ?: ''}</td><td class="${cp.status}">${cp.status}</td>
<td><form method="post" action="/checklistArea/${done ? 'unmark' : 'mark'}"><input type="hidden" name="checkpointId" value="${cp.id}"><input type="hidden" name="dailyChecklistId" value="${cl.id}"><button>${done ? 'Unmark' : 'Mark done'}</button></form></td></tr>
<% } %>
</table>
<% } %>
<% if (!model?.checklists) { %><p>No checklists.</p><% } %>
<form method="post" action="/checklistArea/reset"><button>Reset all checklists</button></form>
