<h1>Edit daily checklist</h1>
<% if (flash.message) { %><p class="message">${flash.message}</p><% } %>
<form method="post" action="/dailyChecklistAdmin/update"><input type="hidden" name="dailyChecklistId" value="${model?.checklistId}">
Day <input name="day" type="number" value="${model?.checklistDay}"> Header <input name="header" value="${model?.checklistHeader ?: ''}"> Goals <input name="goals" value="${model?.checklistGoals ?: ''}"> <button>Update</button></form>
<h2>Checkpoints</h2>
<table><tr><th>#</th><th>Name</th><th>Status</th><th></th></tr>
<% (model?.checkpoints ?: []).each { cp -> %>
<tr><td>${cp.position}</td><td>${cp.name}</td><td>${cp.status}</td>
<td><a href="/checkpointAdmin/edit?checkpointId=${cp.id}">Edit</a>
<form method="post" action="/checkpointAdmin/delete"><input type="hidden" name="checkpointId" value="${cp.id}"><input type="hidden" name="dailyChecklistId" value="${model.checklistId}"><button>Delete</button></form></td></tr>
<% } %>
</table>
<p><a href="/checkpointAdmin/edit?checklistId=${model?.checklistId}">Add checkpoint</a> | <a href="/dailyChecklistAdmin">Back</a></p>
