<h1>Checkpoints</h1>
<table><tr><th>Checklist</th><th>#</th><th>Name</th><th>Description</th><th>Status</th><th></th></tr>
<% (model?.checkpoints ?: []).each { cp -> %>
<tr><td>${cp.dailyChecklist?.id}</td><td>${cp.position}</td><td>${cp.name}</td><td>${cp.description ?: ''}</td><td>${cp.status}</td><td><a href="/checkpointAdmin/edit?checkpointId=${cp.id}">Edit</a></td></tr>
<% } %>
</table>
