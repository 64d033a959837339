<%= g.render(template: '/main/errorNotification') %>
<% if (location) { %><form method="post" action="/releaseLocation/updateReleaseLocation"><input type="hidden" name="releaseLocationId" value="${location.id}">
${location.countryType} (${location.status}) stable git tag <input name="stableGitTag" value="${location.stableGitTag ?: ''}"> <button>Save</button></form><% } %>
