<h1>New checkpoint</h1>
<form method="post" action="/checkpointAdmin/create">
<p>Name <input name="name" required></p><p>Description <input name="description" required></p><p>Information <input name="information"></p>
<p>Position <input name="position" type="number" min="1" value="1"></p><p>Checklist id <input name="dailyChecklistId" value="${checklistId ?: ''}"></p>
<button>Create</button></form>
