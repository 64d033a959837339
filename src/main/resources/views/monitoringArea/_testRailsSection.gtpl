<h2>TestRail</h2><p><% if (model?.link) { %><a href="${model.link}">TestRail</a><% } else { %>No link configured.<% } %></p>
