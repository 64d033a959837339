<h1>Edit checkpoint</h1>
<% if (!model) { %><p class="error">Checkpoint not found.</p><% } else { %>
<form method="post" action="/checkpointAdmin/update"><input type="hidden" name="checkpointId" value="${model.checkpointId}">
<p>Name <input name="name" value="${model.checkpointName ?: ''}"></p><p>Description <input name="description" value="${model.checkpointDescription ?: ''}"></p>
<p>Information <input name="information" value="${model.checkpointInformation ?: ''}"></p><p>Position <input name="position" type="number" min="0" value="${model.checkpointPosition}"></p>
<p>Checklist id <input name="dailyChecklistId" value="${model.checklistId}"></p><button>Update</button></form>
<p><a href="/dailyChecklistAdmin/edit?checklistId=${model.checklistId}">Back</a></p>
<% } %>
