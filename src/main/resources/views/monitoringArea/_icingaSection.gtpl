<h2>Icinga</h2>
<p><% if (model?.links?.stage) { %><a href="${model.links.stage}">Stage</a> <% } %><% (model?.links?.production ?: [:]).each { country, link -> if (link) { %><a href="${link}">${country}</a> <% } } %></p>
