<h2>Errbit</h2>
<p><% if (model?.links?.stage) { %><a href="${model.links.stage}">Stage</a> <% } %><% if (model?.links?.production?.boreus) { %><a href="${model.links.production.boreus}">Boreus</a> <% } %><% if (model?.links?.production?.rackspace) { %><a href="${model.links.production.rackspace}">Rackspace</a><% } %></p>
<% ['boreus', 'rackspace'].each { name -> def errors = model?.errors?.get(name) %>
<h3>${name}</h3><% if (errors) { %><table><tr><th>App</th><th>Message</th><th>Source</th><th>Count</th><th>First</th><th>Last</th></tr>
<% errors.each { e -> %><tr><td>${e.appName ?: ''}${e.isNew ? ' (new)' : ''}</td><td><a href="${e.link}">${e.message}</a></td><td>${e.codeSource ?: ''}</td><td>${e.count}</td><td>${e.firstNotice ?: ''}</td><td>${e.lastNotice ?: ''}</td></tr><% } %>
</table><% } else { %><p>No errors.</p><% } %>
<% } %>
