<h1>Daily checklist admin</h1>
<% if (flash.message) { %><p class="message">${flash.message}</p><% } %>
<table><tr><th>Day</th><th>Header</th><th>Goals</th><th></th></tr>
<% (model?.checklists ?: []).each { cl -> %>
<tr><td>${cl.day}</td><td>${cl.header ?: ''}</td><td>${cl.goals ?: ''}</td>
<td><a href="/dailyChecklistAdmin/edit?checklistId=${cl.id}">Edit</a>
<form method="post" action="/dailyChecklistAdmin/delete"><input type="hidden" name="checklistId" value="${cl.id}"><button>Delete</button></form></td></tr>
<% } %>
</table>
<h2>New checklist</h2>
<form method="post" action="/dailyChecklistAdmin/create">
Day <input name="day" type="number" required> Header <input name="header"> Goals <input name="goals"> <button>Create</button></form>
