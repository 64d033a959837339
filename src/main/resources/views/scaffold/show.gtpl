<% def props = variables.properties %><h1>${domainName} ${instance?.id ?: ''}</h1>
<% if (!instance) { %><p class="error">Not found.</p><% } else { %>
<table><% props.each { p -> %><tr><th>${p}</th><td>${instance[p] ?: ''}</td></tr><% } %></table>
<p><a href="/${controllerName}/edit/${instance.id}">Edit</a> <a href="/${controllerName}/list">List</a></p>
<form method="post" action="/${controllerName}/delete/${instance.id}"><button>Delete</button></form><% } %>
