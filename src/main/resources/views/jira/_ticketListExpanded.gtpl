<%= g.render(template: '/main/errorNotification') %>
<% if (tickets) { %><table><tr><th>Key</th><th>Name</th><th>Status</th><th>Assignee</th><th>Time spent</th><th>Open</th></tr>
<% tickets.each { %><tr><td><a href="${it.link}">${it.key}</a></td><td>${it.name}</td><td>${it.status ?: ''}</td><td>${it.assignee ?: ''}</td><td>${it.timeSpent ?: ''}</td><td>${it.creationDate ? it.openDuration : ''}</td></tr><% } %></table><% } %>
