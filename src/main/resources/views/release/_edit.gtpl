<% if (!model?.release) { %><p class="error">Release not found.</p><% } else { %>
<h3>Edit ${model.release.releaseName ?: ''}</h3>
<p><a class="ajax" href="/release/showReleaseInformation?releaseId=${model.release.id}">Back</a></p>
<div class="section"><%= g.render(template: '/release/releaseForm', model: [model: model]) %></div>
<div class="section"><%= g.render(template: '/release/releaseTeamForm', model: [releaseTeam: model.release.releaseTeam]) %></div>
<% model.release.sortedReleaseLocations.each { %><div class="section"><%= g.render(template: '/release/releaseLocationForm', model: [location: it]) %></div><% } %>
<% } %>
