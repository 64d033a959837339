<% if (flash.error) { %><p class="error">${flash.error}</p><% } %>
<% if (model?.releases) { %><ul><% model.releases.each { r -> %><li><a class="ajax" href="/release/showReleaseInformation?releaseId=${r.id}">${r.releaseName ?: r.id}</a> ${r.releaseDate ?: ''} ${r.status ?: ''}</li><% } %></ul><% } else { %><p>No releases.</p><% } %>
