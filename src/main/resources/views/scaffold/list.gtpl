<% def props = variables.properties %><h1>${domainName} list</h1>
<p><a href="/${controllerName}/create">New ${domainName}</a></p>
<table><tr><th>id</th><% props.each { %><th>${it}</th><% } %><th></th></tr>
<% (instances ?: []).each { i -> %><tr><td><a href="/${controllerName}/show/${i.id}">${i.id}</a></td><% props.each { p -> %><td>${i[p] ?: ''}</td><% } %>
<td><a href="/${controllerName}/edit/${i.id}">Edit</a> <form method="post" action="/${controllerName}/delete/${i.id}" style="display:inline"><button>Delete</button></form></td></tr><% } %>
</table>
