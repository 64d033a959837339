<% def row = { b -> b ? "<tr><td><a href='${b.link}'>${b.name}</a></td><td class='${b.status}'>${b.status}</td><td>${b.buildCompletedTime ?: ''}</td><td>${b.failedTestCount ?: 0}</td><td>${b.percentageCompleted ?: ''}</td><td>${(b.changes ?: []).join('<br>')}</td></tr>" : '' } %>
<h2>Bamboo</h2>
<table><tr><th>Branch</th><th>Status</th><th>Completed</th><th>Failed tests</th><th>Progress</th><th>Changes</th></tr>
<%= row(model?.mainBranch) %><% (model?.releaseBranches ?: []).each { %><%= row(it) %><% } %></table>
<% if (!model?.mainBranch && !model?.releaseBranches) { %><p>No branch information.</p><% } %>
